/*
 * Defines the string values of a user's subscription status and maps each one to a localized
 * label.
 */
package com.syrino.android.models.constants

import com.syrino.android.R
import com.syrino.android.extensions.getString

/**
 * All possible user subscription statuses
 */
@Retention(AnnotationRetention.SOURCE)
annotation class SubscriptionStatus {
  companion object {
    const val EMPTY = ""
    const val ACTIVE = "active"
    const val CANCELED = "canceled"
    const val PAID = "paid"
    /**
     * Shares its display label with PAST_DUE, so both statuses read the same to the user.
     */
    const val PAST_DUE_INCOMPLETE = "past_due_incomplete"
    const val PAST_DUE = "past_due"
    const val TRIALING = "trialing"

    /**
     * EMPTY and any unlisted value get the unknown-status label rather than an empty string.
     * Matching is exact, so a value cased differently, such as Active, also gets it.
     */
    fun getDisplayString(@SubscriptionStatus status: String): String {
      return when(status) {
        ACTIVE -> R.string.subscription_status_active.getString()
        PAID -> R.string.subscription_status_paid.getString()
        PAST_DUE_INCOMPLETE -> R.string.subscription_status_past_due.getString()
        CANCELED -> R.string.subscription_status_canceled.getString()
        PAST_DUE -> R.string.subscription_status_past_due.getString()
        TRIALING -> R.string.subscription_status_trialing.getString()
        else -> R.string.subscription_status_unknown.getString()
      }
    }
  }
}
