/*
 * An outgoing realtime message: an event name and a string payload.
 */
package com.syrino.android.presenters.network.pusher

abstract class RealtimeTrigger {

    abstract val eventName: String

    abstract fun serializePayload(): String
}
