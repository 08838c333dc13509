/*
 * Defines the event list tabs as strings and maps each one to two localized texts through the
 * app's getString helper: a tab title, and a message shown when that list has no events.
 */
package com.syrino.android.models.constants

import androidx.annotation.StringDef
import com.syrino.android.R
import com.syrino.android.extensions.getString

@Retention(AnnotationRetention.SOURCE)
@StringDef(
    EventListType.NEARBY,
    EventListType.YOURS,
    EventListType.UPCOMING,
    EventListType.PAST
)
annotation class EventListType {
    companion object {
        const val NEARBY = "nearby"
        const val YOURS = "yours"
        const val UPCOMING = "upcoming"
        const val PAST = "past"

        /**
         * Any string outside the four constants resolves to R.string.blank instead of throwing;
         * getEmptyResultDisplayString uses the same fallback.
         */
        fun getDisplayString(@EventListType type: String) = getString(
            when (type) {
                NEARBY -> R.string.tab_nearby
                YOURS -> R.string.tab_yours
                UPCOMING -> R.string.tab_upcoming
                PAST -> R.string.tab_past
                else -> R.string.blank
            }
        )

        fun getEmptyResultDisplayString(@EventListType type: String) = getString(
            when (type) {
                NEARBY -> R.string.no_events_near_you
                YOURS -> R.string.no_events_yours
                UPCOMING -> R.string.no_events_upcoming
                PAST -> R.string.no_events_past
                else -> R.string.blank
            }
        )
    }
}
