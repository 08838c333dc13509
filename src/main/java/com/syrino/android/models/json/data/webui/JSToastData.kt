/*
 * Toast request from web content; type defaults to "success", and isEmpty() is true when the type
 * or the message is empty, so a message is required.
 */
package com.syrino.android.models.json.data.webui

import com.google.gson.annotations.SerializedName
import com.syrino.android.models.json.data.JsonData

class JSToastData : JsonData() {
    @JvmField @SerializedName("type") var type : String = "success"
    @JvmField @SerializedName("message") var message : String = ""

    override fun isEmpty(): Boolean {
        return type.length == 0 || message.length == 0
    }
}
