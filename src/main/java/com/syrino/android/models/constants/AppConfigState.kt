/*
 * Lists the fetch states of the app config as source-only Int constants and turns any of them into
 * a readable label for logs.
 */
package com.syrino.android.models.constants

import androidx.annotation.IntDef

/**
 * The AppConfigState denotes all potential fetch scenarios of the app config
 */
@IntDef(
  AppConfigState.UNINITIALIZED,
  AppConfigState.FIRST_FETCH,
  AppConfigState.NORMAL_FETCH,
  AppConfigState.READY,
  AppConfigState.FAILURE,
  AppConfigState.RETRY_FETCH
)
@Retention(AnnotationRetention.SOURCE)
annotation class AppConfigState {
  companion object {
    const val UNINITIALIZED = 0
    const val FIRST_FETCH = 1
    const val NORMAL_FETCH = 2
    /**
     * RETRY_FETCH is 3 but sits last in the IntDef list; the order in the annotation does not
     * affect the check.
     */
    const val RETRY_FETCH = 3
    const val READY = 100
    const val FAILURE = 200

    /**
     * Each of the six constants maps to its own label; any other Int, such as 4, falls to the else
     * branch and yields "Unknown State".
     */
    fun getDisplayString(status: Int): String = when (status) {
      UNINITIALIZED -> "Uninitialized State"
      FIRST_FETCH -> "First Fetch State"
      NORMAL_FETCH -> "Normal Fetch State"
      RETRY_FETCH -> "Retry Fetch State"
      READY -> "Ready State"
      FAILURE -> "Failure State"
      else -> "Unknown State"
    }
  }
}
