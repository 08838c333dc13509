/*
 * Builds the outgoing chat typing trigger. The constructor flag picks the start or stop event
 * name, and the payload is a freshly created typing body serialized to JSON.
 */
package com.syrino.android.presenters.network.pusher.triggers

import com.syrino.android.models.json.body.TypingEventBody
import com.syrino.android.presenters.network.pusher.RealtimeTrigger
import com.syrino.android.presenters.utils.JsonConverter

class ChatTypingTrigger(private val isTyping: Boolean) : RealtimeTrigger() {

    override val eventName: String get() {
        return if (isTyping) {
            "client-user_start_typing"
        } else {
            "client-user_stop_typing"
        }
    }

    override fun serializePayload(): String {
        // The payload is the same for start and stop; only eventName differs.
        return JsonConverter.serializeTypingData(TypingEventBody.create())
    }
}
