/*
 * String role codes for moderator and host, with NONE for a user holding neither; lint checks them
 * through @StringDef.
 */
package com.syrino.android.models.constants

import androidx.annotation.StringDef
import kotlin.annotation.AnnotationRetention

@Retention(AnnotationRetention.SOURCE)
@StringDef(
  UserRole.NONE,
  UserRole.MODERATOR,
  UserRole.HOST
)
annotation class UserRole
{
  companion object
  {
    const val NONE = ""
    const val MODERATOR = "moderator"
    const val HOST = "host"
  }
}
