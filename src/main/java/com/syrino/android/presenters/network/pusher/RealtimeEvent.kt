/*
 * Base handler that RealtimeChannel calls with raw data for each event name listed in events.
 */
package com.syrino.android.presenters.network.pusher

import com.syrino.android.contexts.MBApplication

abstract class RealtimeEvent
{
    abstract val events: Array<String>

    abstract fun parseAndProcess(eventName: String, json: String)

    protected fun isApplicationReady() = MBApplication.isResumed()
}
