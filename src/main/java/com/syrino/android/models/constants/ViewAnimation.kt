/*
 * Int codes for view animations, checked by lint through @IntDef.
 */
package com.syrino.android.models.constants

import androidx.annotation.IntDef
import kotlin.annotation.AnnotationRetention

@Retention(AnnotationRetention.SOURCE)
@IntDef(
  ViewAnimation.NONE,
  ViewAnimation.FADE_IN,
  ViewAnimation.FADE_OUT,
  ViewAnimation.FADE_OUT_HIDDEN,
  ViewAnimation.FADE_OUT_GONE,
  ViewAnimation.ZOOM_WOBBLE
)
annotation class ViewAnimation
{
  companion object
  {
    const val NONE = 0
    const val FADE_IN = 10
    // These values are chained, giving FADE_OUT 11, FADE_OUT_HIDDEN 15 and FADE_OUT_GONE 16, which
    // leaves 12 to 14 unused.
    const val FADE_OUT = FADE_IN + 1
    const val FADE_OUT_HIDDEN = FADE_OUT + 4
    const val FADE_OUT_GONE = FADE_OUT_HIDDEN + 1
    const val ZOOM_WOBBLE = 20
  }
}
