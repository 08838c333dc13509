/*
 * Relays each new_message event to a consumer supplied by the caller. The raw JSON is deserialized
 * into message data and handed over through MNCallback.safeInvoke, so the handler gets typed data
 * rather than the payload string.
 */
package com.syrino.android.presenters.network.pusher.events

import com.syrino.android.models.json.data.chat.ChatMessageData
import com.syrino.android.presenters.callbacks.MNCallback
import com.syrino.android.presenters.callbacks.MNConsumer
import com.syrino.android.presenters.network.pusher.RealtimeEvent
import com.syrino.android.presenters.utils.JsonConverter

class ChatMessageEvent(private val handler: MNConsumer<ChatMessageData>) : RealtimeEvent() {
    override val events: Array<String>
        get() = arrayOf("new_message")

    override fun parseAndProcess(eventName: String, json: String) {
        val data = JsonConverter.deserializeMessageData(json)
        MNCallback.safeInvoke(handler, data)
    }
}
