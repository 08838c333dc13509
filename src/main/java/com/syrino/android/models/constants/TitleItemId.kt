/*
 * String identifiers for a title bar's title and its four action slots (primary and secondary,
 * left and right). With @StringDef, lint flags any other String passed where @TitleItemId is
 * declared.
 */
package com.syrino.android.models.constants

import androidx.annotation.StringDef
import kotlin.annotation.AnnotationRetention

/**
 * Source retention means the check runs only at build time, so at runtime any String is accepted.
 */
@Retention(AnnotationRetention.SOURCE)
@StringDef(
  TitleItemId.INVALID,
  TitleItemId.TITLE,
  TitleItemId.PRIMARY_LEFT_ACTION,
  TitleItemId.PRIMARY_RIGHT_ACTION,
  TitleItemId.SECONDARY_LEFT_ACTION,
  TitleItemId.SECONDARY_RIGHT_ACTION
)
annotation class TitleItemId
{
  companion object
  {
    const val INVALID = ""
    const val TITLE = "ID:Title"
    const val PRIMARY_LEFT_ACTION = "ID:Primary_Left_Action"
    const val PRIMARY_RIGHT_ACTION = "ID:Primary_Right_Action"
    const val SECONDARY_LEFT_ACTION = "ID:Secondary_Left_Action"
    const val SECONDARY_RIGHT_ACTION = "ID:Secondary_Right_Action"
  }
}
