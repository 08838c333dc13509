/*
 * String toast styles, plus two lookups that turn a style into colors. getBackgroundColor picks a
 * separate MNColor for each style, while getTextColor gives MNColor.white for all five. Both
 * return MNColor.transparent for any other String, because the source-retained @StringDef cannot
 * block unknown values at runtime.
 */
package com.syrino.android.models.constants

import androidx.annotation.StringDef
import com.syrino.android.models.utils.MNColor
import kotlin.annotation.AnnotationRetention

@Retention(AnnotationRetention.SOURCE)
@StringDef(
  ToastStyle.SUCCESS,
  ToastStyle.DEBUG,
  ToastStyle.ERROR,
  ToastStyle.WARNING,
  ToastStyle.NEUTRAL
)
annotation class ToastStyle
{
  companion object
  {
    const val SUCCESS = "success"
    const val DEBUG = "debug"
    const val ERROR = "error"
    const val WARNING = "warning"
    const val NEUTRAL = "neutral"

    // For example, ERROR yields MNColor.color_17 and an unlisted string yields
    // MNColor.transparent.
    fun getBackgroundColor(style: String): Int
    {
      return when (style)
      {
        SUCCESS -> MNColor.color_5
        DEBUG -> MNColor.black
        ERROR -> MNColor.color_17
        WARNING -> MNColor.color_12
        NEUTRAL -> MNColor.grey_5
        else -> MNColor.transparent
      }
    }

    fun getTextColor(style: String): Int
    {
      return when (style)
      {
        SUCCESS,
        DEBUG,
        ERROR,
        WARNING,
        NEUTRAL -> MNColor.white
        else -> MNColor.transparent
      }
    }
  }
}
