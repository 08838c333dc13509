package com.syrino.android.models.constants

import com.syrino.android.R
import com.syrino.android.extensions.getString
import com.syrino.android.extensions.getStringTemplate
import com.syrino.android.extensions.isEqualAny

/**
 * All possible responses to an event
 */
@Retention(AnnotationRetention.SOURCE)
annotation class RsvpResponse {
  companion object {
    const val NONE = "none"
    const val YES = "yes"
    const val NO = "no"
    const val MAYBE = "maybe"

    /**
     * Sanitizes the response by defaulting to none if response is invalid
     * @param response Given response
     */
    fun sanitizeRsvp(response: String?): String {
      // The response is lowercased so it matches the lowercase constants used by the display
      // lookups, which compare exactly. Null or unrecognized input becomes NONE.
      return if (isValidRsvp(response, true)) response!!.lowercase() else NONE
    }

    /**
     * Returns true if provided response is a valid response, compared without regard to case
     */
    @JvmOverloads
    fun isValidRsvp(response: String?, ignoreCase: Boolean = false): Boolean {
      return response != null && listOf(YES, MAYBE, NO).any { it.equals(response, ignoreCase = true) }
    }

    /**
     * Returns response as a string to display to the user
     * @param type Given response
     */
    fun getDisplayString(@RsvpResponse type: String): String {
      // Matching is case-sensitive, so pass a sanitized value. Anything not listed shows the blank
      // string.
      val resId = when (type) {
        YES -> R.string.going
        MAYBE -> R.string.maybe_going
        NO -> R.string.not_going
        NONE -> R.string.no_rsvp
        else -> R.string.blank
      }
      return resId.getString()
    }

    /**
     * Returns response as a short string to display to the user
     * @param type Given response
     */
    fun getShortDisplayString(@RsvpResponse type: String): String {
      // Same mapping as getDisplayString, except MAYBE uses the shorter label.
      val resId = when (type) {
        YES -> R.string.going
        MAYBE -> R.string.maybe
        NO -> R.string.not_going
        NONE -> R.string.no_rsvp
        else -> R.string.blank
      }
      return resId.getString()
    }

    /**
     * Returns an empty result string based for rsvp type
     * @param type Given response
     */
    fun getEmptyResultDisplayString(@RsvpResponse type: String): String {
      // NONE means everyone has already responded. For the other responses, the full display label
      // fills the template; for example, YES fills it with the going label.
      return when(type) {
        NONE -> R.string.everyone_has_rsvped.getString()
        YES, MAYBE, NO -> R.string.no_rsvp_template.getStringTemplate(getDisplayString(type))
        else -> ""
      }
    }
  }
}
