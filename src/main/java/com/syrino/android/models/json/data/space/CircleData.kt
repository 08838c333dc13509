/*
 * Extends the ownable space model with per-user circle state read from the JSON keys shown: an
 * invite-request flag, an unseen-events flag, a notification opt-in and the ids of feeds already
 * seen.
 */
package com.syrino.android.models.json.data.space

import com.google.gson.annotations.SerializedName

open class CircleData : OwnableSpaceData() {

    @JvmField
    @SerializedName("has_pending_invite_request")
    var hasPendingInviteRequest: Boolean = false

    @JvmField
    @SerializedName("has_unseen_events")
    var hasUnseenEvents: Boolean = false

    @JvmField
    @SerializedName("receive_notifications")
    var receiveNotification: Boolean = false

    @JvmField
    @SerializedName("last_seen_feed_ids")
    var lastSeenFeedIds: MutableList<String> = mutableListOf()
}
