/*
 * Gson-mapped summary of one occurrence of an event: RSVP counts, previous and next flags, start
 * and end strings, and its identity. It is open, so EventInstanceData extends it with the event
 * itself.
 */
package com.syrino.android.models.json.data

import com.google.gson.annotations.SerializedName

open class EventInstanceThinData : JsonData() {
    @JvmField
    @SerializedName("effective_lock_rsvps")
    var effectiveLocksRsvps: Boolean = false

    @JvmField
    @SerializedName("has_next")
    var hasNext: Boolean = false

    @JvmField
    @SerializedName("has_previous")
    var hasPrevious: Boolean = false

    @JvmField
    @SerializedName("rsvp_maybe_count")
    var rsvpMaybeCount: Int = 0

    @JvmField
    @SerializedName("rsvp_no_count")
    var rsvpNoCount: Int = 0

    @JvmField
    @SerializedName("rsvp_yes_count")
    var rsvpYesCount: Int = 0

    @JvmField
    @SerializedName("id")
    var id: String = ""

    @JvmField
    @SerializedName("index")
    var index: String = ""

    @JvmField
    @SerializedName("starts_at")
    var startsAt: String = ""

    @JvmField
    @SerializedName("ends_at")
    var endsAt: String = ""

    /**
     * Both id and index must be non-blank, so an instance with an id but no index still counts as
     * empty.
     */
    override fun isEmpty(): Boolean =
        id.isBlank() || index.isBlank()
}
