/*
 * Merges the start-typing and stop-typing client events into one callback of typing data, whose
 * typing flag tells the two apart.
 */
package com.syrino.android.presenters.network.pusher.events

import com.syrino.android.models.json.data.chat.TypingEventData
import com.syrino.android.presenters.callbacks.MNCallback
import com.syrino.android.presenters.callbacks.MNConsumer
import com.syrino.android.presenters.network.pusher.RealtimeEvent
import com.syrino.android.presenters.utils.JsonConverter

class ChatTypingEvent(private val handler: MNConsumer<TypingEventData>) : RealtimeEvent() {
    override val events: Array<String>
        get() = arrayOf("client-user_start_typing", "client-user_stop_typing")

    override fun parseAndProcess(eventName: String, json: String) {
        if (!isApplicationReady()) {
            return
        }

        val data = JsonConverter.deserializeTypingData(json)
        // The flag is set from the event name and overwrites whatever the JSON gave. For example,
        // client-user_start_typing yields true and client-user_stop_typing yields false.
        data.typing = (eventName == "client-user_start_typing")
        MNCallback.safeInvoke(handler, data)
    }
}
