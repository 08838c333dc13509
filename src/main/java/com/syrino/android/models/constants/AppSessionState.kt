/*
 * Defines the states of the app session as source-only Int constants and gives each one a label
 * through getDisplayString.
 */
package com.syrino.android.models.constants

import androidx.annotation.IntDef

/**
 * The AppSessionState denotes all potential states of the app session
 */
@IntDef(
  AppSessionState.UNINITIALIZED,
  AppSessionState.REFRESH_REQUIRED,
  AppSessionState.REFRESH_CONFIG_REQUIRED,
  AppSessionState.USER_REQUIRED,
  AppSessionState.NETWORK_REQUIRED,
  AppSessionState.READY,
  AppSessionState.ERROR
)
@Retention(AnnotationRetention.SOURCE)
annotation class AppSessionState {
  companion object {
    const val UNINITIALIZED = 0
    const val REFRESH_REQUIRED = 1
    const val REFRESH_CONFIG_REQUIRED = 2
    /**
     * USER_REQUIRED (11) is declared first but numbered after NETWORK_REQUIRED (10), so any
     * numeric comparison of states puts network before user.
     */
    const val USER_REQUIRED = 11
    const val NETWORK_REQUIRED = 10
    const val READY = 100
    const val ERROR = 999

    /**
     * Labels all seven states; unlisted values, such as 3, return "Unknown State".
     */
    fun getDisplayString(status: Int): String = when (status) {
      UNINITIALIZED -> "Uninitialized State"
      REFRESH_REQUIRED -> "Refresh Required State"
      REFRESH_CONFIG_REQUIRED -> "Refresh App Config Required State"
      USER_REQUIRED -> "User Required State"
      NETWORK_REQUIRED -> "Network Required State"
      READY -> "Ready State"
      ERROR -> "Error State"
      else -> "Unknown State"
    }
  }
}
