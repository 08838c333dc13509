/*
 * Shows the confirmation step for buying a bundle with a plan, laid out as collapsible billing,
 * payment and price breakdown sections. For paid plans it first loads the billing countries and
 * the customer's saved data in parallel behind a spinner; free plans build the body at once. When
 * a section expands through its listener, the other two collapse and show a one-line summary. The
 * breakdown's confirm button runs startPurchase, which leads to submitPurchase and
 * PaymentController.buyBundle, ending in onPurchaseSuccess or onPurchaseError. Every billing
 * address the sections use comes from resolveBillingAddress, which picks the customer's saved
 * address or the address typed into the form.
 */
package com.syrino.android.views.fragments.payment

import android.content.Intent
import android.os.Bundle
import android.view.View
import com.syrino.android.R
import com.syrino.android.extensions.getDp
import com.syrino.android.extensions.getIfNotBlank
import com.syrino.android.extensions.getString as getResourceString
import com.syrino.android.extensions.getStringTemplate
import com.syrino.android.managers.app.AppUtil
import com.syrino.android.models.FragmentModel
import com.syrino.android.models.component.composite.BillingSelectorModel
import com.syrino.android.models.component.composite.PaymentSelectorModel
import com.syrino.android.models.component.composite.PriceBreakdownModel
import com.syrino.android.models.component.generic.CollapsibleContainerModel
import com.syrino.android.models.data.BillingAddress
import com.syrino.android.models.data.Card
import com.syrino.android.models.data.PriceBreakdownPayload
import com.syrino.android.models.data.SpaceInfo
import com.syrino.android.models.json.data.finance.BillingCountryData
import com.syrino.android.models.json.data.finance.BundleData
import com.syrino.android.models.json.data.finance.CustomerData
import com.syrino.android.models.json.data.finance.PlanData
import com.syrino.android.models.json.data.finance.PurchasedBundleData
import com.syrino.android.models.utils.ToastUtil
import com.syrino.android.presenters.PaymentController
import com.syrino.android.presenters.network.CommandError
import com.syrino.android.presenters.network.NetworkPresenter
import com.syrino.android.presenters.utils.BroadcastUtil
import com.syrino.android.presenters.utils.ParallelExecutor
import com.syrino.android.utils.PaymentUtils
import com.syrino.android.views.component.composite.BillingSelectorComposite
import com.syrino.android.views.component.composite.PaymentSelectorComposite
import com.syrino.android.views.component.composite.PriceBreakdownComposite
import com.syrino.android.views.component.composite.PriceBreakdownDriver
import com.syrino.android.views.component.generic.CollapsibleContainerComponent
import com.syrino.android.views.component.generic.DividerComponent
import com.syrino.android.views.component.generic.PlaceholderComponent
import com.syrino.android.views.dialogs.component.FullScreenContainerDialog
import com.syrino.android.views.navigation.FragmentNavigator
import com.syrino.android.views.navigation.PopupNavigation
import com.syrino.android.views.utils.DialogUtil
import java.io.Serializable
import timber.log.Timber

/**
 * create stores the bundle and plan as serializable arguments under the keys bundle and plan.
 */
@PopupNavigation
class PaymentConfirmFragment : BasePaymentFragment<PaymentConfirmFragment>() {

    /**
     * Set only in populateBody. The later `!!` uses rely on the body having been built before any
     * purchase or expansion callback runs.
     */
    private var breakdownDriver: PriceBreakdownDriver? = null

    /**
     * Rebuilt from the current network on every read, so each check sees the network's current
     * billing rules.
     */
    private val space: SpaceInfo
        get() = SpaceInfo.createFromCurrentNetwork()

    /**
     * Always false for free plans. It is read live, so a plan change from the breakdown toggle
     * changes its value for later checks.
     */
    private val requiresBillingAddress: Boolean
        get() = !selectedPlan.isFree && space.isBillingAddressRequired

    /** Composite Components **/
    private val billingSelector = BillingSelectorComposite(BillingSelectorModel())
    internal val paymentSelector = PaymentSelectorComposite(PaymentSelectorModel())
    private val priceBreakdown = PriceBreakdownComposite(PriceBreakdownModel())

    /** Data **/
    private var billingAddress = BillingAddress.empty()
    /**
     * Stays empty for free plans. The isEmpty check below decides whether a paid plan fetches it.
     */
    private var customerData = CustomerData()
    /**
     * Filled by the countries task. It stays empty on the free-plan path, which never fetches.
     */
    private var countries = listOf<BillingCountryData>()

    /** Stripe Callback Forwarding */
    override fun onFragmentResult(requestId: String, result: Serializable?)
    {
        // Base handling runs first, then every result is also handed to PaymentController so that
        // payment callbacks requested by this fragment reach it.
        super.onFragmentResult(requestId, result)
        PaymentController.handleStripeCallback(this, requestId, result)
    }

    override fun onSetupComponents() {
        super.onSetupComponents()

        setTitle(PaymentUtils.getConfirmationPageTitle(selectedPlan))
        // Free plans need neither countries nor customer data, so the body is built straight away
        // from the empty defaults.
        if (selectedPlan.isFree) {
            populateBody()
        } else {
            // The spinner is removed only on success. On an error the dialog appears and the
            // spinner stays in place.
            val spinner = PlaceholderComponent.darkSpinnerTallPlaceholder()
            addBodyComponent(spinner)

            ParallelExecutor().apply {
                // Fetch the billing countries list
                addTask(ParallelExecutor.ParallelTask("Fetching countries list", true) { onSuccess, onFailure ->
                    NetworkPresenter.getBillingCountries(this@PaymentConfirmFragment, { listData ->
                        countries = listData.items

                        // Set the billing country to the one marked as current
                        countries.firstOrNull { it.isCurrent }?.let { billingAddress.country = it }

                        // Tells the executor this task has finished. The pre-selected country is
                        // written into the typed address before the body reads it.
                        onSuccess.run()
                    }, onFailure)
                })

                // Fetch the customer data if it is not loaded yet
                if (customerData.isEmpty() && !selectedPlan.isFree) {
                    // The callback writes to the fragment's field through a qualified `this`,
                    // because the lambda parameter shadows the field's name.
                    addTask(ParallelExecutor.ParallelTask("Fetching card data", false) { onSuccess, onFailure ->
                        PaymentController.fetchCustomerData { customerData ->
                            this@PaymentConfirmFragment.customerData = customerData
                            onSuccess.run()
                        }
                    })
                }

                // Runs after all tasks report success. The body is added first and the spinner
                // removed after it.
                execute({
                    populateBody()
                    removeBodyComponent(spinner)
                }, { error ->
                    DialogUtil.showError(error)
                })
            }
        }
    }

    private fun populateBody()
    {
        // Captured once, so the closures below keep this plan even if the breakdown toggle later
        // replaces selectedPlan.
        val plan = selectedPlan

        // Expand the first section that still needs input
        val expandBillingSelector = requiresBillingAddress && !billingSelector.model.hasSavedAddress()
        val expandPaymentSelector = !plan.isFree
                && !expandBillingSelector
                && !paymentSelector.model.hasSavedCard()

        // Add Billing Selector components, if billing is required
        if (requiresBillingAddress) {
            billingSelector
                .withVerticalMarginRes(R.dimen.pixel_4dp)
                .withHorizontalMarginsRes(R.dimen.pixel_8dp)

            billingSelector.model.apply {
                isExpanded = expandBillingSelector
                // Applies the starting state at once. A collapsed section gets its summary line
                // straight away.
                setSectionExpanded(billingSelector, isExpanded)
                setContrastStyle(0)

                requiresFullAddress = space.isBillingAddressRequired
                savedAddress = BillingAddress.createFromCustomer(customerData)
                countriesList = countries

                // Runs before billing toggles. On opening it re-validates a section that was
                // flagged and does not use the saved address, loads the typed address, and
                // collapses the other sections. On closing it flags the header when the chosen
                // address is not full.
                preExpansionListener = {
                    if (isExpanded) {
                        if (hasHeaderError && !billingSelector.savedAddressSelected()) {
                            billingSelector.performValidation()
                        }
                        billingSelector.model.setNewAddress(billingAddress)
                        setSectionExpanded(paymentSelector, false)
                        setSectionExpanded(priceBreakdown, false)
                        setSectionExpanded(billingSelector, true)
                    } else {
                        hasHeaderError = !billingSelector.currentlySelectedAddress.isFull
                    }
                }

                // Closes billing and opens the next section: the breakdown for a free plan,
                // otherwise payment.
                nextButtonClickListener = {
                    isExpanded = false

                    val scrollToComponent = if (plan.isFree) priceBreakdown else paymentSelector
                    scrollToView(scrollToComponent.rootView)
                    scrollToComponent.toggleExpansion(true)
                }
            }

            addBodyComponent(billingSelector)
            billingSelector.renderAndPopulate()
        }

        // Add Payment Selector components, if the selected plan is not Free
        if (!plan.isFree) {
            // The saved card goes into the model before the section is configured and rendered.
            if (customerData.hasCard)
                paymentSelector.model.setSavedCard(customerData.card)

            paymentSelector
                .withVerticalMarginRes(R.dimen.pixel_4dp)
                .withHorizontalMarginsRes(R.dimen.pixel_8dp)

            paymentSelector.model.apply {
                isExpanded = expandPaymentSelector
                setSectionExpanded(paymentSelector, isExpanded)
                setContrastStyle(0)
                // The payment section needs the address that is actually in use. It is refreshed
                // on each expansion because the billing choice may have changed since.
                billingAddress = resolveBillingAddress()
                countriesList = countries
                // Tax details are collected in the payment section only when the network does not
                // require a billing address.
                collectTaxInformation = !space.isBillingAddressRequired

                // Validates and refreshes the payment section before it expands or collapses
                preExpansionListener = {
                    if (isExpanded) {
                        if (hasHeaderError && !paymentSelector.savedCardSelected()) {
                            paymentSelector.performValidation()
                        }

                        billingAddress = resolveBillingAddress()
                        setSectionExpanded(billingSelector, false)
                        setSectionExpanded(priceBreakdown, false)
                        setSectionExpanded(paymentSelector, true)
                    } else {
                        hasHeaderError = !paymentSelector.isSelectedCardValid()
                    }
                }

                // Moves on only when a saved card is chosen or the new card form validates.
                // Otherwise the section stays open, showing the validation result.
                nextButtonClickListener = {
                    if (paymentSelector.savedCardSelected() || paymentSelector.performValidation()) {
                        isExpanded = false
                        val scrollToComponent = priceBreakdown
                        scrollToView(scrollToComponent.rootView)
                        scrollToComponent.toggleExpansion(true)
                    }
                }
            }

            addBodyComponent(paymentSelector)
            paymentSelector.renderAndPopulate()
        } else {
            // A free plan has no payment section, so a spacer keeps the breakdown apart from what
            // is above it.
            addBodyComponent(DividerComponent.spaceDivider(R.dimen.pixel_32dp.getDp()))
        }

        // Add Price Breakdown Composite based on PriceBreakdownDriver
        breakdownDriver = PriceBreakdownDriver(
            priceBreakdown,
            PriceBreakdownPayload.create(getBundle(), plan, customerData),
            true,
            0
        ).setOnConfirmClickListener {
            Timber.d("Confirm Button Clicked from Driver")
            startPurchase()
        }.setOnToggleListener {
            // The driver reports the plan it toggled to. Storing it changes the later isFree and
            // requiresBillingAddress checks.
            selectedPlan = it
        }

        priceBreakdown
            .withTopMarginRes(R.dimen.pixel_4dp)
            .withBottomMarginRes(R.dimen.pixel_24dp)
            .withHorizontalMarginsRes(R.dimen.pixel_8dp)

        priceBreakdown.model.apply {
            isExpanded = !expandBillingSelector && !expandPaymentSelector
            preExpansionListener = {
                if (isExpanded) {
                    AppUtil.hideKeyboard()
                    // The work waits for the breakdown's next layout pass. The listener removes
                    // itself first, so it runs once per expansion. It collapses the other
                    // sections, then refreshes the driver with the current address and validity
                    // before repopulating.
                    priceBreakdown.rootView.addOnLayoutChangeListener(object: View.OnLayoutChangeListener {
                        override fun onLayoutChange(view: View, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
                            view.removeOnLayoutChangeListener(this)
                            setSectionExpanded(billingSelector, false)
                            setSectionExpanded(paymentSelector, false)
                            setSectionExpanded(priceBreakdown, true)

                            breakdownDriver!!.apply {
                                updateBillingInfo(resolveBillingAddress())
                                hasValidPaymentAndBillingData = isPaymentAndBillingValid()
                                // Tax is fetched once the address has its country and postal code.
                                if (resolveBillingAddress().isPartial)
                                    fetchTaxIfNeeded(TaxIdToggleConsumer(this@PaymentConfirmFragment))

                                populate(false)
                            }
                        }

                    })
                }
            }
        }

        // Seeds the driver with the starting validity before the breakdown is first rendered.
        breakdownDriver!!.let { driver ->
                driver.hasValidPaymentAndBillingData = isPaymentAndBillingValid()
                driver.populate(false)
            }
        // Applies the starting state, giving a collapsed breakdown its (empty) summary.
        setSectionExpanded(priceBreakdown, priceBreakdown.model.isExpanded)
        addBodyComponent(priceBreakdown)
        priceBreakdown.renderAndPopulate()
    }

    // Expanding clears the header error and summary, collapsing shows a summary of the section
    private fun setSectionExpanded(component: CollapsibleContainerComponent<*, *>, expanded: Boolean) = when {
        expanded -> with(component.model as CollapsibleContainerModel) {
            hasHeaderError = false
            clearContentSummary()
        }
        else -> (component.model as CollapsibleContainerModel).collapseAndSetContentSummary(
            summaryTextForComponent(component)
        )
    }

    /**
     * Billing shows the primary address line, or the localized "edit" text when that line is
     * blank. Payment with last digits 4242 shows ending_in_template filled with 4242, or "edit"
     * when none are known. Any other component, such as the breakdown, gets an empty summary.
     */
    private fun summaryTextForComponent(component: CollapsibleContainerComponent<*, *>): String {
        val edit = getResourceString(R.string.edit)
        return when (component) {
            billingSelector -> billingSelector.currentlySelectedAddress.addressLinePrimary.getIfNotBlank(edit)
            paymentSelector -> paymentSelector.getSelectedCardLast4Digits()
                .takeIf { it.isNotBlank() }
                ?.let { getStringTemplate(R.string.ending_in_template, it) } ?: edit
            else -> ""
        }
    }

    // The customer's saved address applies when a saved address or saved card is selected
    private fun resolveBillingAddress(): BillingAddress =
        if (requiresBillingAddress && billingSelector.savedAddressSelected()
            || !requiresBillingAddress && paymentSelector.savedCardSelected()
        ) {
            BillingAddress.createFromCustomer(customerData)
        } else {
            billingAddress
        }

    /**
     * The card form is locked and the driver marked busy before anything is sent. A free plan or a
     * saved card submits with no card. A new card is first built and validated, and a null result
     * unlocks the form and clears busy so the user can correct it.
     */
    private fun startPurchase() {
        val plan = selectedPlan

        AppUtil.hideKeyboard()
        AppUtil.clearCurrentFocus()

        if (!plan.isFree) {
            paymentSelector.setCardFormReadOnly(true)
        }

        Timber.d("Beginning Purchase Process...")

        breakdownDriver!!.toggleBusy(true)

        if (plan.isFree || paymentSelector.savedCardSelected()) {
            Timber.d("Payment method already saved or not required. Executing purchase...")
            submitPurchase(null)
        } else {
            val card = PaymentController.buildAndValidateCard(paymentSelector, this)
            if (card != null) {
                submitPurchase(card)
            } else {
                breakdownDriver!!.toggleBusy(false)
                paymentSelector.setCardFormReadOnly(false)
            }
        }
    }

    private fun submitPurchase(card: Card?) {
        val plan = selectedPlan
        val bundle = this.getBundle()

        Timber.d(
            "Buying Bundle [%s] with selected plan [%s]...",
            bundle.name,
            plan.name
        )
        breakdownDriver!!.toggleBusy(true)
        AppUtil.hideKeyboard()

        // Read before buying. It picks the resubscribed wording instead of the just-purchased
        // wording for the success toast.
        val isResubscribing = bundle is PurchasedBundleData && bundle.isPendingCancellation

        PaymentController.buyBundle(
            this, bundle, plan.id, card,
            {
                // Success finishes only after PaymentController's post-purchase step runs its
                // callback.
                PaymentController.onBundleBuyOrCancel {
                    onPurchaseSuccess(isResubscribing, bundle)
                }
            },
            { error ->
                onPurchaseError(bundle, error)
            }
        )
    }

    private fun onPurchaseSuccess(isResubscribing: Boolean, bundle: BundleData)
    {
        Timber.d("Purchase Successful")

        breakdownDriver!!.toggleBusy(false)

        // Callers learn of the purchase in two ways: a return intent flag and a local broadcast.
        // Then the full-screen container is closed.
        FragmentNavigator.setReturnIntent(Intent().putExtra("Key::payment_success", true))
        BroadcastUtil.sendLocalBroadcast("event:data:payment_success", Bundle())
        FullScreenContainerDialog.forceDismissIfShowing()

        ToastUtil.showDefault(
            getStringTemplate(
                when (isResubscribing) {
                    true -> R.string.resubscribed_template
                    else -> R.string.just_purchased_template
                }, bundle.name
            )
        )
        PaymentUtils.showPaymentCoachmarkIfNeeded()
    }

    private fun onPurchaseError(bundle: BundleData, error: CommandError) {
        // HTTP 410 means the plan is gone. After unlocking the form, the info dialog closes the
        // whole full-screen flow when dismissed. Any other error unlocks the form and shows the
        // error, leaving the user on this page.
        if (error.isStatus(410)) {
            breakdownDriver!!.toggleBusy(false)
            paymentSelector.setCardFormReadOnly(false)

            DialogUtil.showInfo(
                getStringTemplate(
                    R.string.plan_no_longer_available_template,
                    bundle.name
                ),
                onDismissed = { dismissFullScreen() }
            )
        } else {
            Timber.w("Could not purchase the bundle: %s", error.message)
            breakdownDriver!!.toggleBusy(false)
            paymentSelector.setCardFormReadOnly(false)
            DialogUtil.showError(error)
        }
    }

    private fun dismissFullScreen() = FullScreenContainerDialog.forceDismissIfShowing()

    override fun onCreateFragmentModel(): FragmentModel {
        // Falls back to the base model when getFragmentModel returns null.
        return getFragmentModel() ?: super.onCreateFragmentModel()
    }

    /**
     * When the network does not require a billing address, a partial address or a valid card is
     * enough for billing. Example: not required, partial address and valid card give true && true,
     * so the result is true. Free plans are always valid.
     */
    private fun isPaymentAndBillingValid(): Boolean {
        val billingValid = resolveBillingAddress().isFull
                || (!space.isBillingAddressRequired
                && (paymentSelector.isSelectedCardValid() || resolveBillingAddress().isPartial))

        return selectedPlan.isFree || (billingValid && paymentSelector.isSelectedCardValid())
    }

    companion object {
        fun create(
            bundle: BundleData,
            plan: PlanData
        ): PaymentConfirmFragment {
            val fragment = PaymentConfirmFragment()
            // Each value is cast to Serializable, so BundleData and PlanData instances must be
            // Serializable, or the cast throws ClassCastException.
            val arguments = fragment.arguments ?: Bundle()
            linkedMapOf<String, Any>("bundle" to bundle, "plan" to plan).forEach { (key, value) ->
                arguments.putSerializable(key, value as Serializable)
            }
            fragment.arguments = arguments
            return fragment
        }
    }
}
