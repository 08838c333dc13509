/*
 * Payload for returning from web content to the app, carrying a link, arbitrary JSON data or both;
 * it is empty only when neither is set.
 */
package com.syrino.android.models.json.data.webui

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName
import com.syrino.android.models.json.data.JsonData

class JSReturnToAppData : JsonData() {
    @JvmField @SerializedName("link") var link : String? = null
    @JvmField @SerializedName("data") var data : JsonElement? = null

    override fun isEmpty(): Boolean {
        return (link == null) && (data == null)
    }

    fun isLink() = link != null
    fun isData() = data != null

    @JvmOverloads
    fun asLink(fallback: String = ""): String {
        return link ?: fallback
    }

    /**
     * Example: missing or JSON-null data gives "{}", while data {"a":1} gives its JSON text
     * unchanged.
     */
    fun asDataJson(): String {
        // Copied to a local so the smart cast to non-null holds for the mutable property.
        val data = data
        return if (data == null || data.isJsonNull) {
            // Empty payload when the data field is missing or JSON null
            JsonObject().toString()
        } else {
            data.toString()
        }
    }
}
