/*
 * Tokenizes cards and confirms Stripe payment and setup intents for the current community through
 * one cached Stripe client. createToken and confirmIntent check that client with isStripeReady and
 * report a CommandError if it is missing. The launchPaymentAuthentication overloads first register
 * a request id and attach a StripePayload to the fragment model, then start the SDK flow. The
 * outcome returns later through handleStripeResult, which lets the SDK parse it and posts it back
 * with MBFragment.postResult under the same id.
 */
package com.syrino.android.presenters.payments

import android.content.Intent
import com.syrino.android.contexts.MBApplication
import com.syrino.android.models.data.Card
import com.syrino.android.models.data.Community
import com.syrino.android.models.data.SerializableStripeIntent
import com.syrino.android.models.data.StripePayload
import com.syrino.android.models.json.CardUpdateData
import com.syrino.android.models.json.data.PaymentResponseData
import com.syrino.android.models.json.data.finance.CardData
import com.syrino.android.models.utils.DebugHelper
import com.syrino.android.presenters.callbacks.MNAction
import com.syrino.android.presenters.callbacks.MNConsumer
import com.syrino.android.presenters.network.CommandError
import com.syrino.android.views.fragments.MBFragment
import com.stripe.android.ApiResultCallback
import com.stripe.android.PaymentIntentResult
import com.stripe.android.SetupIntentResult
import com.stripe.android.Stripe
import com.stripe.android.model.Address
import com.stripe.android.model.CardParams
import com.stripe.android.model.ConfirmPaymentIntentParams
import com.stripe.android.model.ConfirmSetupIntentParams
import com.stripe.android.model.Token
import kotlin.jvm.JvmStatic
import timber.log.Timber

object StripeHandler
{
    // These ids are shared between launching and result handling; handleStripeResult picks its
    // payment or setup branch by which id MBFragment reports as pending.
    const val STRIPE_PAYMENT_REQUEST_ID = "stripe_payment_request_id"
    const val STRIPE_SETUP_REQUEST_ID = "stripe_setup_request_id"

    private var lastCommunityId: Long? = null
    private var stripeInstance: Stripe? = null

    // Builds a new client when none is cached or the current community's id differs from
    // lastCommunityId, because the publishable key comes from that community. If construction
    // throws, the error is only logged, lastCommunityId stays unchanged and the previously cached
    // instance is returned, so the next access tries again.
    private val stripe: Stripe?
        get()
        {
            if (stripeInstance == null || Community.current().id != lastCommunityId)
            {
                try
                {
                    stripeInstance = Stripe(MBApplication.getContext(), Community.current().data.stripePublishableKey)
                    lastCommunityId = Community.current().id
                }
                catch (e: Exception)
                {
                    Timber.d("Failed to init Stripe library: " + e.message)
                }
            }

            return stripeInstance
        }

    //region Adding a Card
    fun createToken(
        card: Card,
        onNext: MNConsumer<String>,
        onError: MNConsumer<CommandError>)
    {
        if (!isStripeReady(onError))
        {
            return
        }

        // Number, expiry, CVC and name are passed positionally, followed by a billing address
        // built field by field from the card.
        val cardToSave = CardParams(
            card.number,
            card.expirationMonth,
            card.expirationYear,
            card.cvc,
            card.name,
            Address.Builder()
                            .setLine1(card.billingAddress.addressLinePrimary)
                            .setLine2(card.billingAddress.addressLineSecondary)
                            .setCity(card.billingAddress.city)
                            .setState(card.billingAddress.state)
                            .setPostalCode(card.billingAddress.zipCode)
                            .setCountry(card.billingAddress.countryCode)
                            .build(),
            null,
            null)

        // Runs asynchronously: only the token id reaches onNext, and any SDK exception becomes a
        // generic client error carrying its message.
        stripe!!.createCardToken(
            cardToSave,
            null,
            null,
            object: ApiResultCallback<Token>
            {
                override fun onSuccess(token: Token)
                {
                    onNext.accept(token.id)
                }

                override fun onError(e: Exception)
                {
                    onError.accept(CommandError.genericClientError(e.message))
                }
            })
    }
    //endregion

    //region Confirming a Payment or Setup
    /**
     * After a payment is submitted to the backend, we receive back the information we'll need to authenticate
     * the payment on the device.  This method will launch the authentication flow.
     */
    fun launchPaymentAuthentication(
        handler: MBFragment,
        paymentResponseData: PaymentResponseData,
        onSuccess: MNAction,
        onError: MNConsumer<CommandError>)
    {
        val intentType = paymentResponseData.intentType
        val confirmationMethod = paymentResponseData.confirmationMethod
        val clientSecret = paymentResponseData.clientSecret
        val payload = StripePayload.createFromPaymentResult(paymentResponseData, onSuccess, onError)
        // The request id follows the payload's intent type: "setup_intent" maps to
        // STRIPE_SETUP_REQUEST_ID, and any other value, such as "payment_intent", maps to
        // STRIPE_PAYMENT_REQUEST_ID.
        val requestId = if (payload.paymentIntentType == "setup_intent") STRIPE_SETUP_REQUEST_ID else STRIPE_PAYMENT_REQUEST_ID

        // The request is registered and the payload built from the callbacks is attached before
        // confirmIntent runs, so both are in place when the result comes back.
        handler.prepareForFragmentResult(requestId)
        handler.fragmentModel.attachTemporaryField("field:stripe_payload", payload)
        confirmIntent(
            handler,
            intentType,
            payload.paymentMethodId!!,
            confirmationMethod,
            clientSecret,
            onError)
    }

    // This card-update variant always confirms a setup intent, using the caller's payment method
    // id and the client secret from cardUpdateData.
    fun launchPaymentAuthentication(
        handler: MBFragment,
        cardUpdateData: CardUpdateData,
        paymentMethodId: String,
        onSuccess: MNConsumer<CardData>,
        onError: MNConsumer<CommandError>
    )
    {
        val clientSecret = cardUpdateData.clientSecret

        handler.prepareForFragmentResult(STRIPE_SETUP_REQUEST_ID)
        handler.fragmentModel.attachTemporaryField(
            "field:stripe_payload",
            StripePayload.createFromCardResult(onSuccess, onError)
        )
        // Passing "setup_intent" sends confirmIntent down its setup branch, so the empty
        // confirmation method is never read.
        confirmIntent(handler, "setup_intent", paymentMethodId, "", clientSecret, onError)
    }
    //endregion

    @JvmStatic
    fun handleStripeResult(requestCode: Int, data: Intent?)
    {
        //Check for payment result first
        if (!MBFragment.hasPendingRequest(STRIPE_PAYMENT_REQUEST_ID))
        {
            //Check for setup result
            if (MBFragment.hasPendingRequest(STRIPE_SETUP_REQUEST_ID))
            {
                //This could be the result of adding a card previously

                if (stripe != null && stripe!!.onSetupResult(
                        requestCode,
                        data,
                        object : ApiResultCallback<SetupIntentResult>
                        {
                            override fun onSuccess(result: SetupIntentResult)
                            {
                                // Success posts a SerializableStripeIntent and failure posts the
                                // exception itself, so the receiver gets differently typed results
                                // under one id.
                                val setupIntent =
                                    SerializableStripeIntent.fromStripeIntent(result.intent)
                                MBFragment.postResult(STRIPE_SETUP_REQUEST_ID, setupIntent, true)
                            }

                            override fun onError(exception: Exception)
                            {
                                Timber.d(
                                    "Failure handling Stripe result for setup intent: '%s'",
                                    exception.message
                                )
                                MBFragment.postResult(STRIPE_SETUP_REQUEST_ID, exception, true)
                            }
                        })
                )
                {
                    return
                }

                // Reached when the client is null or the SDK did not claim this request code; the
                // empty string still answers the pending setup request.
                Timber.d("Stripe couldn't handle result for setup intent: '" + data?.getDataString() + "'")
                MBFragment.postResult(STRIPE_SETUP_REQUEST_ID, "", true)
            }

            //if this is neither a payment nor a setup result, skip any work
            return
        }

        // A pending payment request takes precedence, so if both ids are pending only the payment
        // result is handled. onPaymentResult returns true when the SDK claims the request code and
        // will call back with the parsed intent.
        if (stripe != null && stripe!!.onPaymentResult(
                requestCode,
                data,
                object : ApiResultCallback<PaymentIntentResult>
                {
                    override fun onSuccess(result: PaymentIntentResult)
                    {
                        val paymentIntent =
                            SerializableStripeIntent.fromStripeIntent(result.intent)
                        MBFragment.postResult(STRIPE_PAYMENT_REQUEST_ID, paymentIntent, true)
                    }

                    override fun onError(exception: Exception)
                    {
                        Timber.d(
                            "Failure handling result for payment intent: '%s'",
                            exception.message
                        )
                        MBFragment.postResult(STRIPE_PAYMENT_REQUEST_ID, exception, true)
                    }
                }
            )
        )
        {
            return
        }

        // This mirrors the setup fallback: an empty string answers the pending payment request.
        Timber.d("Stripe couldn't handle result for payment intent: " + data?.getDataString())
        MBFragment.postResult(STRIPE_PAYMENT_REQUEST_ID, "", true)
    }

    // Chooses the SDK call from the intent type, then the confirmation method. For example,
    // ("payment_intent", "automatic") calls confirmPayment, while ("payment_intent", "manual") or
    // any other method falls through to authenticatePayment. Each call is launched from the main
    // activity.
    private fun confirmIntent(
        fragment: MBFragment,
        intentType: String,
        paymentMethodId: String,
        confirmationMethod: String,
        clientSecret: String,
        consumer: MNConsumer<CommandError>)
    {
        if (!isStripeReady(consumer))
            return

        if (intentType == "setup_intent")
        {
            //setup intent (used e.g. when adding a new card)

            stripe!!.confirmSetupIntent(
                MBApplication.getMainActivity(),
                ConfirmSetupIntentParams.create(paymentMethodId, clientSecret))
        }
        else if (confirmationMethod == "automatic")
        {
            //confirmation method is automatic, meaning Stripe can handle the authentication
            //requirements of the payment, such as SCA
            //If Stripe throws an error, fragment will be notified in onError mtd

            stripe!!.confirmPayment(
                MBApplication.getMainActivity(),
                ConfirmPaymentIntentParams.create(clientSecret))
        }
        else
        {
            //confirmation method is manual, meaning the app must handle any authentication requirements, such as SCA
            //in this case, we call authenticatePayment
            //If Stripe throws an error, fragment will be notified in onError mtd

            stripe!!.authenticatePayment(MBApplication.getMainActivity(), clientSecret)
        }
    }

    // A null client, for example after a failed construction, is logged with the current stack
    // trace and reported as a bad-response error. A false return tells the caller to stop.
    private fun isStripeReady(consumer: MNConsumer<CommandError>): Boolean
    {
        if (stripe == null)
        {
            Timber.d("Stripe instance was null:\n" + DebugHelper.getStackTrace())
            consumer.accept(CommandError.badResponse())

            return false
        }

        return true
    }
}
