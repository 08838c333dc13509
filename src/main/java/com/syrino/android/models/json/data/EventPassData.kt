/*
 * Gson-mapped external link details for an event, with a link type, an external id and a password.
 * It counts as empty when the link is blank, even if the other fields are set.
 */
package com.syrino.android.models.json.data

import com.google.gson.annotations.SerializedName

class EventPassData : JsonData() {

    @JvmField
    @SerializedName("external_event_link")
    var externalEventLink: String = ""

    @JvmField
    @SerializedName("external_event_link_type")
    var externalEventLinkType: String = ""

    @JvmField
    @SerializedName("external_event_id")
    var externalEventId: String = ""

    @JvmField
    @SerializedName("external_event_link_password")
    var externalEventPassword: String = ""

    override fun isEmpty(): Boolean =
        externalEventLink.isBlank()

}
