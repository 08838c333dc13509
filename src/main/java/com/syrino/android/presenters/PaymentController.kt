/*
 * Drives the app's paid flows: it opens the payment confirmation, billing, purchases and plan
 * screens, validates card forms, saves cards and buys bundles through Stripe tokens and the
 * network layer. Saving a card and buying with a card follow one chain: the form is validated into
 * a Card, the card is tokenized by StripeHandler, and the token is sent through NetworkPresenter.
 * When the response requires action, it is handed to Stripe authentication, whose result returns
 * through handleStripeCallback. That callback reads a StripePayload from the fragment model,
 * confirms the purchase or card with one retry, and runs the payload's callbacks. Several calls
 * cast the current fragment to SubscriptionHandler, so they need such a fragment on screen.
 */
package com.syrino.android.presenters

import android.content.Intent
import com.syrino.android.R
import com.syrino.android.extensions.getString
import com.syrino.android.extensions.isEqualAny
import com.syrino.android.managers.app.AppUtil
import com.syrino.android.models.data.Card
import com.syrino.android.models.data.SerializableStripeIntent
import com.syrino.android.models.data.StripePayload
import com.syrino.android.models.data.User
import com.syrino.android.models.json.data.PaymentResponseData
import com.syrino.android.models.json.data.finance.BundleData
import com.syrino.android.models.json.data.finance.CardData
import com.syrino.android.models.json.data.finance.CustomerData
import com.syrino.android.models.json.data.finance.PlanData
import com.syrino.android.presenters.callbacks.MNAction
import com.syrino.android.presenters.callbacks.MNCallback
import com.syrino.android.presenters.callbacks.MNConsumer
import com.syrino.android.presenters.link.DeepLinkContext
import com.syrino.android.presenters.network.CommandError
import com.syrino.android.presenters.network.NetworkPresenter
import com.syrino.android.presenters.payments.StripeHandler
import com.syrino.android.presenters.utils.SubscriptionHandler
import com.syrino.android.views.component.composite.CreditCardComposite
import com.syrino.android.views.component.composite.PaymentSelectorComposite
import com.syrino.android.views.dialogs.LoadingDialog
import com.syrino.android.views.fragments.MBFragment
import com.syrino.android.views.fragments.onboarding.Onboarding
import com.syrino.android.views.fragments.payment.PaymentConfirmFragment
import com.syrino.android.views.fragments.settings.SettingsPlanFragment
import com.syrino.android.views.fragments.settings.SettingsPurchasesFragment
import com.syrino.android.views.fragments.settings.billing.SettingsBillingFragment
import com.syrino.android.views.interfaces.ScrollableUI
import com.syrino.android.views.navigation.FragmentNavigator
import com.syrino.android.views.utils.DialogHelper
import com.syrino.android.views.utils.DialogUtil
import java.io.Serializable
import timber.log.Timber

/**
 * All behaviour lives in the companion object, and the class itself holds no state.
 */
class PaymentController
{
    companion object
    {
        @JvmStatic
        fun beginPaymentFlow(bundle: BundleData, plan: PlanData, onProcessingComplete: MNAction)
        {
            // Gives callers a three-argument form with a no-op dismiss consumer, because Java does
            // not see Kotlin default parameter values unless @JvmOverloads is present.
            beginPaymentFlow(bundle, plan, onProcessingComplete, {})
        }

        @JvmStatic
        fun beginPaymentFlow(
            bundle: BundleData,
            plan: PlanData,
            onProcessingComplete: MNAction,
            onDismiss: MNConsumer<Intent> = MNConsumer {}
        )
        {
            Timber.d("Beginning Payment Flow...")

            // The guard returns without invoking onProcessingComplete, so a caller waiting on that
            // callback gets no signal in this case.
            if (Onboarding.isActive)
            {
                Timber.e("Attempting to use non-onboarding payment flow helper in an onboarding context!")
                return
            }

            // The caller's completion callback runs before the confirmation fragment is shown, not
            // after the user finishes with it.
            MNCallback.safeInvoke(onProcessingComplete)
            FragmentNavigator.showFragment(PaymentConfirmFragment.create(bundle, plan)) { onDismiss.accept(it) }
        }

        @JvmStatic
        fun launchBillingInfo(onProcessingComplete: MNAction)
        {
            // The user is refreshed before the customer data is fetched. Both the success and the
            // failure branch invoke onProcessingComplete, so the caller's processing state always
            // ends.
            User.current().refresh(
                {
                    // fetchCustomerData calls back even on a network error, with an empty
                    // CustomerData, so the billing screen opens whenever the refresh succeeds.
                    fetchCustomerData {
                        MNCallback.safeInvoke(onProcessingComplete)
                        SettingsBillingFragment.create(it).show()
                    }
                },
                {
                    Timber.d("Unable to refresh user: %s", it.message)
                    DialogUtil.showError(it)
                    MNCallback.safeInvoke(onProcessingComplete)
                }
            )
        }

        @JvmStatic
        fun launchPurchases(onProcessingComplete: MNAction)
        {
            MNCallback.safeInvoke(onProcessingComplete)
            FragmentNavigator.showFragment(SettingsPurchasesFragment())
        }

        @JvmStatic
        fun launchPlanInfo(bundleId: Long, onProcessingComplete: MNAction)
        {
            // The cast throws ClassCastException if the fragment currently shown does not
            // implement SubscriptionHandler.
            NetworkPresenter.getPurchasedBundle(FragmentNavigator.getCurrentFragment() as SubscriptionHandler, bundleId,
                {
                    MNCallback.safeInvoke(onProcessingComplete)
                    FragmentNavigator.showFragment(SettingsPlanFragment.create(it))
                },
                {
                    Timber.d("Could not load bundle: %s", it.message)
                    DialogUtil.showError(it)
                    MNCallback.safeInvoke(onProcessingComplete)
                })
        }

        @JvmStatic
        fun onBundleBuyOrCancel(onSuccess: MNAction)
        {
            // onSuccess runs only after a user refresh succeeds. If the first refresh fails, a
            // retry dialog is shown instead, and each retry runs another refresh under a dark
            // loading dialog.
            User.current().refresh(
                {
                    onSuccess.run()
                },
                {
                    DialogHelper.showRetryDialog(
                        getString(R.string.oops_something_wrong),
                        getString(R.string.purchase_complete_refresh_user_description),
                        getString(R.string.refresh)
                    ) onRetry@{ buttonClickedSuccess ->
                        LoadingDialog.showDark()
                        User.current().refresh(
                            {
                                LoadingDialog.close()
                                // The result reported to the dialog's consumer tells it whether
                                // the retried refresh worked. On success this is followed by
                                // onSuccess, and on failure (false) onSuccess is not run.
                                buttonClickedSuccess.accept(true)
                                onSuccess.run()
                            },
                            {
                                LoadingDialog.close()
                                buttonClickedSuccess.accept(false)
                            }
                        )
                    }
                }
            )
        }

        @JvmStatic
        fun fetchCustomerData(onComplete: MNConsumer<CustomerData>)
        {
            // Network errors are not passed on: the failure handler logs and supplies a default
            // CustomerData, so onComplete receives a value on both paths.
            NetworkPresenter.getCustomerData(FragmentNavigator.getCurrentFragment() as SubscriptionHandler, onComplete) {
                Timber.d("Unable to retrieve customer data, returning empty instead: %s", it.message)
                MNCallback.safeInvoke(onComplete, CustomerData())
            }
        }

        fun buildAndValidateCard(paymentSelectorComposite: PaymentSelectorComposite, scrollableUI: ScrollableUI): Card?
        {
            // A null return means the form is invalid. Focus is cleared first, then the view moves
            // to the first field in error and gives it focus, if the composite reports one.
            return if (!paymentSelectorComposite.performValidation())
            {
                Timber.d("Card Validation Failed")
                AppUtil.clearCurrentFocus()

                paymentSelectorComposite.firstErrorScrollTarget?.let {
                    scrollableUI.scrollToView(it)
                    it.requestFocus()
                }
                null
            }
            else
                paymentSelectorComposite.model.buildNewCard()
        }

        // Same contract as the selector overload, except that it scrolls to the error target's
        // rootView and passes requiredBillingLevel into card construction.
        fun buildAndValidateCard(creditCardForm: CreditCardComposite, scrollableUI: ScrollableUI, requiredBillingLevel: Int): Card?
        {
            return if (!creditCardForm.performValidation())
            {
                Timber.d("Card Validation Failed")
                AppUtil.clearCurrentFocus()

                creditCardForm.firstErrorScrollTarget?.let {
                    scrollableUI.scrollToView(it.rootView)
                    it.requestFocus()
                }
                null
            }
            else
                creditCardForm.model.buildNewCard(requiredBillingLevel)
        }

        @JvmStatic
        fun commitCard(handler: MBFragment, card: Card, onSuccess: MNConsumer<CardData>, onError: MNConsumer<CommandError>)
        {
            // The deep-link bundle token is cleared only when the card is actually saved, so a
            // failed attempt leaves it available for a retry.
            val onSuccessWrapper = MNConsumer<CardData> { cardData ->
                DeepLinkContext.clearBundleToken()
                onSuccess.accept(cardData)
            }

            // The card is tokenized first, and the token and the billing tax id are sent to create
            // the payment card. A response that requires action goes to Stripe authentication with
            // its payment method id, otherwise the returned card is delivered.
            createStripeToken(card, onSuccess = {
                NetworkPresenter.createPaymentCard(FragmentNavigator.getCurrentFragment() as SubscriptionHandler, it, card.billingAddress.taxId, {
                    if (it.requiresAction)
                        StripeHandler.launchPaymentAuthentication(handler, it, it.paymentMethodId, onSuccessWrapper, onError)
                    else
                        onSuccessWrapper.accept(it.card)
                }) {
                    Timber.d("Could not update payment card: %s", it.message)
                    // The specific network error is logged and replaced by a generic bad-response
                    // error for the caller.
                    onError.accept(CommandError.badResponse())
                }
            }, onError = onError)
        }

        // The card decides the route: with no card, the bundle is bought without a Stripe token,
        // and with a card, a token is created first. Both routes pass the deep-link bundle token
        // and end in authenticateOrComplete.
        fun buyBundle(handler: MBFragment, bundle: BundleData, planId: Long, card: Card?, onSuccess: MNAction, onError: MNConsumer<CommandError>)
        {
            val onSuccessWrapper = MNAction {
                DeepLinkContext.clearBundleToken()
                onSuccess.run()
            }

            //check for payment method and handle accordingly
            if (card == null)
                NetworkPresenter.buyBundle(handler as SubscriptionHandler, bundle.id, planId, DeepLinkContext.getBundleTokenOrNull(), card?.billingAddress?.taxId,
                    { paymentResponseData ->
                        authenticateOrComplete(handler, paymentResponseData, onSuccessWrapper, onError)
                    }, onError)
            else
                createStripeToken(card, onSuccess = { token ->
                    NetworkPresenter.buyBundle(handler as SubscriptionHandler, bundle.id, planId, token, DeepLinkContext.getBundleTokenOrNull(), card.billingAddress.taxId,
                        { paymentResponseData ->
                            fun onBuyBundleWithCardSuccessful()
                            {
                                authenticateOrComplete(handler, paymentResponseData, onSuccessWrapper, onError)
                            }

                            // During onboarding, customer data is fetched after a card purchase so
                            // that the new card's id can be stored as the temporary card id.
                            // Completion continues whether or not that fetch succeeds.
                            if (Onboarding.isActive)
                            {
                                NetworkPresenter.getCustomerData(handler as SubscriptionHandler, {
                                    if (it.hasCard) Onboarding.userCredentials.setTemporaryCardId(it.card.id)
                                    onBuyBundleWithCardSuccessful()
                                }) { onBuyBundleWithCardSuccessful() }
                            }
                            else
                            {
                                onBuyBundleWithCardSuccessful()
                            }
                        }, onError)
                }, onError = onError)
        }

        // Handles the result of Stripe authentication. Request ids other than the payment and
        // setup ids are ignored.
        fun handleStripeCallback(handler: MBFragment, requestId: String, result: Serializable?)
        {
            if (requestId.isEqualAny("stripe_payment_request_id", "stripe_setup_request_id"))
            {
                // The safe cast turns a missing or wrongly typed field into null, which ends the
                // flow on the next branch.
                val payload = handler.fragmentModel.getField("field:stripe_payload") as? StripePayload

                if (payload == null)
                {
                    Timber.d("The payload was invalid, exiting payment flow. This shouldn't happen normally," +
                            "and the UI might now be stuck in a loading spinner.")
                    return
                }
                Timber.d("Got Stripe Callback with Payload: $payload")

                // A null result, a result of another type, or an unsuccessful intent falls through
                // to the invalid-card error on the payload.
                if (result is SerializableStripeIntent && result.isSuccessful())
                {
                    payload.attachStripeIntentData(result)
                    // The payload's isForPayment flag decides whether a bundle purchase or a saved
                    // card is confirmed with the server.
                    if (payload.isForPayment)
                    {
                        confirmBundlePurchase(handler, payload)
                    }
                    else
                    {
                        confirmPaymentCard(handler, payload)
                    }
                }
                else
                {
                    Timber.d("Result was either not a SerializableStripeIntent, or not successful, throwing card validation error: $result")
                    payload.onError.accept(CommandError.invalidPaymentCard())
                }
            }
        }

        // Stripe errors are logged and then forwarded unchanged to onError.
        private fun createStripeToken(card: Card, onSuccess: MNConsumer<String>, onError: MNConsumer<CommandError>)
        {
            StripeHandler.createToken(card, onSuccess) {
                Timber.d("Could not create stripe token for card: %s", it.message)
                MNCallback.safeInvoke(onError, it)
            }
        }

        private fun authenticateOrComplete(fragment: MBFragment, data: PaymentResponseData, action: MNAction, consumer: MNConsumer<CommandError>)
        {
            // Only the path without an authentication step refreshes the user here, through
            // onBundleBuyOrCancel, before the success action runs.
            if (data.requiresAction)
                StripeHandler.launchPaymentAuthentication(fragment, data, action, consumer)
            else
                onBundleBuyOrCancel(action)
        }

        // On the first failure the confirmation is retried once before the error is reported
        private fun confirmBundlePurchase(fragment: MBFragment, payload: StripePayload, useRootDomain: Boolean = true)
        {
            // bundleId, planId and status must be set on the payload, because the non-null
            // assertions throw NullPointerException otherwise.
            NetworkPresenter.confirmBundle(fragment as SubscriptionHandler, payload.bundleId!!, payload.planId!!, payload.intentId, payload.paymentMethodId,
                payload.status!!.code,
                { payload.onPaymentSuccess.run() },
                {
                    if (useRootDomain)
                        confirmBundlePurchase(fragment, payload, false)
                    else
                        payload.onError.accept(it)
                })
        }

        // Uses the same single-retry pattern as the bundle confirmation: the first failure calls
        // again with false, and the second failure reaches payload.onError.
        private fun confirmPaymentCard(fragment: MBFragment, payload: StripePayload, useRootDomain: Boolean = true)
        {
            NetworkPresenter.confirmPaymentCard(fragment as SubscriptionHandler, payload.intentId, payload.paymentMethodId, payload.status!!.code,
                { payload.onCardSuccess.accept(it.card) },
                {
                    if (useRootDomain)
                        confirmPaymentCard(fragment, payload, false)
                    else
                        payload.onError.accept(it)
                })
        }

        // Reports whether the refreshed user has a canceling network subscription.
        fun checkExpiringNetworkSubscription(onComplete: MNConsumer<Boolean>)
        {
            User.current().refresh(
                {
                    MNCallback.safeInvoke(onComplete, User.current().hasCancelingNetworkSubscription)
                },
                {
                    Timber.e("Could not refresh user data: %s", it.message)
                    // A failed refresh reports false, so the caller cannot tell a failure from a
                    // user with no canceling subscription.
                    MNCallback.safeInvoke(onComplete, false)
                }
            )
        }
    }
}
