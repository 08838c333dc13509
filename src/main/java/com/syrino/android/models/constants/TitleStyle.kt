/*
 * Int codes selecting a title's style, checked by lint through @IntDef.
 */
package com.syrino.android.models.constants

import androidx.annotation.IntDef

@IntDef(
  TitleStyle.DEFAULT,
  TitleStyle.INFORMATIVE
)
annotation class TitleStyle
{
  companion object
  {
    const val DEFAULT = 0
    const val INFORMATIVE = 1
  }
}
