/*
 * Source-retained annotation grouping the payment platform strings; with SOURCE retention the
 * annotation is dropped at compile time, and only the constants remain in use.
 */
package com.syrino.android.models.constants

import kotlin.annotation.AnnotationRetention

@Retention(AnnotationRetention.SOURCE)
annotation class PaymentPlatform
{
    companion object
    {
        const val STRIPE = "stripe"
        const val APPLE = "apple"

        const val EMPTY = ""
    }
}
