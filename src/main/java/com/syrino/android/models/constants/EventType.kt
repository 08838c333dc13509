/*
 * Defines event formats as strings and converts one into a localized label through the app's
 * getString helper. Some stored values differ from their constant names, such as TEXT_CHAT being
 * live_chat and LOCAL_MEETUP being local, so matching must go through the constants.
 */
package com.syrino.android.models.constants

import androidx.annotation.StringDef
import com.syrino.android.R
import com.syrino.android.extensions.getString

@Retention(AnnotationRetention.SOURCE)
@StringDef(
    EventType.INVALID,
    EventType.ONLINE_MEETING,
    EventType.LOCAL_MEETUP,
    EventType.ZOOM_MEETING,
    EventType.ZOOM_WEBINAR,
    EventType.TEXT_CHAT,
    EventType.LIVE_VIDEO,
    EventType.WEBINAR
)
annotation class EventType {
    companion object {
        const val INVALID = ""
        const val ONLINE_MEETING = "online_meeting"
        const val LOCAL_MEETUP = "local"
        const val ZOOM_MEETING = "zoom_meeting"
        const val ZOOM_WEBINAR = "zoom_webinar"
        const val TEXT_CHAT = "live_chat"
        const val LIVE_VIDEO = "live_video"
        const val WEBINAR = "webinar"

        /**
         * Unrecognized values, INVALID among them, get the same label as ONLINE_MEETING, so the
         * label alone cannot tell an invalid type from a meeting. The seven named branches each
         * map to their own string resource.
         */
        fun toUserFacingString(@EventType eventType: String) = when (eventType) {
            ONLINE_MEETING -> getString(R.string.meeting)
            LOCAL_MEETUP -> getString(R.string.local_meetup)
            ZOOM_MEETING -> getString(R.string.zoom_meeting)
            ZOOM_WEBINAR -> getString(R.string.zoom_webinar)
            TEXT_CHAT -> getString(R.string.text_chat)
            LIVE_VIDEO -> getString(R.string.live_video)
            WEBINAR -> getString(R.string.webinar)
            else -> getString(R.string.meeting)
        }
    }
}
