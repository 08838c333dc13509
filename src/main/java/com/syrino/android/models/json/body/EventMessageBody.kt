/*
 * Event message body carrying RSVP status strings, message text and an optional instance index
 * that defaults to null.
 */
package com.syrino.android.models.json.body

import com.google.gson.annotations.SerializedName

class EventMessageBody @JvmOverloads constructor(
    @SerializedName("rsvp_statuses") var rsvpStatuses: List<String>,
    @SerializedName("message") var message: String,
    @SerializedName("instance_index") var instanceIndex: String? = null,
)
