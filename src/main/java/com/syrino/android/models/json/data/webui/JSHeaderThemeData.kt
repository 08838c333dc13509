/*
 * Header theme sent from web content: a light flag and a colour string whose parsed value is read
 * through getColor().
 */
package com.syrino.android.models.json.data.webui

import androidx.annotation.ColorInt
import com.google.gson.annotations.SerializedName
import com.syrino.android.extensions.parseColor
import com.syrino.android.models.json.data.JsonData
import com.syrino.android.models.utils.MNColor

class JSHeaderThemeData : JsonData() {
    @SerializedName("is_light") var isLight: Boolean = false

    @ColorInt fun getColor(): Int = _color.parseColor(MNColor.placeholder)
    @SerializedName("color") private var _color: String = ""

    /**
     * Empty exactly when getColor() yields MNColor.placeholder, the fallback value it passes to
     * parseColor.
     */
    override fun isEmpty(): Boolean {
        return getColor() == MNColor.placeholder
    }
}
