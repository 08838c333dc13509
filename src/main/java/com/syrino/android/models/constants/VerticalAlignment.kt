/*
 * Int codes for top, center and bottom alignment, checked by lint through @IntDef. They use the
 * same numbers as VerticalAlignmentStyle's constants.
 */
package com.syrino.android.models.constants

import androidx.annotation.IntDef
import kotlin.annotation.AnnotationRetention

@Retention(AnnotationRetention.SOURCE)
@IntDef(
  VerticalAlignment.TOP,
  VerticalAlignment.CENTER,
  VerticalAlignment.BOTTOM
)
annotation class VerticalAlignment
{
  companion object
  {
    const val TOP = 0
    const val CENTER = 1
    const val BOTTOM = 2
  }
}
