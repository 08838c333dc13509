/*
 * Defines three source-only Int levels of authorization, from NONE as 0 through APPLICATION to
 * USER as 2.
 */
package com.syrino.android.models.constants

import androidx.annotation.IntDef

@IntDef(
  AuthorizationType.NONE,
  AuthorizationType.APPLICATION,
  AuthorizationType.USER
)
@Retention(AnnotationRetention.SOURCE)
annotation class AuthorizationType {
  companion object {
    const val NONE = 0
    const val APPLICATION = 1
    const val USER = 2
  }
}
