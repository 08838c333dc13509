/*
 * Drives a price breakdown composite from a shared payload: it builds the model for the chosen
 * bundle and plan, including subtitle, legal footnote, features, badge, tax and amounts due, then
 * marks it dirty so the view redraws. Tax is fetched asynchronously when the payload says it is
 * required and possible; the tax-in-progress flag doubles as a render trigger, since every change
 * to it repopulates the model. Plan switches, the tax callbacks and the public populate call all
 * end in populateData. Confirm and toggle events go out to listeners registered through the fluent
 * setters.
 */
package com.syrino.android.views.component.composite

import com.syrino.android.R
import com.syrino.android.extensions.appendWithSpace
import com.syrino.android.extensions.getString
import com.syrino.android.extensions.getStringTemplate
import com.syrino.android.models.component.composite.PriceBreakdownModel
import com.syrino.android.models.data.BillingAddress
import com.syrino.android.models.data.Community
import com.syrino.android.models.data.PriceBreakdownPayload
import com.syrino.android.models.data.SpaceInfo
import com.syrino.android.models.data.User
import com.syrino.android.models.json.data.finance.BundleData
import com.syrino.android.models.json.data.finance.PlanData
import com.syrino.android.models.json.data.finance.PurchasedBundleData
import com.syrino.android.models.json.data.finance.TaxData
import com.syrino.android.models.view.BadgeModel
import com.syrino.android.presenters.callbacks.MNCallback
import com.syrino.android.presenters.callbacks.MNConsumer
import com.syrino.android.presenters.network.CommandError
import com.syrino.android.presenters.time.TimeKeeper
import com.syrino.android.utils.PaymentUtils
import com.syrino.android.views.fragments.about.plans.ExternalPlanAboutFragment
import com.syrino.android.views.fragments.about.plans.ProductListPopup
import com.syrino.android.views.fragments.component.DynamicComponentFragment
import com.syrino.android.views.fragments.onboarding.Onboarding
import com.syrino.android.views.navigation.FragmentNavigator
import org.apache.commons.text.WordUtils
import timber.log.Timber

class PriceBreakdownDriver(
    private val component: PriceBreakdownComposite,
    private val payload: PriceBreakdownPayload,
    private val isConfirmationPage: Boolean,
    private val contrastStyle: Int
) {
    /**
     * Custom getters re-read the payload on every access, so once setPlanData replaces
     * payload.planData, every later use of plan sees the new plan without extra bookkeeping.
     */
    private val bundle: BundleData get() = payload.bundleData
    private val plan: PlanData get() = payload.planData

    val isTaxBeingCalculated
        get() = taxBeingCalculated

    /**
     * Guards against overlapping tax requests and against plan switches while a request is
     * pending.
     */
    private var taxBeingCalculated = false
    private var confirmListener: MNConsumer<PlanData>? = null
    private var toggleListener: MNConsumer<PlanData>? = null
    /**
     * Set from outside and only consulted on the confirmation page when deciding whether to
     * disable the confirm button. Changing it does not repopulate on its own.
     */
    var hasValidPaymentAndBillingData = false


    /**
     * Listeners are wired first. If fetchTaxIfNeeded starts a request, it has already rendered
     * once through setIsTaxBeingCalculated(true), so populateData runs only when no fetch began.
     */
    init {
        component.apply {
            setOnButtonClickListener { onConfirmClicked() }
            setOnSeeMoreClickListener { onSeeMoreClicked() }
            setOnSwitchToggleListener { _, toggle -> onPlanSwitchToggled(toggle) }
        }

        val didFetchTax = fetchTaxIfNeeded()

        if (!didFetchTax) {
            populateData(true)
        }
    }

    //region Public API
    fun setOnConfirmClickListener(handler: MNConsumer<PlanData>): PriceBreakdownDriver = apply {
        confirmListener = handler
    }

    fun setOnToggleListener(handler: MNConsumer<PlanData>): PriceBreakdownDriver = apply {
        toggleListener = handler
    }

    /**
     * Only flips the model's busy state; unlike populateData it does not call markDirty.
     */
    fun toggleBusy(busy: Boolean) : PriceBreakdownDriver = apply {
        if (busy) {
            component.model.markBusy()
        }
        else {
            component.model.markIdle()
        }
    }

    fun isConfirmButtonWithinScrollBounds(fragment : DynamicComponentFragment) : Boolean{
        return component.isConfirmButtonWithinScrollBounds(fragment)
    }

    /**
     * Every change of the flag rebuilds the whole model with a rerender, which is how the loading
     * state appears and disappears around a tax request.
     */
    fun setIsTaxBeingCalculated(isBeing: Boolean) {
        taxBeingCalculated = isBeing
        populateData(true)
    }

    /**
     * Returns true only when a request was actually started, in which case the caller can skip its
     * own populateData. The guards run in order: not required, missing country or zip, already in
     * flight.
     */
    fun fetchTaxIfNeeded(onSuccess: MNConsumer<Boolean>? = null): Boolean {
        if(!payload.isTaxCalculationRequired) {
            Timber.d("Tax calculation is not required. Will not fetch tax amount.")
            return false
        }
        if (!payload.canCalculateTax) {
            Timber.d("Tax calculation is not possible, there is missing data. Country code: '${payload.addressCountryCode}', zipCode: '${payload.addressZip}'")
            return false
        }
        if (isTaxBeingCalculated) {
            Timber.d("Tax is already being calculated.")
            return false
        }
        setIsTaxBeingCalculated(true)
        // On success the tax is stored and the flag cleared, which repopulates, and then onSuccess
        // gets the tax-id validity. On failure onSuccess is never called.
        PaymentUtils.fetchTax(bundle.id, plan.id, payload.addressZip, payload.addressCountryCode, payload.taxId,
            {
                onTaxFetched(it, onSuccess)
            }, {
                onTaxFetchFailed(it)
            })
        return true
    }

    private fun onTaxFetched(taxData: TaxData, onSuccess: MNConsumer<Boolean>?) {
        payload.taxData = taxData
        setIsTaxBeingCalculated(false)
        onSuccess?.accept(taxData.isTaxIdValid)
    }

    private fun onTaxFetchFailed(error: CommandError) {
        // clear tax data on fail, so the state can be rendered properly
        payload.taxData = TaxData.EMPTY
        setIsTaxBeingCalculated(false)
    }

    /**
     * Only changes the payload; nothing here refetches tax or re-renders, so callers follow up
     * with fetchTaxIfNeeded or populate.
     */
    fun updateBillingInfo(billingAddress: BillingAddress) {
        payload.updateBillingInfo(billingAddress)
    }

    fun populate(rerender: Boolean) {
        populateData(rerender)
    }
    //endregion

    //region Helpers
    private fun applyPlanSwitch(isYearly: Boolean) {
        if (isTaxBeingCalculated) {
            Timber.d("Cannot toggle plans when tax is being calculated. The UI is supposed to be disabled")
            return
        }
        val planData = if (isYearly) bundle.secondPlan else bundle.firstPlan
        setPlanData(planData)
        val didFetchTax = fetchTaxIfNeeded()
        if (!didFetchTax) {
            populateData(true)
        }
    }

    /**
     * Rebuilds all model fields from the current bundle, plan and payload on each call; rerender
     * decides whether the model is marked dirty at the end.
     */
    private fun populateData(rerender: Boolean) {
        val priceEntry =
            PriceBreakdownModel.PriceEntry()
                .setTitle(if (bundle.isExternalBundle && bundle.isSingleProductBundle) Community.intermediate(true).name else bundle.name)
                .setTitleClickListener(::onPlanNameClicked)
                .setPrice(plan.amount)
                .setSubTitle(getSubtitle())

        if (bundle.isMultiProductBundle && isConfirmationPage) {
            priceEntry.setFeaturesList(getFeaturesList())
        }
        // Counts products not included in items, e.g. totalCount 7 with 4 items gives 3 more.
        if (bundle.products.totalCount > bundle.products.items.size) {
            priceEntry.setMoreFeatureCount(bundle.products.totalCount - bundle.products.items.size)
        }

        if (plan.hasFreeTrial()) {
            priceEntry.setBadge(createTrialBadge())
        }
        // A resubscription needs all three: the user already owns the bundle, it is a purchased
        // bundle, and it is pending cancellation.
        val isResub = User.current().hasAcquiredBundle(bundle.id) &&
             (bundle is PurchasedBundleData)
                && (bundle as PurchasedBundleData).isPendingCancellation

        component.model.apply {
            setIsConfirmationPage(this@PriceBreakdownDriver.isConfirmationPage)
            setContrastStyle(this@PriceBreakdownDriver.contrastStyle)
            setHeaderTitle(PaymentUtils.getPriceBreakdownHeaderText(bundle, plan, isConfirmationPage()))
            // Entries are cleared before the single entry is added, so repeated populates do not
            // pile up rows.
            clearPriceEntries()
            setPriceCurrency(plan.currency)
            setButtonText(PaymentUtils.getPriceBreakdownHeaderText(bundle, plan, isConfirmationPage()))
            setFootnote(getLegalFooter())
            setTaxInformationWithPayload(payload)
            addPriceEntry(priceEntry)
            setIsResubscription(isResub)
        }

        component.setIsTaxBeingCalculated(isTaxBeingCalculated)

        // Disabled if the bundle is already purchased, if the payload forbids continuing, or on
        // the confirmation page without valid payment and billing data.
        val shouldDisableConfirmButton = PaymentUtils.hasPurchasedBundle(bundle)
            || !payload.canContinueBuying
            || (!hasValidPaymentAndBillingData && isConfirmationPage)
        component.apply {
            setButtonStyle(103)
            setButtonEnabled(!shouldDisableConfirmButton)
        }

        // Only the first tax line is added, e.g. amount 1000 plus a tax of 80 gives 1080, or 1000
        // when no tax data exists. With a trial or a resubscription, 0 is due today and 1080
        // later.
        val priceAmount = plan.amount + (payload.taxData.taxes.firstOrNull()?.amount ?: 0)
        if (plan.hasFreeTrial() || isResub) {
            component.model.setPriceDueToday(0)
            component.model.setPriceDueLater(priceAmount)
        } else {
            component.model.setPriceDueToday(priceAmount)
        }

        // The interval toggle is shown only for bundles with more than one plan; it is set to
        // yearly when the current plan is the bundle's second plan.
        if (bundle.planCount > 1) {
            val isYearly = bundle.secondPlan.id == plan.id
            component.model.setMultipleIntervals(true)
                .setAnnualDiscount(bundle.annualDiscountPercent)
                .toggleInterval(isYearly)
        }

        if (rerender) {
            component.model.markDirty()
        }
    }

    /**
     * Already purchased bundles get no footnote. Off the confirmation page it is a short review
     * note, with the cancel text added for subscriptions.
     */
    private fun getLegalFooter(): String {
        val builder = StringBuilder()
        if (PaymentUtils.hasPurchasedBundle(bundle)) {
            return ""
        }

        val isCancelableSubscription = plan.isSubscription
        if (isConfirmationPage) {
            if (plan.isOneTimePurchase) {
                builder.append(R.string.one_time_payment_access_member_template.getStringTemplate())
                    .appendWithSpace(R.string.payments_non_refundable)
                    .appendWithSpace(R.string.authorize_mighty_payments)
                    .appendWithSpace(R.string.see_purchases_in_settings)
            } else if (plan.isFree) {
                builder.append(R.string.free_plan_no_payment_required.getString())
            } else {
                val community = Community.current()
                val isTaxId = community.isFeatureEnabled(250)
                val isAutomaticTax = community.isFeatureEnabled(251)
                // With the tax-id feature on, the text says tax is included when automatic tax is
                // also on and excluded otherwise; with it off, the tax text is empty.
                val taxText = if (isTaxId) (if (isAutomaticTax) R.string.tax_including.getString() else
                    R.string.tax_excluding.getString()
                )
                else ""

                // Trial subscriptions mention the trial length before the price; both subscription
                // branches then add the payment authorization and settings sentences.
                if (plan.hasFreeTrial()) {
                    builder.append(R.string.cancel_any_time.getString())
                        .appendWithSpace(
                            R.string.payment_confirm_legal_text_subscription_free_trial_template,
                            TimeKeeper.getDaysAsText(plan.trialPeriodDays, true),
                            plan.buildPriceAmountText(),
                            taxText
                        )
                } else {
                    builder.append(R.string.cancel_any_time.getString())
                        .appendWithSpace(R.string.subscription_auto_renew_template, plan.buildPriceAmountText(), taxText)
                }
                builder.appendWithSpace(R.string.authorize_mighty_payments)
                    .appendWithSpace(R.string.manage_subscription_in_settings)
            }
        } else {
            builder.append(R.string.review_purchase_later.getString())
            if (isCancelableSubscription) {
                builder.append(" ").append(R.string.cancel_any_time.getString())
            }
        }
        return builder.toString()
    }

    /**
     * Free plans get no interval text, and any interval other than one_time or year is described
     * as monthly. A trial appends the date trialPeriodDays from today, worded as due for one-time
     * purchases and as starting for subscriptions.
     */
    private fun getSubtitle(): String {
        val builder = StringBuilder()
        if (!plan.isFree) {
            val interval = plan.interval
            when (interval) {
                "one_time" -> builder.append(R.string.one_time_payment.getString())
                "year" -> builder.append(R.string.annual_subscription.getString())
                else -> builder.append(R.string.monthly_subscription.getString())
            }
        }
        if (plan.hasFreeTrial()) {
            if (plan.isOneTimePurchase) {
                builder.appendWithSpace(
                    R.string.due_template,
                    TimeKeeper.getFutureDateFromToday(plan.trialPeriodDays)
                )
            } else {
                builder.appendWithSpace(
                    R.string.starting_template,
                    TimeKeeper.getFutureDateFromToday(plan.trialPeriodDays)
                )
            }
        }

        return builder.toString()
    }

    /**
     * Feeds the feature list, which populateData uses only for multi-product bundles on the
     * confirmation page. There is one access line per listed product, not per totalCount.
     */
    private fun getFeaturesList(): ArrayList<String> {
        val features = ArrayList<String>()
        if (bundle.isExternalBundle) {
            // external bundles list the membership itself as the first entry
            features.add(R.string.membership_to_template.getStringTemplate())
        }
        bundle.products.items.forEach {
            val info = SpaceInfo(it)
            features.add(R.string.access_to_template.getStringTemplate(info.spaceTitle))
        }
        return features
    }

    /**
     * Passes the plan current at click time, so a prior toggle is reflected.
     */
    private fun onConfirmClicked() {
        Timber.d("Confirm Button Clicked")
        MNCallback.safeInvoke(confirmListener, plan)
    }

    private fun onSeeMoreClicked() {
        Timber.d("See More Button Clicked")
        FragmentNavigator.showFragment(ProductListPopup.forBundle(bundle, plan))
    }

    /**
     * The listener runs even when applyPlanSwitch returned early because tax was pending, in which
     * case it receives the unchanged plan.
     */
    private fun onPlanSwitchToggled(isYearly: Boolean) {
        Timber.d("Plan Switch Toggled: %s", isYearly)
        applyPlanSwitch(isYearly)
        toggleListener?.accept(plan)
    }

    /**
     * Opens the plan page only while onboarding is active; otherwise the click does nothing.
     */
    private fun onPlanNameClicked() {
        if (Onboarding.isActive) {
            Timber.d("Plan Name Clicked")
            FragmentNavigator.showFragment(ExternalPlanAboutFragment.createLite(bundle))
        }
    }

    /**
     * The badge text is the capitalized trial length, colored with the associated space's button
     * colors.
     */
    private fun createTrialBadge(): BadgeModel {
        val associatedSpace = bundle.associatedSpace

        return BadgeModel.createSimpleBadge(R.string.x_free_template.getStringTemplate(
            WordUtils.capitalize(TimeKeeper.getDaysAsText(plan.trialPeriodDays))
        ),
        associatedSpace.theme.buttonColor,
        associatedSpace.theme.textOnButtonColor)
    }

    /**
     * Writes into the shared payload, so the plan getter and any other holder of this payload see
     * the change.
     */
    private fun setPlanData(data: PlanData) {
        payload.planData = data
    }
    //endregion
}
