/*
 * Relays remove_message events to a consumer supplied by the caller, as deserialized removal data
 * sent through MNCallback.safeInvoke.
 */
package com.syrino.android.presenters.network.pusher.events

import com.syrino.android.models.json.data.chat.ChatRemovedData
import com.syrino.android.presenters.callbacks.MNCallback
import com.syrino.android.presenters.callbacks.MNConsumer
import com.syrino.android.presenters.network.pusher.RealtimeEvent
import com.syrino.android.presenters.utils.JsonConverter

class ChatRemovedEvent(private val handler: MNConsumer<ChatRemovedData>) : RealtimeEvent() {
    override val events: Array<String>
        get() = arrayOf("remove_message")

    override fun parseAndProcess(eventName: String, json: String) {
        // Events that arrive before the application is ready are dropped, not queued: the JSON is
        // never parsed and the handler never sees them.
        if (!isApplicationReady()) {
            return
        }

        val data = JsonConverter.deserializeMessageRemovedData(json)
        MNCallback.safeInvoke(handler, data)
    }
}
