/*
 * Angle-annotated Ints may only be 0, 45 or 90, and each constant equals its own number of
 * degrees.
 */
package com.syrino.android.models.constants

import androidx.annotation.IntDef

@IntDef(Angle.DEG_0, Angle.DEG_45, Angle.DEG_90)
@Retention(AnnotationRetention.SOURCE)
annotation class Angle {
  companion object {
    const val DEG_0 = 0
    const val DEG_45 = 45
    const val DEG_90 = 90
  }
}
