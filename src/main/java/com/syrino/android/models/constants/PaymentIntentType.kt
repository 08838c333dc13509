/*
 * Source-retained annotation whose companion holds two intent type strings, one for payment
 * intents and one for setup intents.
 */
package com.syrino.android.models.constants

import kotlin.annotation.AnnotationRetention

@Retention(AnnotationRetention.SOURCE)
annotation class PaymentIntentType
{
    companion object
    {
        const val PAYMENT = "payment_intent"
        const val SETUP = "setup_intent"
    }
}
