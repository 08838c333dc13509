/*
 * Defines integer codes for the actions offered on a chosen date of a repeating event, and maps
 * each code to its localized label through the string-resource extension.
 */
package com.syrino.android.models.constants

import com.syrino.android.R
import com.syrino.android.extensions.getString

/**
 * All possible repeat event actions processed on a date selected
 */
@Retention(AnnotationRetention.SOURCE)
annotation class RepeatEventAction {
  companion object {
    const val EMPTY = 0
    const val RSVP = 1
    const val ADD_CALENDAR = 2
    const val DELETE = 3
    const val EDIT = 4
    const val MESSAGE_MEMBERS = 5
    const val MANAGE_SETTINGS = 6
    const val SHARE = 7

    /**
     * EMPTY and any code outside 1 to 7 fall to the else branch and yield an empty string rather
     * than an error, so callers get no label.
     */
    fun getDisplayString(@RepeatEventAction action: Int): String {
      return when (action) {
        RSVP -> R.string.repeat_event_rsvp.getString()
        ADD_CALENDAR -> R.string.repeat_event_add_calendar.getString()
        DELETE -> R.string.repeat_event_delete.getString()
        EDIT -> R.string.repeat_event_edit.getString()
        MESSAGE_MEMBERS -> R.string.repeat_event_message_members.getString()
        MANAGE_SETTINGS -> R.string.repeat_event_manage_settings.getString()
        SHARE -> R.string.repeat_event_share.getString()
        else -> ""
      }
    }
  }
}
