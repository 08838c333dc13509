/*
 * Calls an action with no arguments when the confirmed event arrives. The payload is ignored, and
 * events that arrive before the application is ready are dropped.
 */
package com.syrino.android.presenters.network.pusher.events

import com.syrino.android.presenters.callbacks.MNAction
import com.syrino.android.presenters.callbacks.MNCallback
import com.syrino.android.presenters.network.pusher.RealtimeEvent

class InstallationEvent(private val handler: MNAction) : RealtimeEvent() {
    override val events: Array<String>
        get() = arrayOf("confirmed")

    override fun parseAndProcess(eventName: String, json: String) {
        if (!isApplicationReady()) {
            return
        }

        MNCallback.safeInvoke(handler)
    }
}
