/*
 * Source-retained annotation whose companion holds the two confirmation method strings, automatic
 * and manual, as compile-time constants.
 */
package com.syrino.android.models.constants

import kotlin.annotation.AnnotationRetention

@Retention(AnnotationRetention.SOURCE)
annotation class PaymentConfirmationMethod
{
    companion object
    {
        const val AUTOMATIC = "automatic"
        const val MANUAL = "manual"
    }
}
