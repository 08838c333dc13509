package com.syrino.android.models.constants

/**
 * Different strategies for handling server errors
 */
@Retention(AnnotationRetention.SOURCE)
annotation class ServerErrorPolicy {
  /**
   * Selective bubble policies sit in the 10s and the all-errors policies near 999. DEFAULT 0
   * applies the default policy.
   */
  companion object {
    const val DEFAULT = 0 // Use default policy
    const val IGNORE = 1 // Don't show any error bubble
    const val BUBBLE_CRITICAL = 10 // Show bubble only for certain "critical" errors
    const val BUBBLE_SESSION = 11 // Force bubble for session errors
    const val BUBBLE_PAYMENT = 12 // Force bubble for payment bad request errors
    const val BUBBLE_ALL = 999 // Show an error bubble for ANY error
    const val BUBBLE_AND_HANDLE = 998 // Show an error bubble for ALL errors and also react to the errors.
  }
}
