/*
 * Int tooltip style codes checked by lint through @IntDef. The values (10, 20, 103, 106) are not
 * consecutive, so they cannot serve as indexes or ranges.
 */
package com.syrino.android.models.constants

import androidx.annotation.IntDef
import kotlin.annotation.AnnotationRetention

@Retention(AnnotationRetention.SOURCE)
@IntDef(
  ToolTipStyle.DEFAULT,
  ToolTipStyle.GREEN,
  ToolTipStyle.G3_BOX_G5_TEXT,
  ToolTipStyle.G6_BOX_WHITE_TEXT
)
annotation class ToolTipStyle
{
  companion object
  {
    const val DEFAULT = 10
    const val GREEN = 20
    const val G3_BOX_G5_TEXT = 103
    const val G6_BOX_WHITE_TEXT = 106
  }
}
