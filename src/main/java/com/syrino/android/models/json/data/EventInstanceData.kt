/*
 * Adds the parent event to an event instance. It is empty if either the event or the instance's
 * own id and index are empty.
 */
package com.syrino.android.models.json.data

import com.google.gson.annotations.SerializedName

class EventInstanceData : EventInstanceThinData() {
    @JvmField
    @SerializedName("post")
    var event: EventData = EventData()

    override fun isEmpty(): Boolean =
        event.isEmpty() || super.isEmpty()
}
