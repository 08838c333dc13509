/*
 * Orders four badge sizes from TINY (0) to LARGE (3) and steps a size up by one level.
 */
package com.syrino.android.models.constants

import androidx.annotation.IntDef
import timber.log.Timber

@IntDef(BadgeSize.TINY, BadgeSize.SMALL, BadgeSize.MEDIUM, BadgeSize.LARGE)
@Retention(AnnotationRetention.SOURCE)
annotation class BadgeSize {
  companion object {
    const val TINY = 0
    const val SMALL = 1
    const val MEDIUM = 2
    const val LARGE = 3

    /**
     * Will automatically cap out at max badge size.
     */
    fun getNextSizeUp(@BadgeSize size: Int): Int = when (size) {
      TINY -> SMALL
      SMALL -> MEDIUM
      // MEDIUM and LARGE both return LARGE, so stepping up stops at the top size.
      MEDIUM,
      LARGE -> LARGE
      else -> {
        // An out-of-range size is logged at debug level, and MEDIUM is returned for it.
        Timber.d("Tried to convert badge size: $size to the next size up, but it's invalid!")
        MEDIUM
      }
    }
  }
}
