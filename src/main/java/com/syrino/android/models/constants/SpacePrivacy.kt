/*
 * Defines the string privacy values for Spaces and maps each one to a localized label for display.
 */
package com.syrino.android.models.constants

import com.syrino.android.R
import com.syrino.android.extensions.getString

/**
 * All possible privacy types for Spaces.  Anything outside of these indicates default
 */
@Retention(AnnotationRetention.SOURCE)
annotation class SpacePrivacy {
  companion object {
    const val PUBLIC = "public"
    const val SECRET = "secret"
    const val PRIVATE = "private"
    const val PAID = "paid"

    const val INVALID = ""

    /**
     * PAID shows the premium label, while INVALID and any unrecognized value give an empty string
     * instead of a label.
     */
    fun toUserFacingString(@SpacePrivacy privacy: String): String {
      return when (privacy) {
        PUBLIC -> R.string.space_public.getString()
        SECRET -> R.string.space_secret.getString()
        PRIVATE -> R.string.space_private.getString()
        PAID -> R.string.space_premium.getString()
        else -> ""
      }
    }
  }
}
