/*
 * Reports the remaining streaming hours and the per-stream attendee cap. The object is empty if
 * either value is still at or below its -1 default, so both must be present.
 */
package com.syrino.android.models.json.data.live

import com.google.gson.annotations.SerializedName
import com.syrino.android.models.json.data.JsonData

class LiveSpaceUsageData : JsonData() {
    @JvmField
    @SerializedName("broadcast_streaming_hours_remaining")
    var remainingHours: Double = -1.0
    @JvmField
    @SerializedName("max_concurrent_broadcast_attendees_per_stream")
    var maxAttendees: Int = -1

    override fun isEmpty(): Boolean =
        remainingHours <= -1 || maxAttendees <= -1
}
