/*
 * Carries the id of a removed chat message; an id of -1 or below marks it as empty.
 */
package com.syrino.android.models.json.data.chat

import com.google.gson.annotations.SerializedName
import com.syrino.android.models.json.data.JsonData

class ChatRemovedData : JsonData() {
    @JvmField @SerializedName("message_id") var id: Long = -1

    override fun isEmpty(): Boolean = id <= -1
}
