package com.syrino.android.presenters.network

import com.syrino.android.models.data.Community
import com.syrino.android.models.data.query.BundleQueryOptions
import com.syrino.android.models.data.query.MemberQueryOptions
import com.syrino.android.models.json.CardUpdateData
import com.syrino.android.models.json.body.CustomerBodyData
import com.syrino.android.models.json.body.TaxBody
import com.syrino.android.models.json.data.ListData
import com.syrino.android.models.json.data.MemberData
import com.syrino.android.models.json.data.PaymentResponseData
import com.syrino.android.models.json.data.SearchResultData
import com.syrino.android.models.json.data.finance.BillingCountryData
import com.syrino.android.models.json.data.finance.BundleData
import com.syrino.android.models.json.data.finance.BundleThinData
import com.syrino.android.models.json.data.finance.CustomerData
import com.syrino.android.models.json.data.finance.TaxData
import com.syrino.android.presenters.callbacks.MNAction
import com.syrino.android.presenters.callbacks.MNConsumer
import com.syrino.android.presenters.link.DeepLinkContext
import com.syrino.android.presenters.utils.AuthUtil
import com.syrino.android.presenters.utils.SubscriptionHandler
import kotlin.jvm.JvmStatic
import org.apache.commons.lang3.StringUtils

/**
 * Billing calls to commandService2. Each passes the nullable handler and both callbacks straight
 * to sendCommand, so the result always comes back through onSuccess or onError.
 */
object NetworkPresenter {

        // region Billing
        @JvmStatic
        fun getBillingCountries(handler: SubscriptionHandler?, onSuccess: MNConsumer<ListData<BillingCountryData>>, onError: MNConsumer<CommandError>) {
                sendCommand(handler, commandService2.getBillingCountries(appAuth), onSuccess, onError)
        }

        @JvmStatic
        fun validateTaxInfo(handler: SubscriptionHandler?, countryCode: String, taxId: String, onResult: MNConsumer<Boolean>) {
                sendCommand(
                    handler,
                    commandService2.validateTaxInfo(
                        Community.intermediate(true).id,
                        TaxBody.createForValidation(countryCode, taxId),
                        appAuth
                    ),
                    { result: TaxData -> onResult.accept(result.isTaxIdValid) },
                    { onResult.accept(false) }
                )
        }

        @JvmStatic
        fun getTaxInfo(handler: SubscriptionHandler?, bundleId: Long, planId: Long, zipCode: String, countryCode: String, taxId: String?, onSuccess: MNConsumer<TaxData>, onError: MNConsumer<CommandError>) {
                // A true result means the precondition failed and no request is sent. onError is
                // handed over so the guard can report the failure.
                if (requireNetworkAndUser(onError)) {
                        return
                }

                sendCommand(
                    handler,
                    commandService2.getTaxInfo(currentNetworkId, bundleId, planId, TaxBody.createForFetch(zipCode, countryCode, taxId), userAuth),
                    onSuccess,
                    onError
                )
        }

        @JvmStatic
        fun createPaymentCard(handler: SubscriptionHandler?, stripeToken: String, taxId: String, onSuccess: MNConsumer<CardUpdateData>, onError: MNConsumer<CommandError>) {
                // Only a current network is required here, not a user check, though userAuth is
                // still sent.
                if (requireCurrentNetwork(onError)) {
                        return
                }

                // A blank taxId is sent as null. For example, " " becomes null, while "DE123" is
                // sent unchanged.
                sendCommand(
                    handler,
                    commandService2.createPaymentCard(currentNetworkId, stripeToken, if (taxId.isBlank()) null else taxId, userAuth),
                    onSuccess,
                    onError
                )
        }

        /**
         * Takes over after a card setup needs client-side confirmation. intentId and
         * paymentMethodId may be null and are forwarded as given.
         */
        @JvmStatic
        fun confirmPaymentCard(handler: SubscriptionHandler?, intentId: String?, paymentMethodId: String?, status: String, onSuccess: MNConsumer<CardUpdateData>, onError: MNConsumer<CommandError>) {
                if (requireCurrentNetwork(onError)) {
                        return
                }

                sendCommand(
                    handler,
                    commandService2.confirmPaymentCard(currentNetworkId, intentId, paymentMethodId, status, userAuth),
                    onSuccess,
                    onError
                )
        }

        @JvmStatic
        fun deletePaymentCard(handler: SubscriptionHandler?, cardId: String, onSuccess: MNAction, onError: MNConsumer<CommandError>) {
                if (requireCurrentNetwork(onError)) {
                        return
                }

                // The response body is dropped, because onSuccess is an MNAction that takes no
                // value.
                sendCommand(
                    handler,
                    commandService2.deletePaymentCard(currentNetworkId, cardId, cardId, userAuth),
                    { onSuccess.run() },
                    onError
                )
        }

        @JvmStatic
        fun getCustomerData(handler: SubscriptionHandler?, onSuccess: MNConsumer<CustomerData>, onError: MNConsumer<CommandError>) {
                if (requireNetworkAndUser(onError)) {
                        return
                }

                sendCommand(
                    handler,
                    commandService2.getCustomerData(currentNetworkId, userAuth),
                    onSuccess,
                    onError
                )
        }

        @JvmStatic
        fun updateCustomerData(handler: SubscriptionHandler?, customerBodyData: CustomerBodyData, onSuccess: MNConsumer<CustomerData>, onError: MNConsumer<CommandError>) {
                if (requireNetworkAndUser(onError)) {
                        return
                }

                sendCommand(
                    handler,
                    commandService2.updateCustomerData(currentNetworkId, customerBodyData, userAuth),
                    onSuccess,
                    onError
                )
        }

        /**
         * Nullable taxId variant with no stripe token. A null or blank taxId is sent as null.
         */
        @JvmStatic
        fun buyBundle(handler: SubscriptionHandler?, bundleId: Long, planId: Long, bundleToken: String?, taxId: String?, onSuccess: MNConsumer<PaymentResponseData>, onError: MNConsumer<CommandError>) {
                if (requireNetworkAndUser(onError)) {
                        return
                }

                sendCommand(
                    handler,
                    commandService2.buyBundle(currentNetworkId, bundleId, planId, bundleToken, if (taxId?.isNotBlank() == true) taxId else null, userAuth),
                    onSuccess,
                    onError
                )
        }

        /**
         * Variant that charges a new stripe token. taxId is non-null here, but a blank value is
         * still sent as null, matching the other overload.
         */
        @JvmStatic
        fun buyBundle(handler: SubscriptionHandler?, bundleId: Long, planId: Long, stripeToken: String, bundleToken: String?, taxId: String, onSuccess: MNConsumer<PaymentResponseData>, onError: MNConsumer<CommandError>) {
                if (requireNetworkAndUser(onError)) {
                        return
                }

                sendCommand(
                    handler,
                    commandService2.buyBundle(currentNetworkId, bundleId, planId, stripeToken, bundleToken, if (StringUtils.isNotBlank(taxId)) taxId else null, userAuth),
                    onSuccess,
                    onError
                )
        }

        @JvmStatic
        fun confirmBundle(handler: SubscriptionHandler?, bundleId: Long, planId: Long, paymentIntentId: String?, paymentMethodId: String?, status: String, onSuccess: MNAction, onError: MNConsumer<CommandError>) {
                if (requireNetworkAndUser(onError)) {
                        return
                }

                // The deep-link bundle token, or null when there is none, goes with the
                // confirmation. This ties it to the same token the purchase used.
                sendCommand(
                    handler,
                    commandService2.confirmBuyBundle(currentNetworkId, bundleId, planId, paymentIntentId, paymentMethodId, status, DeepLinkContext.getBundleTokenOrNull(), userAuth),
                    { onSuccess.run() },
                    onError
                )
        }

        @JvmStatic
        fun changeBundlePlan(handler: SubscriptionHandler?, bundleId: Long, newPlanId: Long, onSuccess: MNAction, onError: MNConsumer<CommandError>) {
                if (requireNetworkAndUser(onError)) {
                        return
                }

                sendCommand(
                    handler,
                    commandService2.changeBundlePlan(currentNetworkId, bundleId, newPlanId, userAuth),
                    { onSuccess.run() },
                    onError
                )
        }

        @JvmStatic
        fun cancelBundle(handler: SubscriptionHandler?, bundleId: Long, onSuccess: MNAction, onError: MNConsumer<CommandError>) {
                if (requireNetworkAndUser(onError)) {
                        return
                }

                sendCommand(
                    handler,
                    commandService2.cancelBundle(currentNetworkId, bundleId, userAuth),
                    { onSuccess.run() },
                    onError
                )
        }

        /**
         * The network comes from the query options, not from the current network, so this can list
         * bundles of a network the user has not entered.
         */
        @JvmStatic
        fun getBundles(handler: SubscriptionHandler?, bundleQueryOptions: BundleQueryOptions, onSuccess: MNConsumer<ListData<BundleThinData>>, onError: MNConsumer<CommandError>) {
                val networkId = bundleQueryOptions.networkId
                // External-only listings use app auth. Anything else uses user auth for that
                // network, and AuthUtil falls back when no user auth exists.
                val auth = if (bundleQueryOptions.isExternalOnly)
                        appAuth
                else
                        AuthUtil.getUserAuthWithFallback(networkId)

                sendCommand(
                    handler,
                    commandService2.getBundles(
                        networkId,
                        auth,
                        bundleQueryOptions.getSpaceIdsValue(),
                        bundleQueryOptions.getExcludedBundleIdsValue(),
                        bundleQueryOptions.getSpaceTypesValue(),
                        bundleQueryOptions.getSortValue(),
                        bundleQueryOptions.getBundleTypeValue()
                    ),
                    onSuccess,
                    onError
                )
        }

        /**
         * Shortcut that targets the intermediate community.
         */
        @JvmStatic
        fun getBundle(handler: SubscriptionHandler?, bundleId: Long, onSuccess: MNConsumer<BundleData>, onError: MNConsumer<CommandError>) {
                getBundle(handler, Community.intermediate(true).id, bundleId, onSuccess, onError)
        }

        @JvmStatic
        fun getBundle(handler: SubscriptionHandler?, networkId: Long, bundleId: Long, onSuccess: MNConsumer<BundleData>, onError: MNConsumer<CommandError>) {
                // Always uses app auth, so a bundle can be read before sign-in. The deep-link
                // bundle token is attached when present.
                sendCommand(
                    handler,
                    commandService2.getBundle(networkId, bundleId, DeepLinkContext.getBundleTokenOrNull(), appAuth),
                    onSuccess,
                    onError
                )
        }

        @JvmStatic
        fun getBundleProducts(handler: SubscriptionHandler?, bundleId: Long, page: Int, perPage: Int, onSuccess: MNConsumer<ListData<SearchResultData>>, onError: MNConsumer<CommandError>) {
                // Guarded because the request below reads Community.intermediate(true).id.
                if (requireIntermediateNetwork(onError)) {
                        return
                }
                sendCommand(
                    handler,
                    commandService2.getBundleProducts(Community.intermediate(true).id, bundleId, appAuth, page, perPage),
                    onSuccess,
                    onError
                )
        }

        @JvmStatic
        fun getBundlesMembers(handler: SubscriptionHandler?, bundleId: Long, page: Int, perPage: Int, queryOptions: MemberQueryOptions, onSuccess: MNConsumer<ListData<MemberData>>, onError: MNConsumer<CommandError>) {
                // Unlike getBundleProducts, there is no intermediate-network guard here. It uses
                // the active auth with fallback instead of app auth, and the member filter comes
                // from queryOptions.
                sendCommand(
                    handler,
                    commandService2.getBundleMembers(Community.intermediate(true).id, bundleId, AuthUtil.getActiveAuthWithFallback(), queryOptions.filterQueryValue, page, perPage),
                    onSuccess,
                    onError
                )
        }

        // endregion Billing
}
