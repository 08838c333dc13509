/*
 * Vertical alignment codes and three converters that turn a code into a layout setting: a bias
 * fraction, a Gravity flag or a RelativeLayout rule.
 */
package com.syrino.android.models.constants

import android.view.Gravity
import android.widget.RelativeLayout
import androidx.annotation.IntDef
import kotlin.annotation.AnnotationRetention

@Retention(AnnotationRetention.SOURCE)
@IntDef(
  VerticalAlignmentStyle.TOP,
  VerticalAlignmentStyle.CENTER,
  VerticalAlignmentStyle.BOTTOM
)
annotation class VerticalAlignmentStyle
{
  companion object
  {
    const val TOP = 0
    const val CENTER = 1
    const val BOTTOM = 2

    // Bias runs from 0 at the top to 1 at the bottom, so CENTER gives 0.5; an unknown code falls
    // back to the top.
    fun mapStyleToBias(@VerticalAlignmentStyle style: Int): Float
    {
      return when (style)
      {
        TOP -> 0f
        CENTER -> 0.5f
        BOTTOM -> 1f
        else -> 0f
      }
    }

    fun mapStyleToGravity(@VerticalAlignmentStyle style: Int): Int
    {
      return when (style)
      {
        TOP -> Gravity.TOP
        CENTER -> Gravity.CENTER_VERTICAL
        BOTTOM -> Gravity.BOTTOM
        else -> Gravity.TOP
      }
    }

    // TOP and BOTTOM both give CENTER_HORIZONTAL, which sets no vertical position. CENTER and
    // unknown codes give CENTER_IN_PARENT, unlike the other two converters, which fall back to the
    // top.
    fun mapStyleToRelativeLayout(@VerticalAlignmentStyle style: Int): Int
    {
      return when (style)
      {
        TOP -> RelativeLayout.CENTER_HORIZONTAL
        CENTER -> RelativeLayout.CENTER_IN_PARENT
        BOTTOM -> RelativeLayout.CENTER_HORIZONTAL
        else -> RelativeLayout.CENTER_IN_PARENT
      }
    }
  }
}
