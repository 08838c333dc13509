/*
 * Source-retained annotation holding four paywall mode codes as Int constants, numbered 0 to 3.
 */
package com.syrino.android.models.constants

import kotlin.annotation.AnnotationRetention

@Retention(AnnotationRetention.SOURCE)
annotation class PaywallMode
{
    companion object
    {
        const val NEW = 0
        const val HALF_ACCOUNT = 1
        const val ACCOUNT_REMOVED = 2
        const val PLAN_GONE = 3
    }
}
