/*
 * Gives source-only Int codes for errors while fetching the app config, with NONE as 0 meaning no
 * error; lint checks values annotated AppConfigError against these seven constants.
 */
package com.syrino.android.models.constants

import androidx.annotation.IntDef

/**
 * The AppConfigError denotes errors in the process of fetching the app/tenant configs
 */
@IntDef(
  AppConfigError.NONE,
  AppConfigError.GENERAL_FAILURE,
  AppConfigError.CONNECTION_FAILURE,
  AppConfigError.AUTHENTICATION_FAILURE,
  AppConfigError.UPGRADE_REQUIRED,
  AppConfigError.CONFIG_EMPTY,
  AppConfigError.CONFIG_MISSING_NETWORK
)
@Retention(AnnotationRetention.SOURCE)
annotation class AppConfigError {
  companion object {
    const val NONE = 0
    const val GENERAL_FAILURE = 1
    const val CONNECTION_FAILURE = 2
    /**
     * The codes are neither in declaration order nor contiguous, so compare them by constant name,
     * never by range or position.
     */
    const val AUTHENTICATION_FAILURE = 200
    const val UPGRADE_REQUIRED = 10
    const val CONFIG_EMPTY = 100
    const val CONFIG_MISSING_NETWORK = 101

  }
}
