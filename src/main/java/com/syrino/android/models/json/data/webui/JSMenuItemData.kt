/*
 * One web menu entry, an id with display text; isEmpty() is true if either string is empty, so
 * both are required.
 */
package com.syrino.android.models.json.data.webui

import com.google.gson.annotations.SerializedName
import com.syrino.android.models.json.data.JsonData

class JSMenuItemData : JsonData() {
    @JvmField @SerializedName("id") var id: String = ""

    @JvmField @SerializedName("text") var text: String = ""

    override fun isEmpty(): Boolean {
        return id.length == 0 || text.length == 0
    }
}
