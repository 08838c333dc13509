/*
 * Defines event badge kinds as int codes. The numbers do not follow the order of declaration, with
 * LIVE at 10 and HAPPENING_NOW at 11, so code must use the names and not positions.
 */
package com.syrino.android.models.constants

import androidx.annotation.IntDef

@Retention(AnnotationRetention.SOURCE)
@IntDef(
    EventBadgeType.NONE,
    EventBadgeType.HAPPENING_NOW,
    EventBadgeType.LIVE,
    EventBadgeType.PAST_EVENT,
    EventBadgeType.RSVP_CLOSED,
    EventBadgeType.GOING
)
annotation class EventBadgeType {
    companion object {
        const val NONE = 0
        const val HAPPENING_NOW = 11
        const val LIVE = 10
        const val PAST_EVENT = 20
        const val GOING = 30
        const val RSVP_CLOSED = 40
    }
}
