/*
 * Defines two badge styles as source-only Ints, FILLED as 100 and BORDER as 200.
 */
package com.syrino.android.models.constants

import androidx.annotation.IntDef

@IntDef(BadgeStyle.FILLED, BadgeStyle.BORDER)
@Retention(AnnotationRetention.SOURCE)
annotation class BadgeStyle {
  companion object {
    const val FILLED = 100
    const val BORDER = 200
  }
}
