/*
 * Holds the credentials a broadcaster needs for a live space and turns them into Chime SDK
 * response objects. attendeeResponse wraps externalId, externalUserId and token. meetingResponse
 * combines the nested broadcast's id, its media placement, region and externalId. Both getters
 * build new objects on each read.
 */
package com.syrino.android.models.json.data.live

import com.amazonaws.services.chime.sdk.meetings.session.Attendee
import com.amazonaws.services.chime.sdk.meetings.session.CreateAttendeeResponse
import com.amazonaws.services.chime.sdk.meetings.session.CreateMeetingResponse
import com.amazonaws.services.chime.sdk.meetings.session.Meeting
import com.google.gson.annotations.SerializedName
import com.syrino.android.models.json.data.JsonData

open class LiveBroadcasterData : JsonData() {
    @JvmField
    @SerializedName("space_id")
    var spaceId: Long = -1
    @JvmField
    @SerializedName("external_id")
    var externalId: String = ""
    @JvmField
    @SerializedName("external_user_id")
    var externalUserId: String = ""
    @JvmField
    @SerializedName("token")
    var token: String = ""
    @JvmField
    @SerializedName("broadcast")
    var broadcast: LiveBroadcastData = LiveBroadcastData()

    /**
     * A spaceId of -1 or lower means missing, while 0 counts as present.
     */
    override fun isEmpty(): Boolean =
        spaceId <= -1

    val attendeeResponse: CreateAttendeeResponse
        get() = CreateAttendeeResponse(
            Attendee(externalId, externalUserId, token)
        )

    /**
     * If the broadcast key was absent, the meeting id becomes the string "-1".
     */
    val meetingResponse: CreateMeetingResponse
        get() = CreateMeetingResponse(
            Meeting(
                broadcast.id.toString(),
                broadcast.chimeSdkData.mediaPlacement,
                broadcast.chimeSdkData.mediaRegion,
                broadcast.externalId
            )
        )
}
