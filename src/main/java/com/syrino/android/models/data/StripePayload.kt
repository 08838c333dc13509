/*
 * Carries the callbacks and identifiers for one Stripe flow, either a payment or a card setup, as
 * a Serializable object. Each companion factory fills in one real success callback and an empty
 * one for the other path. The payment factory copies bundle, plan, intent type and payment method
 * id from the payment response. The card factory fixes the intent type to "setup_intent" and
 * clears isForPayment. attachStripeIntentData later overwrites intent id, payment method id and
 * status from a SerializableStripeIntent. Because of their private setters, these fields change
 * only inside the class and its companion.
 */
package com.syrino.android.models.data

import com.syrino.android.models.json.data.PaymentResponseData
import com.syrino.android.models.json.data.finance.CardData
import com.syrino.android.presenters.callbacks.MNAction
import com.syrino.android.presenters.callbacks.MNConsumer
import com.syrino.android.presenters.network.CommandError
import com.syrino.android.presenters.utils.RxUtil
import com.stripe.android.model.StripeIntent
import java.io.Serializable

class StripePayload private constructor(
    val onPaymentSuccess: MNAction,
    val onCardSuccess: MNConsumer<CardData>,
    val onError: MNConsumer<CommandError>,
    val paymentIntentType: String
) : Serializable
{
    companion object
    {
        // Chains attachBundleInfo and then sets paymentMethodId, so the payload holds the payment
        // method before any intent data is attached; onCardSuccess is an empty consumer because
        // this path produces no card.
        fun createFromPaymentResult(
            paymentResponseData: PaymentResponseData,
            onSuccess: MNAction,
            onError: MNConsumer<CommandError>): StripePayload
        {
            return StripePayload(
                    onPaymentSuccess = onSuccess,
                    onCardSuccess = RxUtil.getEmptyConsumer(),
                    onError = onError,
                    paymentIntentType = paymentResponseData.intentType)
                .attachBundleInfo(paymentResponseData.bundleId, paymentResponseData.planId)
                .apply { paymentMethodId = paymentResponseData.paymentMethodId }
        }

        fun createFromCardResult(
            onSuccess: MNConsumer<CardData>,
            onError: MNConsumer<CommandError>): StripePayload
        {
            // A setup intent only yields a card, so the payment callback is empty and isForPayment
            // is set false right after construction.
            return StripePayload(
                    onPaymentSuccess = RxUtil.getEmptyAction(),
                    onCardSuccess = onSuccess,
                    onError = onError,
                    paymentIntentType = "setup_intent")
                .also { it.isForPayment = false }
        }

    }

    var bundleId: Long? = null
        private set

    var planId: Long? = null
        private set

    var intentId: String? = null
        private set

    var paymentMethodId: String? = null
        private set

    var status: StripeIntent.Status? = null
        private set

    var isForPayment: Boolean = true


    override fun toString(): String
    {
        return "StripePayload{ bundleId:'$bundleId', planId:'$planId', intentId:'$intentId', paymentMethodId:'$paymentMethodId', status:'$status', paymentIntentType:'$paymentIntentType', isForPayment:'$isForPayment', onPaymentSuccess:'$onPaymentSuccess', onCardSuccess:'$onCardSuccess', onError:'$onError' }"
    }

    // Replaces the paymentMethodId that the payment factory set, and returns the same instance for
    // chaining.
    fun attachStripeIntentData(stripeIntent: SerializableStripeIntent): StripePayload = apply {
        intentId = stripeIntent.id
        paymentMethodId = stripeIntent.paymentMethodId
        status = stripeIntent.status
    }

    fun attachBundleInfo(bundleId: Long, planId: Long): StripePayload = apply {
        this.bundleId = bundleId
        this.planId = planId
    }
}
