// Replacement for the Amazon Chime SDK's meeting session data classes
// (com.amazonaws.services.chime.sdk.meetings.session), because the Chime SDK is not served by the
// package registry. They only carry the meeting and attendee data the backend returns; no meeting
// is joined with them here.
package com.amazonaws.services.chime.sdk.meetings.session

data class MediaPlacement(
    val audioFallbackUrl: String,
    val audioHostUrl: String,
    val signalingUrl: String,
    val turnControlUrl: String,
    val eventIngestionUrl: String
)

data class Meeting(
    val meetingId: String,
    val mediaPlacement: MediaPlacement,
    val mediaRegion: String,
    val externalMeetingId: String
)

data class CreateMeetingResponse(val meeting: Meeting)

data class Attendee(
    val attendeeId: String,
    val externalUserId: String,
    val joinToken: String
)

data class CreateAttendeeResponse(val attendee: Attendee)
