/*
 * Describes a header button sent from web content: an enabled flag plus an optional icon name and
 * text, each checked with its has…Update() method before use.
 */
package com.syrino.android.models.json.data.webui

import androidx.annotation.DrawableRes
import com.google.gson.annotations.SerializedName
import com.syrino.android.models.json.data.JsonData

class JSHeaderButtonData : JsonData() {
    @JvmField @SerializedName("enabled") var enabled: Boolean = false

    @JvmField @SerializedName("icon") var icon : String? = null

    @JvmField @SerializedName("text") var text : String? = null

    fun hasTextUpdate() : Boolean {
        return text != null
    }

    fun hasIconUpdate() : Boolean {
        return icon != null
    }

    /**
     * A null icon is passed as the empty string, which JSIcon maps to nothing_24, as it does any
     * unknown name.
     */
    @DrawableRes
    fun getIconResource() : Int {
        return JSIcon.getResourceId(icon ?: "")
    }

    fun isEnabled() : Boolean {
        return enabled
    }

    /**
     * Never reports empty, even when both icon and text are null.
     */
    override fun isEmpty(): Boolean {
        return false
    }
}
