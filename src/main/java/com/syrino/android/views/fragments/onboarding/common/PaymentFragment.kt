/*
 * Runs the payment confirmation step of onboarding. It shows a title and the signed-in email, then
 * up to three collapsible sections (billing address, payment card, price breakdown), and turns the
 * breakdown's confirm action into a purchase. For paid plans a spinner stays up while the billing
 * countries and, when no customer was passed in, the customer record load in parallel; the
 * executor's success callback then builds the sections. The sections behave as an accordion: each
 * pre-expansion listener collapses the other two into a one-line summary. Instance members hold
 * the state, and companion functions take the fragment as `target` and act as the callbacks.
 */
package com.syrino.android.views.fragments.onboarding.common

import android.content.Intent
import android.view.View

import com.syrino.android.R
import com.syrino.android.extensions.getDp
import com.syrino.android.extensions.getIfNotBlank
import com.syrino.android.extensions.getString as getResourceString
import com.syrino.android.extensions.getStringTemplate
import com.syrino.android.extensions.isNotNull
import com.syrino.android.extensions.visible
import com.syrino.android.managers.app.App
import com.syrino.android.managers.app.AppUtil
import com.syrino.android.models.FragmentModel
import com.syrino.android.models.component.composite.BillingSelectorModel
import com.syrino.android.models.component.composite.PaymentSelectorModel
import com.syrino.android.models.component.composite.PriceBreakdownModel
import com.syrino.android.models.data.BillingAddress
import com.syrino.android.models.data.Card
import com.syrino.android.models.data.Community
import com.syrino.android.models.data.PriceBreakdownPayload
import com.syrino.android.models.data.SpaceInfo
import com.syrino.android.models.data.User
import com.syrino.android.models.json.data.ListData
import com.syrino.android.models.json.data.finance.BillingCountryData
import com.syrino.android.models.json.data.finance.BundleData
import com.syrino.android.models.json.data.finance.CardData
import com.syrino.android.models.json.data.finance.CustomerData
import com.syrino.android.models.json.data.finance.PlanData
import com.syrino.android.models.json.data.space.CommunityData
import com.syrino.android.presenters.PaymentController
import com.syrino.android.presenters.callbacks.MNAction
import com.syrino.android.presenters.callbacks.MNCallback
import com.syrino.android.presenters.callbacks.MNConsumer
import com.syrino.android.presenters.network.CommandError
import com.syrino.android.presenters.network.NetworkPresenter
import com.syrino.android.presenters.utils.HackUtil
import com.syrino.android.presenters.utils.ParallelExecutor
import com.syrino.android.utils.PaymentUtils
import com.syrino.android.views.component.composite.BillingSelectorComposite
import com.syrino.android.views.component.composite.PaymentSelectorComposite
import com.syrino.android.views.component.composite.PriceBreakdownComposite
import com.syrino.android.views.component.composite.PriceBreakdownDriver
import com.syrino.android.views.component.generic.CollapsibleContainerComponent
import com.syrino.android.views.component.generic.DividerComponent
import com.syrino.android.views.component.generic.PlaceholderComponent
import com.syrino.android.views.component.generic.TextComponent
import com.syrino.android.views.fragments.onboarding.BaseOnboardingFragment
import com.syrino.android.views.fragments.onboarding.Onboarding
import com.syrino.android.views.utils.DialogHelper
import com.syrino.android.views.utils.DialogUtil

import java.io.Serializable
import java.net.HttpURLConnection

import timber.log.Timber

class PaymentFragment : BaseOnboardingFragment() {
    /**
     * These three getters read on every access and are never cached, so they reflect whatever the
     * current network and `userCredentials` hold at that moment.
     */
    private val space get() = SpaceInfo.createFromCurrentNetwork()
    private val plan get() = userCredentials.plan
    private val bundle get() = userCredentials.bundle
    /**
     * Unlike the getters above, this is computed once, when the fragment is constructed. It
     * decides whether the billing section exists at all: only for paid plans in spaces that
     * require a billing address.
     */
    private val useBillingAddress = !plan.isFree && space.isBillingAddressRequired
    /**
     * Chooses the address the purchase uses. The customer's stored address wins when billing is
     * shown and its saved address is picked, or when billing is hidden and the saved card is
     * picked. In every other case the typed address in `userCredentials` is used. For example, if
     * billing is required and the user chose a new address, the typed address is returned.
     */
    private val activeBillingAddress: BillingAddress
        get() = when {
            (useBillingAddress && billingSelector.savedAddressSelected()) || (!useBillingAddress && paymentSelector.savedCardSelected()) -> {
                BillingAddress.createFromCustomer(customer)
            }
            else -> userCredentials.billingAddress
        }

    /**
     * Stays null until `populateBodyComponents` builds it. Every `!!` use (purchase, form reset,
     * breakdown expansion) relies on the sections having been populated first.
     */
    private var priceBreakdownDriver: PriceBreakdownDriver? = null

    /**
     * The section composites live as long as the fragment. `buildSectionSummary` matches a
     * component against these exact fields.
     */
    private val billingSelector = BillingSelectorComposite(BillingSelectorModel())
    internal val paymentSelector = PaymentSelectorComposite(PaymentSelectorModel())
    private val priceBreakdown = PriceBreakdownComposite(PriceBreakdownModel())

    private lateinit var titleComponent: TextComponent
    /**
     * Starts empty. It is replaced either by the "customer" argument or by `onCustomerLoaded`, and
     * `isEmpty` decides whether a fetch is queued and whether a saved card is offered.
     */
    private var customer: CustomerData = CustomerData()
    private var billingCountries: List<BillingCountryData> = emptyList()

    override fun onResume() {
        super.onResume()
        // Navigation is locked on every resume. Only a successful purchase, plan-invalid recovery
        // or the sign-out callback sets it again.
        setCanNavigate(false)
    }

    /**
     * Reuses an already assigned model, so repeated calls do not replace the one in use. Only the
     * first call falls through to the base implementation.
     */
    override fun onCreateFragmentModel(): FragmentModel {
        return if (fragmentModel != null) {
            fragmentModel
        } else {
            super.onCreateFragmentModel()
        }
    }

    override fun onFragmentResult(requestId: String, result: Serializable?) {
        super.onFragmentResult(requestId, result)
        // Every result is passed on to `PaymentController` after the base handling, and the
        // controller picks what to do by `requestId`.
        PaymentController.handleStripeCallback(this, requestId, result)
    }

    //////////////
    // Entrance //
    //////////////

    override fun onSetupComponents() {
        toggleTitleBar(true)
        toggleNetworkAvatar(true)
        setNetworkAvatar(Community.current().avatarUrl)
        toggleTitleButton(true)
        setTitleButton(R.string.sign_out)

        // The title text depends on the plan and is produced by `PaymentUtils`. The component is
        // kept in a field rather than only added.
        titleComponent = TextComponent
            .create(PaymentUtils.getConfirmationPageTitle(plan), 2097184)
            .withTopMarginRes(R.dimen.pixel_24dp)
            .withDefaultHorizontalMargins()

        addBodyComponent(titleComponent)
        addBodyComponent(
            TextComponent.create(
                getStringTemplate(
                    R.string.signed_in_as_template,
                    User.current().email
                ),
                4214784
            )
                .withDefaultHorizontalMargins()
                .withTopMarginRes(R.dimen.pixel_8dp)
                .withBottomMarginRes(R.dimen.pixel_24dp)
        )

        // A free plan needs no card, customer or country list, so its sections are built
        // immediately with no network work.
        if (plan.isFree) {
            populateBodyComponents()
        } else {
            // Uses the customer passed through `create`, falling back to an empty record when the
            // argument is absent.
            customer = getArgumentSafe("customer", CustomerData())

            // The spinner is removed by `replacePlaceholder` on success. The error callback only
            // shows a dialog.
            val placeholder = PlaceholderComponent.whiteSpinnerTallPlaceholder()
            addBodyComponent(placeholder)

            // Queue the background tasks
            val parallelExecutor = ParallelExecutor()
            parallelExecutor.addTask(
                ParallelExecutor.ParallelTask("Fetching countries list", true) { successAction, onError ->
                    fetchBillingCountries(this, successAction, onError)
                }
            )
            // Customer data is fetched only when none came in through the arguments.
            if (customer.isEmpty() && !plan.isFree) {
                parallelExecutor.addTask(
                    ParallelExecutor.ParallelTask("Fetching customer data", false) { success, error ->
                        fetchCustomerData(this, success, error)
                    }
                )
            }

            // Execute background tasks and populate page
            parallelExecutor.execute(
                {
                    // Builds the real sections and then drops the spinner, using the data the
                    // tasks stored on the fragment.
                    replacePlaceholder(
                        this,
                        placeholder
                    )
                },
                { showErrorDialog(it) }
            )
        }

        // Back and Next are always hidden here. With several bundles, the bar shows only the "more
        // purchase options" action; with one bundle, the whole bar is hidden.
        footerNavBar.showBackButton(false)
        footerNavBar.showNextButton(false)
        if (Community.current().hasMultipleBundles()) {
            footerNavBar.visible(true)
            footerNavBar.showActionButton(true)
            footerNavBar.setActionButtonText(R.string.more_purchase_options)
            footerNavBar.setOnActionClickListener { onMoreBuyingOptionsClicked(this) }
        } else {
            footerNavBar.visible(false)
        }
    }

    private fun populateBodyComponents() {
        // At most one section starts expanded. Billing opens when it is used and has no saved
        // address; payment opens for a paid plan when billing did not open and no card is saved;
        // the breakdown opens when neither did. Example: a paid plan with billing required, a
        // saved address and no saved card leaves billing collapsed and opens payment.
        val billingSectionInitiallyExpanded = useBillingAddress && !billingSelector.model.hasSavedAddress()
        val paymentSectionInitiallyExpanded =
            !plan.isFree && !billingSectionInitiallyExpanded && !paymentSelector.model.hasSavedCard()

        if (useBillingAddress) {
            billingSelector.withVerticalMarginRes(R.dimen.pixel_4dp)
            billingSelector.withHorizontalMarginsRes(R.dimen.pixel_8dp)
            billingSelector.model.apply {
                isExpanded = billingSectionInitiallyExpanded
                setSectionExpanded(billingSelector, isExpanded)
                contrastStyle = 1
                // Only reached when billing is required, so a full address is requested here.
                requiresFullAddress = space.isBillingAddressRequired
                savedAddress = BillingAddress.createFromCustomer(customer)
                countriesList = billingCountries
                // The listeners receive the model as `this`. The explicit `this@PaymentFragment`
                // passes the fragment as `target`.
                preExpansionListener = { onBillingPreExpansion(this, billingSelector, this@PaymentFragment) }
                nextButtonClickListener = { onBillingNextClicked(this, this@PaymentFragment, it) }
            }

            addBodyComponent(billingSelector)
            billingSelector.renderAndPopulate()
        }

        if (!plan.isFree) {
            // A saved card is offered only when a customer record was loaded or passed in.
            if (customer.isNotEmpty())
                paymentSelector.model.setSavedCard(customer.card)
            paymentSelector.withVerticalMarginRes(R.dimen.pixel_4dp)
            paymentSelector.withHorizontalMarginsRes(R.dimen.pixel_8dp)
            paymentSelector.model.apply {
                isExpanded = paymentSectionInitiallyExpanded
                setSectionExpanded(paymentSelector, isExpanded)
                contrastStyle = 1
                // This is a snapshot taken at build time. `onPaymentPreExpansion` refreshes it
                // each time the section opens, because the billing choice may change in between.
                billingAddress = activeBillingAddress
                countriesList = billingCountries
                // When the space does not demand a billing address, the card form collects tax
                // information instead.
                collectTaxInformation = !space.isBillingAddressRequired

                preExpansionListener = { onPaymentPreExpansion(this, paymentSelector, this@PaymentFragment) }
                nextButtonClickListener = { onPaymentNextClicked(this@PaymentFragment, this, it) }
            }
            addBodyComponent(paymentSelector)
            paymentSelector.renderAndPopulate()
        } else {
            addBodyComponent(DividerComponent.spaceDivider(getDp(R.dimen.pixel_32dp)))
        }

        // The payload combines bundle, plan and customer. Confirm starts the purchase, and
        // toggling a plan writes the new choice into the credentials.
        priceBreakdownDriver = PriceBreakdownDriver(
            priceBreakdown,
            PriceBreakdownPayload.create(bundle, plan, customer),
            true,
            1
        ).setOnConfirmClickListener {
            onPlanSelected(this)
        }.setOnToggleListener {
            saveSelectedPlan(this, it)
        }
        priceBreakdown.withTopMarginRes(R.dimen.pixel_4dp)
        priceBreakdown.withBottomMarginRes(R.dimen.pixel_24dp)
        priceBreakdown.withHorizontalMarginsRes(R.dimen.pixel_8dp)
        priceBreakdown.model.apply {
            isExpanded = !billingSectionInitiallyExpanded && !paymentSectionInitiallyExpanded
            // Readiness is set before the first populate so the initial confirm state matches the
            // current card and address data.
            priceBreakdownDriver!!.hasValidPaymentAndBillingData = isPurchaseReady()
            priceBreakdownDriver!!.populate(false)
            setSectionExpanded(priceBreakdown, isExpanded)
            preExpansionListener = { onPriceBreakdownPreExpansion(this, priceBreakdown, this@PaymentFragment) }
        }
        addBodyComponent(priceBreakdown)
        priceBreakdown.renderAndPopulate()
    }

    /**
     * Expanding clears the header error and the summary. Collapsing replaces the content with the
     * text from `buildSectionSummary`.
     */
    private fun setSectionExpanded(component: CollapsibleContainerComponent<*, *>, expanded: Boolean) {
        if (expanded) {
            component.model.apply {
                hasHeaderError = false
                clearContentSummary()
            }
        } else {
            component.model.apply {
                collapseAndSetContentSummary(buildSectionSummary(component))
            }
        }
    }

    /**
     * Billing shows its primary address line, payment shows "ending in" plus the last four digits,
     * and each falls back to the "edit" string when blank. Example: last four "4242" gives the
     * ending-in template filled with 4242. Any other component, such as the breakdown, gets an
     * empty summary.
     */
    private fun buildSectionSummary(component: CollapsibleContainerComponent<*, *>): String {
        val default = getResourceString(R.string.edit)
        return when (component) {
            billingSelector -> billingSelector.currentlySelectedAddress.addressLinePrimary.getIfNotBlank(default)
            paymentSelector -> paymentSelector.getSelectedCardLast4Digits().takeIf { it.isNotBlank() }?.let {
                getStringTemplate(R.string.ending_in_template, it)
            } ?: default
            else -> ""
        }
    }

    // Free plans are always ready; paid plans need a usable billing address and a valid card
    private fun isPurchaseReady() =
        plan.isFree || ((activeBillingAddress.isFull || ((!space.isBillingAddressRequired &&
            (paymentSelector.isSelectedCardValid() || activeBillingAddress.isPartial))))
            && paymentSelector.isSelectedCardValid())

    /**
     * Hides the keyboard and locks the card form before the busy state. Every path below either
     * hands off to `buyBundle` with a reset callback, or unlocks and clears busy itself.
     */
    private fun startPurchase() {
        AppUtil.hideKeyboard()
        AppUtil.clearCurrentFocus()
        if (!plan.isFree) paymentSelector.setCardFormReadOnly(true)

        Timber.d("Beginning Purchase Process...")
        priceBreakdownDriver!!.toggleBusy(true)
        // A free plan or a saved card needs no new card, so `null` is passed.
        if (plan.isFree || paymentSelector.savedCardSelected()) {
            Timber.d("Payment method already saved or not required. Executing purchase...")
            buyBundle(null) { resetPurchaseForm(this) }
        } else {
            val card = PaymentController.buildAndValidateCard(paymentSelector, this)

            // A null card means building or validating it failed. The form is unlocked here so the
            // user can correct the details.
            if (card.isNotNull()) {
                buyBundle(card) { resetPurchaseFormAfterCardError(this) }
            } else {
                priceBreakdownDriver!!.toggleBusy(false)
                paymentSelector.setCardFormReadOnly(false)
            }
        }
    }

    /**
     * Buys with `plan.id` of the current plan. Success goes through `onBundleBuyOrCancel`, errors
     * through `onBuyBundleError`, and both carry `onProcessingComplete` so the form can be reset
     * later.
     */
    private fun buyBundle(card: Card?, onProcessingComplete: MNAction) {
        Timber.d("Buying Bundle [%s] with selected plan [%s]...", bundle.name, plan.name)

        PaymentController.buyBundle(
            this,
            bundle,
            plan.id,
            card,
            {
                onBundleBuyOrCancel(this, onProcessingComplete)
            },
            {
                onBuyBundleError(this, onProcessingComplete, it)
            }
        )
    }

    /**
     * The title button is set to sign out in setup, so the prompt here confirms signing out before
     * it happens.
     */
    override fun onTitleBarButtonClicked() {
        AppUtil.hideKeyboard()
        Timber.d("Cancel Payment Clicked...")
        DialogHelper.showCancelPurchasePrompt {
            onCancelConfirmed(this, it)
        }
    }

    /**
     * Leaving for other purchase options while a new, sufficiently edited card is entered on a
     * paid bundle first asks whether to keep that card. Otherwise the temporary card id is cleared
     * and plan reselection starts at once.
     */
    private fun onMoreBuyingOptions() {
        AppUtil.hideKeyboard()
        AppUtil.clearCurrentFocus()
        Timber.d("Beginning More Buying Options Alternate Flow...")
        if (!paymentSelector.savedCardSelected() && paymentSelector.model.isSufficientlyDirty() && !bundle.isFree) {
            Timber.d("New payment information found. Showing Save Card prompt...")
            // The action button shows loading until one of the save-prompt outcomes turns it off.
            footerNavBar.showActionButtonLoading(true)
            DialogHelper.showSavePaymentPrompt {
                onSavePaymentResult(this, it)
            }
        } else {
            userCredentials.clearTemporaryCardId()
            Onboarding.beginPlanReselection()
        }
    }

    companion object {

        /**
         * Both factories store the arguments under fixed keys. The overload with customer data
         * supplies "customer", which lets setup skip the customer fetch.
         */
        @JvmStatic
        fun create(bundle: BundleData, plan: PlanData): PaymentFragment {
            return PaymentFragment().also {
                HackUtil.attachFragmentArgs(
                    it,
                    mapOf(
                        "bundle" to bundle,
                        "plan" to plan
                    )
                )
            }
        }

        @JvmStatic
        fun create(bundle: BundleData, plan: PlanData, customerData: CustomerData): PaymentFragment {
            return PaymentFragment().also {
                HackUtil.attachFragmentArgs(
                    it,
                    mapOf(
                        "bundle" to bundle,
                        "plan" to plan,
                        "customer" to customerData
                    )
                )
            }
        }

        //////////////
        // Entrance //
        //////////////

        private fun fetchBillingCountries(
            target: PaymentFragment,
            successAction: MNAction,
            errorAction: MNConsumer<CommandError>
        ) {
            // On success the countries are stored before the executor is told this task finished.
            // Errors go straight to the executor's error handler.
            NetworkPresenter.getBillingCountries(
                target,
                {
                    onBillingCountriesLoaded(target, successAction, it)
                },
                errorAction
            )
        }

        private fun onBillingCountriesLoaded(
            target: PaymentFragment,
            successAction: MNAction,
            it: ListData<BillingCountryData>
        ) {
            // Stores the list and preselects as billing country the first entry flagged as
            // current. If none is flagged, the credentials' country is left as it was.
            target.billingCountries = it.items
            target.billingCountries
                .firstOrNull { country -> country.isCurrent }
                ?.let { country ->
                    target.userCredentials.billingAddress.country = country
                }
            successAction.run()
        }

        private fun fetchCustomerData(target: PaymentFragment, successAction: MNAction, errorAction: MNConsumer<CommandError>) {
            // Only the success path is wired here. The loaded record is stored on the fragment
            // before the executor is signalled.
            PaymentController.fetchCustomerData {
                onCustomerLoaded(target, successAction, it)
            }
        }

        private fun onCustomerLoaded(target: PaymentFragment, successAction: MNAction, it: CustomerData) {
            target.customer = it
            successAction.run()
        }

        private fun replacePlaceholder(
            target: PaymentFragment,
            placeholder: PlaceholderComponent
        ) {
            // Sections are added before the spinner is removed, which keeps content on screen
            // between the two steps.
            target.populateBodyComponents()
            target.removeBodyComponent(placeholder)
        }

        private fun showErrorDialog(it: CommandError) {
            DialogUtil.showError(it)
        }

        /////////////////
        // Footer Bar //
        ////////////////

        private fun onMoreBuyingOptionsClicked(target: PaymentFragment) {
            Timber.d("More Buying Options Clicked")
            target.onMoreBuyingOptions()
        }

        //////////////////
        // Title Button //
        //////////////////

        private fun onCancelConfirmed(target: PaymentFragment, it: Boolean) {
            // Nothing happens unless the prompt returned true. After sign-out, the callback's flag
            // decides whether navigation is allowed.
            if (it) {
                Timber.d("Confirmation to cancel payment selected...")
                App.signOut(target) {
                    target.setCanNavigate(it)
                }
            }
        }

        ///////////
        // Views //
        ///////////

        private fun onBillingPreExpansion(
            billingSelectorModel: BillingSelectorModel,
            billingSelector: BillingSelectorComposite,
            target: PaymentFragment
        ) {
            // When the model reports expanded, a header error on a new address triggers
            // re-validation. The form is reloaded from the credentials' typed address, and the
            // other sections are collapsed into summaries. Otherwise the header is flagged when
            // the selected address is not full.
            if (billingSelectorModel.isExpanded) {
                if (billingSelectorModel.hasHeaderError && !billingSelector.savedAddressSelected())
                    billingSelector.performValidation()

                billingSelector.model.newAddress = target.userCredentials.billingAddress
                target.setSectionExpanded(target.paymentSelector, false)
                target.setSectionExpanded(target.priceBreakdown, false)
                target.setSectionExpanded(billingSelector, true)
            } else {
                billingSelectorModel.hasHeaderError = !billingSelector.currentlySelectedAddress.isFull
            }
        }

        private fun onBillingNextClicked(
            billingSelectorModel: BillingSelectorModel,
            target: PaymentFragment,
            it: BillingSelectorModel
        ) {
            // Collapses billing and moves on. Free plans have no payment section, so they go
            // straight to the breakdown. Scrolling happens before expanding so the target is on
            // screen.
            billingSelectorModel.isExpanded = false
            val nextComponent: CollapsibleContainerComponent<*, *> = if (target.plan.isFree) {
                target.priceBreakdown
            } else {
                target.paymentSelector
            }
            target.scrollToView(nextComponent.rootView)
            nextComponent.toggleExpansion(true)
        }

        private fun onPaymentPreExpansion(
            paymentSelectorModel: PaymentSelectorModel,
            paymentSelector: PaymentSelectorComposite,
            target: PaymentFragment
        ) {
            // Mirrors the billing handler. Opening the section refreshes the billing address the
            // card form uses from `activeBillingAddress`, because the billing choice may have
            // changed. Collapsing flags the header when the selected card is invalid.
            if (paymentSelectorModel.isExpanded) {
                if (paymentSelectorModel.hasHeaderError && !paymentSelector.savedCardSelected())
                    paymentSelector.performValidation()

                paymentSelectorModel.billingAddress = target.activeBillingAddress
                target.setSectionExpanded(target.billingSelector, false)
                target.setSectionExpanded(target.priceBreakdown, false)
                target.setSectionExpanded(paymentSelector, true)
            } else {
                paymentSelectorModel.hasHeaderError = !target.paymentSelector.isSelectedCardValid()
            }
        }

        private fun onPaymentNextClicked(
            target: PaymentFragment,
            paymentSelectorModel: PaymentSelectorModel,
            it: PaymentSelectorModel
        ) {
            // Next moves on only with a saved card or a new card that passes validation. On
            // failure the section stays open.
            if (target.paymentSelector.savedCardSelected() || target.paymentSelector.performValidation()) {
                paymentSelectorModel.isExpanded = false
                val nextComponent = target.priceBreakdown
                target.scrollToView(nextComponent.rootView)
                nextComponent.toggleExpansion(true)
            }
        }

        private fun onPlanSelected(target: PaymentFragment) {
            target.startPurchase()
        }

        private fun saveSelectedPlan(target: PaymentFragment, selectedPlan: PlanData) {
            // Keeps the current bundle and stores the plan picked in the breakdown toggle, which
            // the `plan` getter then returns.
            target.userCredentials.setBundleAndPlan(target.bundle, selectedPlan)
        }

        private fun onPriceBreakdownPreExpansion(
            priceBreakdownModel: PriceBreakdownModel,
            priceBreakdown: PriceBreakdownComposite,
            target: PaymentFragment
        ) {
            if (priceBreakdownModel.isExpanded) {
                AppUtil.hideKeyboard()
                // The work waits for the breakdown's next layout pass. The listener removes itself
                // first, so it runs once per expansion and does not pile up.
                priceBreakdown.rootView.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                    override fun onLayoutChange(
                        view: View,
                        left: Int,
                        top: Int,
                        right: Int,
                        bottom: Int,
                        oldLeft: Int,
                        oldTop: Int,
                        oldRight: Int,
                        oldBottom: Int
                    ) {
                        view.removeOnLayoutChangeListener(this)
                        target.setSectionExpanded(target.billingSelector, false)
                        target.setSectionExpanded(target.paymentSelector, false)
                        target.setSectionExpanded(priceBreakdown, true)

                        target.priceBreakdownDriver!!.apply {
                            // Refreshes the address, recomputes readiness from the current card
                            // and address, and then repopulates. This is done on every expansion
                            // so confirm reflects edits made in the other sections.
                            updateBillingInfo(target.activeBillingAddress)
                            hasValidPaymentAndBillingData = target.isPurchaseReady()
                            // Tax is fetched once the active address has its country and postal
                            // code, and TaxIdErrorConsumer receives any tax-id error.
                            if (target.activeBillingAddress.isPartial) {
                                fetchTaxIfNeeded(TaxIdErrorConsumer(target))
                            }
                            populate(false)
                        }
                    }
                })
            }
        }

        ////////////////
        // Purchasing //
        ////////////////

        private fun resetPurchaseForm(target: PaymentFragment) {
            // Clears busy and unlocks the card form so the user can try again.
            target.priceBreakdownDriver!!.toggleBusy(false)
            target.paymentSelector.setCardFormReadOnly(false)
        }

        private fun resetPurchaseFormAfterCardError(target: PaymentFragment) {
            target.priceBreakdownDriver!!.toggleBusy(false)
            target.paymentSelector.setCardFormReadOnly(false)
        }

        private fun onBundleBuyOrCancel(target: PaymentFragment, onProcessingComplete: MNAction) {
            // The success callback of the controller step leads to `onPurchaseSuccess`.
            PaymentController.onBundleBuyOrCancel {
                onPurchaseSuccess(target, onProcessingComplete)
            }
        }

        private fun onPurchaseSuccess(target: PaymentFragment, onProcessingComplete: MNAction) {
            Timber.d("Purchase Successful. Proceeding with Onboarding...")
            // Navigation must be allowed before continuing, since `onResume` locked it. The
            // completion callback runs last.
            target.setCanNavigate(true)
            target.continueOnboarding()
            MNCallback.safeInvoke(onProcessingComplete)
        }

        private fun onBuyBundleError(
            target: PaymentFragment,
            onProcessingComplete: MNAction,
            error: CommandError
        ) {
            // HTTP 410 (Gone) means the chosen plan no longer exists. The community's network is
            // refreshed and the plan-invalid flow starts. Any other status resets the form and
            // shows the error.
            if (error.status == HttpURLConnection.HTTP_GONE) {
                Timber.w("Selected Plan is no longer valid. Redirecting Onboarding...")
                NetworkPresenter.getNetwork(target, Community.current().id, false, {
                    onNetworkRefreshedForPlanRecovery(target, onProcessingComplete, it)
                }, {
                    onNetworkRefreshFailed(onProcessingComplete, it)
                })
            } else {
                Timber.w("Buy Bundle Failed with Error: %s", error.message)
                MNCallback.safeInvoke(onProcessingComplete)
                DialogUtil.showError(error)
            }
        }

        private fun onNetworkRefreshedForPlanRecovery(
            target: PaymentFragment,
            onProcessingComplete: MNAction,
            it: CommunityData
        ) {
            Timber.d("Refreshed Network. Executing Plan Selection Recovery...")
            // Navigation is enabled before the redirect, and the form reset follows it. The
            // refreshed community data is not read here.
            target.setCanNavigate(true)
            Onboarding.beginPlanInvalid()
            MNCallback.safeInvoke(onProcessingComplete)
        }

        private fun onNetworkRefreshFailed(onProcessingComplete: MNAction, networkError: CommandError) {
            Timber.w("Could not refresh network: %s", networkError.message)
            // The form is reset before the dialog appears, so the user can retry afterwards.
            MNCallback.safeInvoke(onProcessingComplete)
            DialogUtil.showError(networkError)
        }

        //////////////////////////
        // Select Payment Modal //
        //////////////////////////

        private fun onSavePaymentResult(target: PaymentFragment, intent: Intent) {
            // Reads the prompt's answer from intent extras, with save checked first. Saving builds
            // and commits the card and then moves on. Not saving deletes the temporary card before
            // reselection. An answer with neither flag only stops the loading state.
            when {
                intent.getBooleanExtra("Key::save_card", false) -> {
                    Timber.d("Saving card information...")
                    val card = PaymentController.buildAndValidateCard(target.paymentSelector, target)

                    // Validation failed, so loading is stopped and the user stays on this page.
                    if (card.isNotNull()) {
                        PaymentController.commitCard(target, card!!, {
                            onCardSaved(target, it)
                        }, {
                            onCardSaveError(target, it)
                        })
                    } else {
                        target.footerNavBar.showActionButtonLoading(false)
                    }
                }
                intent.getBooleanExtra("Key::dont_save_card", false) -> {
                    Timber.d("Discarding card information")
                    val cardId = target.userCredentials.temporaryCardId
                    // The temporary card is deleted only if one exists and it is not the
                    // customer's saved card. Example: if the temporary id equals the saved card's
                    // id, nothing is deleted and reselection starts directly.
                    if (target.userCredentials.hasTemporaryCardId() && cardId != target.paymentSelector.model.savedCard.id) {
                        NetworkPresenter.deletePaymentCard(target, cardId, { onCardDeleted(target) }, { onCardDeleteError(target, it) })
                    } else {
                        target.footerNavBar.showActionButtonLoading(false)
                        target.userCredentials.clearTemporaryCardId()
                        Onboarding.beginPlanReselection()
                    }
                }
                else -> {
                    Timber.d("No option selected")
                    target.footerNavBar.showActionButtonLoading(false)
                }
            }
        }

        /**
         * Once the card is stored, the temporary id is no longer needed and plan reselection
         * begins.
         */
        private fun onCardSaved(target: PaymentFragment, it: CardData) {
            Timber.d("Card saved. Starting reselection flow...")
            target.userCredentials.clearTemporaryCardId()
            Onboarding.beginPlanReselection()
            target.footerNavBar.showActionButtonLoading(false)
        }

        private fun onCardSaveError(target: PaymentFragment, it: CommandError) {
            target.footerNavBar.showActionButtonLoading(false)
            DialogUtil.showError(it)
        }

        /**
         * After deletion, the temporary id is cleared before reselection, just like the path with
         * nothing to delete.
         */
        private fun onCardDeleted(target: PaymentFragment) {
            target.footerNavBar.showActionButtonLoading(false)
            target.userCredentials.clearTemporaryCardId()
            Onboarding.beginPlanReselection()
        }

        /**
         * Loading stops and the error shows. The temporary id is kept and reselection does not
         * start.
         */
        private fun onCardDeleteError(target: PaymentFragment, it: CommandError) {
            target.footerNavBar.showActionButtonLoading(false)
            DialogUtil.showError(it)
        }

    }
}
