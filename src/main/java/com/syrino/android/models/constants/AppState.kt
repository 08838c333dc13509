package com.syrino.android.models.constants

import androidx.annotation.IntDef

/**
 * The AppState denotes all potential states of the app's startup and normal run.
 *
 * This state should be treated as a time keeping state. That is, states moving forward only
 * represent time moving forward, NOT that steps were skipped. Instead, states can be hopped over,
 * and the skipped states are assumed to already be complete.
 */
@IntDef(
  AppState.UNINITIALIZED,
  AppState.PRE_BOOT,
  AppState.BOOT,
  AppState.ADVANCED_BOOT,
  AppState.ONBOARDING,
  AppState.PRE_NORMAL,
  AppState.NORMAL,
  AppState.ERROR,
  AppState.FAILED
)
/**
 * Values rise with startup progress, from 0 through 100 for NORMAL, so a state that is "at least
 * X" can be found by numeric comparison. ERROR and FAILED sit above NORMAL, so such comparisons
 * must exclude them first.
 */
@Retention(AnnotationRetention.SOURCE)
annotation class AppState {
  companion object {
    const val UNINITIALIZED = 0
    const val PRE_BOOT = 1
    const val BOOT = 2
    const val ADVANCED_BOOT = 3
    const val ONBOARDING = 10
    const val PRE_NORMAL = 20
    const val NORMAL = 100
    const val ERROR = 888
    const val FAILED = 999

    /**
     * Values outside the declared set return "Unknown State".
     */
    fun getDisplayString(status: Int): String = when (status) {
      UNINITIALIZED -> "Uninitialized State"
      PRE_BOOT -> "Pre-Boot State"
      BOOT -> "Boot State"
      ADVANCED_BOOT -> "Advanced Boot State"
      ONBOARDING -> "Onboarding State"
      PRE_NORMAL -> "Pre-Normal State"
      NORMAL -> "Normal State"
      ERROR -> "Error State"
      FAILED -> "Failure State"
      else -> "Unknown State"
    }
  }
}
