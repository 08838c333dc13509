/*
 * Shows the plan details for one purchased bundle inside settings. On setup it adds a spinner,
 * fetches the latest copy of the bundle by the id it was given, and then builds rows for the price
 * summary, warnings, plan details, access, billing and invoices. Every render step reads the
 * shared `bundle` field, which each fetch replaces. Resubscribing marks the button busy and may go
 * through a card payment flow or an expiring-network prompt. It then buys the bundle, waits for
 * `PaymentController`, fetches the bundle again and rebuilds the page through `refreshContent`.
 */
package com.syrino.android.views.fragments.settings

import android.content.Intent
import android.os.Bundle

import com.syrino.android.R
import com.syrino.android.extensions.getString
import com.syrino.android.extensions.getStringTemplate
import com.syrino.android.extensions.iff
import com.syrino.android.managers.app.AppConfig
import com.syrino.android.managers.app.AppUtil
import com.syrino.android.models.FragmentModel
import com.syrino.android.models.component.generic.ButtonModel
import com.syrino.android.models.component.generic.NavigationButtonModel
import com.syrino.android.models.component.settings.SettingsLabelModel
import com.syrino.android.models.constants.SubscriptionStatus
import com.syrino.android.models.data.Community
import com.syrino.android.models.data.SpaceInfo
import com.syrino.android.models.json.data.PaymentResponseData
import com.syrino.android.models.json.data.finance.InvoiceData
import com.syrino.android.models.json.data.finance.PlanData
import com.syrino.android.models.json.data.finance.PurchasedBundleData
import com.syrino.android.models.utils.ToastUtil
import com.syrino.android.presenters.ContentController
import com.syrino.android.presenters.PaymentController
import com.syrino.android.presenters.callbacks.MNAction
import com.syrino.android.presenters.link.DeepLinkContext
import com.syrino.android.presenters.network.CommandError
import com.syrino.android.presenters.network.NetworkPresenter
import com.syrino.android.presenters.time.TimeKeeper
import com.syrino.android.presenters.utils.HackUtil
import com.syrino.android.views.component.generic.PlaceholderComponent
import com.syrino.android.views.component.generic.TextComponent
import com.syrino.android.views.navigation.FragmentNavigator
import com.syrino.android.views.navigation.PopupNavigation
import com.syrino.android.views.utils.DialogUtil

import java.io.Serializable

import timber.log.Timber

@PopupNavigation
class SettingsPlanFragment : BaseSettingsFragment<SettingsPlanFragment>() {

    /**
     * Set in onCreate from the arguments, where only its id is read before the fetch in
     * onSetupComponents replaces it; each later fetch replaces it again.
     */
    private lateinit var bundle: PurchasedBundleData
    /**
     * One instance is kept so the same component that was added can be removed once the fetch
     * succeeds.
     */
    private val loadingPlaceholder = PlaceholderComponent.darkSpinnerPlaceholder()

    /**
     * Reuses a model that already exists, so the base class builds a new one only when none is
     * set.
     */
    override fun onCreateFragmentModel(): FragmentModel {
        return if (fragmentModel != null) {
            fragmentModel
        } else {
            super.onCreateFragmentModel()
        }
    }

    /**
     * Runs the base handling first, then passes every result to PaymentController so Stripe flows
     * started from this screen can finish.
     */
    override fun onFragmentResult(requestId: String, result: Serializable?) {
        super.onFragmentResult(requestId, result)
        PaymentController.handleStripeCallback(this, requestId, result)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // If the "bundle" argument is absent, an empty PurchasedBundleData is used, so the
        // non-null assertion does not throw for a missing argument.
        bundle = getArgumentSafe("bundle", PurchasedBundleData())!!
    }

    override fun onSetupComponents() {
        super.onSetupComponents()

        // The spinner stays in the body until the fetch succeeds; the error path below does not
        // remove it.
        addBodyComponent(loadingPlaceholder)

        NetworkPresenter.getPurchasedBundle(
            this,
            bundle.id,
            {
                removeBodyComponent(loadingPlaceholder)

                // Assigned before any render call, because every render method reads the field
                // rather than taking the response as a parameter.
                bundle = it

                val plan = bundle.getPlan()
                setTitle(bundle.name)
                renderHeaderAndWarnings()
                renderPlanDetails(plan)
                // Runs after all body components for the plan have been added.
                renderAndPopulate()
            },
            {
                Timber.e(it)
                // There is nothing to show without the bundle, so dismissing the error leaves the
                // screen.
                DialogUtil.showError(it) {
                    goBack()
                }
            }
        )
    }

    private fun goBack() {
        FragmentNavigator.handleBackPressed()
    }

    /**
     * Clears the body and reruns onSetupComponents, which shows the spinner and fetches the bundle
     * from the network again; scrolling is posted so it runs after the current pass.
     */
    private fun refreshContent() {
        clearBodyComponents()
        onSetupComponents()
        post { this.scrollToTop() }
    }

    private fun renderHeaderAndWarnings() {
        setPriceSummary(bundle)
        addPastDueSubscriptionDangerBoxIfNecessary(this, bundle)
    }

    /**
     * Checks run in this order: subscription, then one-time purchase, then free. If none match,
     * only the spacer is added.
     */
    private fun renderPlanDetails(plan: PlanData) {
        if (plan.isSubscription) {
            renderSubscriptionPlan(plan)
        } else if (plan.isOneTimePurchase) {
            renderPurchasedPlan(plan)
        } else if (plan.isFree) {
            renderFreePlan()
        }

        addSpacer()
    }

    private fun renderSubscriptionPlan(plan: PlanData) {
        Timber.d("Entering Subscription Plan Mode...")

        addSection(R.string.plan_details)
        renderAccessInfo()
        // Uses the pending plan when one exists, so a monthly subscription with a scheduled switch
        // to yearly shows the annual cycle.
        addLabeledText(R.string.subscription_billing_cycle, iff(bundle.getPendingPlanIfAvailable().isYearly, R.string.annual, R.string.monthly))
        addLabeledText(R.string.start_date, TimeKeeper.formatMonthDayYear(bundle.subscription.startedAt))

        // The next billing date is hidden only when the subscription ends at period end with no
        // pending plan; with a pending plan the period end is still shown.
        if (bundle.subscription.cancelAtPeriodEnd && !bundle.hasPendingPlan()) {
            // No next billing date for a subscription that ends without a scheduled switch
        } else {
            addLabeledText(R.string.next_billing_date, TimeKeeper.formatMonthDayYear(bundle.subscription.currentPeriodEnd))
        }

        // Cost rows are skipped for Apple payments, here and in the one-time purchase view.
        if (!bundle.isApplePayment) {
            addLabeledText(R.string.subscription_cost, bundle.getPendingPlanIfAvailable().buildPriceAmountText())
        }

        // When cancelling at period end without a pending plan, the status shows "canceled"
        // whatever the real status is. The resubscribe controls, billing and invoices are then
        // rendered, and the method returns early so the switch, cancel and support buttons below
        // are not added.
        if (bundle.subscription.cancelAtPeriodEnd) {
            if (bundle.hasPendingPlan()) {
                addLabeledText(
                    getString(R.string.status),
                    SubscriptionStatus.getDisplayString(bundle.subscription.status),
                    getStatusColorRes(bundle.subscription.status)
                )
            } else {
                addLabeledText(
                    getString(R.string.status),
                    SubscriptionStatus.getDisplayString("canceled"),
                    getStatusColorRes("canceled")
                )

                if (!bundle.isApplePayment) {
                    if (bundle.canResubscribe) {
                        addText(getStringTemplate(R.string.resubscribe_template, TimeKeeper.formatMonthDayYear(bundle.subscription.currentPeriodEnd)))
                        addSimpleButton(false, R.string.resubscribe) {
                            onResubscribeClicked(plan, it)
                        }.withTopMarginRes(R.dimen.pixel_16dp)
                        addSimpleButton(false, R.string.contact_support) {
                            openReportProblemFromResubscribe(it)
                        }.withTopMarginRes(R.dimen.pixel_8dp)
                    }
                }

                renderBillingInfo()
                renderInvoices()
                return
            }
        } else {
            addLabeledText(
                getString(R.string.status),
                SubscriptionStatus.getDisplayString(bundle.subscription.status),
                getStatusColorRes(bundle.subscription.status)
            )
        }

        if (!bundle.isApplePayment) {
            if (bundle.canResubscribe) {
                // Switching is offered only for dual plans whose subscription is active, trialing
                // or past due.
                val isDualPlanWithAlternative = bundle.isDualPlan && (bundle.subscription.isActiveOrTrialing || bundle.subscription.isPastDue)

                if (isDualPlanWithAlternative) {
                    // The opposite of the pending plan if there is one, otherwise of the current
                    // plan. Example: monthly with a pending yearly plan offers monthly again.
                    val oppositePlan = bundle.getOppositePlan(bundle.getPendingPlanIfAvailable())

                    addSimpleButton(false, getStringTemplate(R.string.switch_to_subscription_template, oppositePlan.getIntervalText())) {
                        onSwitchPlanClicked(oppositePlan, it)
                    }
                }

                // Sits 8dp below the switch button when that button is shown, otherwise 24dp below
                // the rows.
                addSimpleButton(false, R.string.cancel_subscription) {
                    onCancelClicked(it)
                }.withTopMarginRes(iff(isDualPlanWithAlternative, R.dimen.pixel_8dp, R.dimen.pixel_24dp))
            }
        }

        // Always added on this path. Apple payments never get buttons above it here, so they use
        // the 24dp gap; other payments use 8dp.
        addSimpleButton(false, R.string.contact_support) {
            openReportProblemFromActive(it)
        }.withTopMarginRes(iff(bundle.isApplePayment, R.dimen.pixel_24dp, R.dimen.pixel_8dp))

        renderBillingInfo()
        renderInvoices()
    }

    /**
     * Without a saved card, this starts the payment flow with the bundle's first plan and releases
     * the button when the flow calls back. With a card, external bundles are bought at once; other
     * bundles first check for an expiring network subscription.
     */
    private fun onResubscribeClicked(plan: PlanData, button: ButtonModel) {
        Timber.d("Resubscribing...")

        if (!bundle.hasCard()) {
            button.markBusy()

            PaymentController.beginPaymentFlow(
                bundle,
                bundle.firstPlan,
                { button.markIdle() },
                this::ignoreFragmentResult,
            )
        } else {
            button.markBusy()

            // Wrapped so the same purchase can run immediately or after the user confirms the
            // expiry prompt.
            val performBuy = MNAction { resubscribe(plan, button) }

            if (bundle.isExternalBundle) {
                performBuy.run()
            } else {
                PaymentController.checkExpiringNetworkSubscription {
                    confirmExpiringSubscription(plan, performBuy, button, it)
                }
            }
        }
    }

    /**
     * The button stays busy until either the error callback or the refetch after payment releases
     * it.
     */
    private fun resubscribe(plan: PlanData, button: ButtonModel) {
        NetworkPresenter.buyBundle(
            this,
            bundle.id,
            plan.id,
            DeepLinkContext.getBundleTokenOrNull(),
            null,
            { onResubscribePaymentDone(button, it) },
            { onResubscribeError(button, plan, it) }
        )
    }

    /**
     * The payment response is not read; the refetch waits until PaymentController's buy-or-cancel
     * handling calls back.
     */
    private fun onResubscribePaymentDone(button: ButtonModel, response: PaymentResponseData) {
        PaymentController.onBundleBuyOrCancel {
            refetchBundleAfterResubscribe(button)
        }
    }

    private fun refetchBundleAfterResubscribe(button: ButtonModel) {
        NetworkPresenter.getPurchasedBundle(
            this,
            bundle.id,
            { onBundleRefetched(button, it) },
            { onRefetchError(button, it) }
        )
    }

    /**
     * Releases the button and shows the toast before rebuilding, because refreshContent clears and
     * re-adds every body component.
     */
    private fun onBundleRefetched(button: ButtonModel, updatedBundle: PurchasedBundleData) {
        bundle = updatedBundle
        button.markIdle()
        ToastUtil.showDefault(getStringTemplate(R.string.resubscribed_template, bundle.name))

        refreshContent()

        renderAndPopulate()
    }

    /**
     * The bundle field is left unchanged, so the page keeps its earlier contents.
     */
    private fun onRefetchError(button: ButtonModel, error: CommandError) {
        button.markIdle()

        Timber.d("Could not refetch bundle: %s", error.message)
        DialogUtil.showError(error)
    }

    /**
     * Only the button is reset; the bundle and page stay as they were.
     */
    private fun onResubscribeError(button: ButtonModel, plan: PlanData, error: CommandError) {
        button.markIdle()
        Timber.d("Could not resubscribe to bundle %s with plan %s because: %s", bundle.id, plan.id, error.message)
        DialogUtil.showError(error)
    }

    /**
     * hasExpiringVip comes from PaymentController's check. When it is true the user must confirm
     * in a dialog; when it is false the purchase runs straight away.
     */
    private fun confirmExpiringSubscription(
        plan: PlanData,
        performBuy: MNAction,
        button: ButtonModel,
        hasExpiringVip: Boolean
    ) {
        if (hasExpiringVip) {
            Timber.d("Network plan has been canceled and will expire. Showing prompt...")

            DialogUtil.showExpiringNetworkSubscriptionDialog(bundle, plan) {
                onExpiryConfirmed(performBuy, button, it)
            }
        } else {
            performBuy.run()
        }
    }

    /**
     * Declining only releases the button; no purchase request is sent.
     */
    private fun onExpiryConfirmed(performBuy: MNAction, button: ButtonModel, userContinues: Boolean) {
        if (userContinues) {
            Timber.d("User chose to continue the purchase anyway...")
            performBuy.run()
        } else {
            button.markIdle()
        }
    }

    /**
     * All four report-problem handlers open the same configured link and ignore the button passed
     * in.
     */
    private fun openReportProblemFromResubscribe(button: ButtonModel) {
        AppUtil.launchBrowser(AppConfig.reportProblemLink)
    }

    /**
     * While trialing, a dialog is shown instead of opening the toggle screen; otherwise the toggle
     * screen opens for a result, which arrives through onFragmentResult.
     */
    private fun onSwitchPlanClicked(oppositePlan: PlanData, button: ButtonModel) {
        if (bundle.subscription.isTrialing) {
            DialogUtil.showNoPlanToggleDuringTrialDialog(oppositePlan)
        } else {
            FragmentNavigator.showFragmentForResult(SettingsPlanToggleFragment.create(bundle))
        }
    }

    /**
     * The cancel screen receives the bundle as it is currently held, including any refetched copy.
     */
    private fun onCancelClicked(button: ButtonModel) {
        FragmentNavigator.showFragment(SettingsCancelFragment.create(bundle))
    }

    private fun openReportProblemFromActive(button: ButtonModel) {
        AppUtil.launchBrowser(AppConfig.reportProblemLink)
    }

    /**
     * The date comes from the purchase record, not the subscription. The billing section is added
     * only for Apple payments.
     */
    private fun renderPurchasedPlan(plan: PlanData) {
        Timber.d("Entering Purchased Plan Mode...")

        addSection(R.string.plan_details)
        renderAccessInfo()
        addLabeledText(R.string.purchase_date, TimeKeeper.formatMonthDayYear(bundle.purchase.createdAt))

        if (!bundle.isApplePayment) {
            addLabeledText(R.string.purchase_cost, plan.buildPriceAmountText())
        }

        addLabeledText(
            getString(R.string.status),
            SubscriptionStatus.getDisplayString("paid"),
            getStatusColorRes("paid")
        )
        addSimpleButton(false, R.string.contact_support) {
            openReportProblemFromPurchase(it)
        }

        if (bundle.isApplePayment) {
            renderBillingInfo()
        }

        renderInvoices()
    }

    private fun openReportProblemFromPurchase(button: ButtonModel) {
        AppUtil.launchBrowser(AppConfig.reportProblemLink)
    }

    /**
     * The date here is read from the subscription record even though the plan is free; no billing
     * or invoice sections are added.
     */
    private fun renderFreePlan() {
        Timber.d("Entering Free Plan Mode...")

        addSection(R.string.plan_details)
        renderAccessInfo()
        addLabeledText(R.string.purchase_date, TimeKeeper.formatMonthDayYear(bundle.subscription.createdAt))
        addLabeledText(R.string.purchase_cost, R.string.free)
        addLabeledText(
            getString(R.string.status),
            SubscriptionStatus.getDisplayString("paid"),
            getStatusColorRes("paid")
        )
        addSimpleButton(false, R.string.contact_support) {
            openReportProblemFromFree(it)
        }
    }

    private fun openReportProblemFromFree(button: ButtonModel) {
        AppUtil.launchBrowser(AppConfig.reportProblemLink)
    }

    /**
     * A single-product bundle gets one plain row. A multi-product bundle gets a tappable row that
     * opens the product list, plus, for external bundles, a tappable membership row that opens
     * network info.
     */
    private fun renderAccessInfo() {
        Timber.d("Adding Provides Access Information...")

        if (bundle.isSingleProductBundle) {
            Timber.d("Single Product")

            if (bundle.isExternalBundle) {
                // Throws if the current community has no name.
                addLabeledText(R.string.provides_membership_to, Community.current().name!!)
            } else {
                addLabeledText(
                    R.string.provides_access_to,
                    SpaceInfo(bundle.firstProduct).spaceTitle
                )
            }
        } else {
            Timber.d("Multiple Products")

            if (bundle.isExternalBundle) {
                addLabeledButton(R.string.provides_membership_to, Community.current().name!!) { openNetworkInfo(it) }
            }

            val hasGroups = bundle.hasGroupProducts()
            val hasCourses = bundle.hasCourseProducts()

            // Chooses the label from the mix of product types. Example: groups only with
            // totalCount 3 uses groups_template with 3. The else branch covers both courses only
            // and neither type.
            val providesAccessText =
                when {
                    hasGroups && hasCourses ->
                        getStringTemplate(R.string.groups_and_courses_template, bundle.products.totalCount)
                    hasGroups ->
                        getStringTemplate(R.string.groups_template, bundle.products.totalCount)
                    else ->
                        getStringTemplate(R.string.courses_template, bundle.products.totalCount)
                }

            addLabeledButton(R.string.provides_access_to, providesAccessText) {
                openProductsList(it)
            }
        }
    }

    private fun openNetworkInfo(model: SettingsLabelModel) {
        ContentController.selectNetworkInfo().go()
    }

    private fun openProductsList(model: SettingsLabelModel) {
        FragmentNavigator.showFragment(SettingsProductsFragment.forBundle(bundle))
    }

    /**
     * Apple payments always get the section header, but the manage-subscription text only for
     * subscriptions. Stripe payments get the section and manage button only for subscriptions.
     */
    private fun renderBillingInfo() {
        Timber.d("Adding Billing Information...")

        if (bundle.isApplePayment) {
            Timber.d("Purchased with Apple")

            addSection(R.string.billing_information)

            if (bundle.isSubscription()) {
                addTextWithLinkHandler(R.string.apple_manage_purchase_subscription, this::handleAppleManageLink)
                    .withTopMarginRes(R.dimen.pixel_24dp)
            }
        } else {
            Timber.d("Purchased with Stripe")

            if (bundle.isSubscription()) {
                addSection(R.string.billing_information)
                addButton(R.string.manage_billing_info) { launchBillingInfo(it) }
            }
        }
    }

    /**
     * The tapped link is matched against string resources; any other link does nothing.
     */
    private fun handleAppleManageLink(component: TextComponent?, link: String?) {
        if (link == getString(R.string.store_url)) {
            AppUtil.launchBrowser(AppConfig.subscriptionAppleManageLink)
        } else if (link == getString(R.string.help_url)) {
            AppUtil.launchBrowser(AppConfig.helpPageLink)
        }
    }

    private fun launchBillingInfo(button: NavigationButtonModel) {
        Timber.d("Launching Billing Information...")

        // Stays busy until PaymentController calls back.
        button.markBusy()

        PaymentController.launchBillingInfo { button.markIdle() }
    }

    private fun renderInvoices() {
        Timber.d("Adding Invoices...")

        // With no invoices, no section header is added either.
        if (!bundle.hasInvoices()) {
            Timber.d("No Invoices Found. Skipping")
            return
        }

        addSection(R.string.invoices)

        // Relies on items being non-null whenever hasInvoices is true; each invoice gets one row
        // labelled with its date.
        for (invoice in bundle.invoices.items!!) {
            addButton(TimeKeeper.formatMonthDayYear(invoice.invoicedAt)) { openInvoice(invoice, it) }
        }
    }

    private fun openInvoice(invoice: InvoiceData, button: NavigationButtonModel) {
        Timber.d("Opening Invoice...")

        AppUtil.launchBrowser(invoice.link)
    }

    // Maps a subscription, purchase or invoice status to the color shown next to it
    private fun getStatusColorRes(status: String): Int {
        // Active, paid and trialing share one value, both past-due variants share another,
        // canceled has its own, and any other status falls to the default.
        return when (status) {
            "active" -> 105
            "paid" -> 105
            "trialing" -> 105

            "canceled" -> 119
            "past_due" -> 115
            "past_due_incomplete" -> 115

            else -> 5
        }
    }

    /**
     * Has the signature beginPaymentFlow needs for its result callback.
     */
    private fun ignoreFragmentResult(intent: Intent) {
        // The payment flow result is not used here
    }

    companion object {
        /**
         * Attaches the bundle under the "bundle" key that onCreate reads.
         */
        fun create(bundle: PurchasedBundleData) =
            SettingsPlanFragment().also {
                HackUtil.attachFragmentArgs(it, mapOf(
                    "bundle" to bundle
                ))
            }
    }
}
