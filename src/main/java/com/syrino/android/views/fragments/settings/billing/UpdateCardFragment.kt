/*
 * Builds a settings popup that adds, edits or replaces a payment card, and picks the mode from the
 * arguments the companion factories attach. Edit mode needs non-empty customer data and no replace
 * flag, replace mode needs the flag, and any other case adds a new card. onSetupComponents sets
 * the title, the save button and the delete or authorization text, and fills the card composite
 * for that mode. Saving validates the card through PaymentController and then updates or commits
 * it. A successful request refreshes the current user, posts the resulting CustomerData under
 * requestID and navigates back.
 */
package com.syrino.android.views.fragments.settings.billing

import com.syrino.android.presenters.utils.HackUtil
import com.syrino.android.models.constants.BillingInfoLevel
import com.syrino.android.R
import com.syrino.android.extensions.getDp
import com.syrino.android.models.FragmentModel
import com.syrino.android.models.component.composite.CreditCardModel
import com.syrino.android.models.component.subcomponent.title.ButtonGutterModel
import com.syrino.android.models.data.BillingAddress
import com.syrino.android.models.data.SpaceInfo
import com.syrino.android.models.data.User
import com.syrino.android.models.json.body.CardBodyData
import com.syrino.android.models.json.body.CustomerBodyData
import com.syrino.android.models.json.data.finance.BillingCountryData
import com.syrino.android.models.json.data.finance.CardData
import com.syrino.android.models.json.data.finance.CustomerData
import com.syrino.android.models.utils.ToastUtil
import com.syrino.android.presenters.PaymentController
import com.syrino.android.presenters.callbacks.MNAction
import com.syrino.android.presenters.callbacks.MNConsumer
import com.syrino.android.presenters.network.CommandError
import com.syrino.android.presenters.network.NetworkPresenter
import com.syrino.android.views.component.composite.CreditCardComposite
import com.syrino.android.views.dialogs.LoadingDialog
import com.syrino.android.views.fragments.settings.BaseSettingsFragment
import com.syrino.android.views.navigation.FragmentNavigator
import com.syrino.android.views.navigation.PopupNavigation
import com.syrino.android.views.utils.DialogUtil
import java.io.Serializable

@PopupNavigation
class UpdateCardFragment : BaseSettingsFragment<UpdateCardFragment>() {

    /**
     * Defaults to an empty CustomerData when no argument is attached, which is the case for
     * createForNewCard.
     */
    private val existingCustomerData by lazy { getArgumentSafe(ARGUMENT_CUSTOMER_DATA, CustomerData()) }
    private val replacingCard by lazy { getArgumentSafe(ARGUMENT_REPLACE_CARD, false) }
    /**
     * Decides edit mode: true only with non-empty customer data and no replace flag, so
     * createForReplaceCard never yields edit mode.
     */
    private val showCountries by lazy { existingCustomerData.isNotEmpty() && !isReplacingCard() }
    private val countries: ArrayList<BillingCountryData> by lazy { getArgumentSafe(ARGUMENT_COUNTRIES, arrayListOf()) }
    private val creditCardComposite = CreditCardComposite(CreditCardModel())
    /**
     * True when the current network does not require a billing address; isCollectingTaxInfo
     * returns exactly this value.
     */
    private val billingAddressOptional by lazy { !SpaceInfo.createFromCurrentNetwork().isBillingAddressRequired }

    override fun onSetupComponents() {
        super.onSetupComponents()

        withBodyMargins(null, null, getDp(R.dimen.pixel_40dp), getDp(R.dimen.pixel_40dp))

        // Edit is checked before replace, though showCountries already excludes replacing, so at
        // most one of them is true.
        setTitle(
            if (isEditingCard()) R.string.edit_card
            else if (isReplacingCard()) R.string.replace_card
            else R.string.add_credit_card
        )

        setTitleRightButton(R.string.save) { saveCard(it) }

        creditCardComposite.apply {
            model.setStyle(0)
            model.setCountriesList(countries)
            model.setForCardEdit(isEditingCard())
            // Tax information is collected only when the billing address is optional, since both
            // read billingAddressOptional.
            model.setCollectTaxInformation(isCollectingTaxInfo())
            prefillUsersName()
            when {
                isEditingCard() -> model.fromCustomerData(existingCustomerData)
                // Replace starts from the existing customer's address; when no address is
                // required, zip code and tax ID are cleared and the country is reset to the
                // current one.
                isReplacingCard() -> {
                    model.billingAddress = BillingAddress.createFromCustomer(existingCustomerData)

                    if (!SpaceInfo.createFromCurrentNetwork().isBillingAddressRequired) {
                        model.billingAddress.zipCode = ""
                        model.billingAddress.country = findCurrentCountry(countries)
                        model.billingAddress.taxId = ""
                    }
                }
                else -> model.billingAddress = BillingAddress.empty().apply { this.country = findCurrentCountry(countries) }
            }
            withDefaultHorizontalMargins()
        }
        addBodyComponent(creditCardComposite)

        // Deleting is offered only while editing; with an ongoing subscription the link opens
        // purchases instead of deleting.
        if (isEditingCard()) {
            if (User.current().hasOngoingSubscription()) {
                addTextWithLinkHandler(R.string.delete_card_blocked) { _, _ -> onDeleteBlockedClicked() }
            } else {
                addLeftSmallDangerButton(false, R.string.delete_card) { onDeleteClicked() }
            }
        } else {
            addText(R.string.authorize_mighty_payments)
                .withTopMarginRes(R.dimen.pixel_16dp)
        }
    }

    private fun onDeleteBlockedClicked() {
        // The dark loading dialog stays open until launchPurchases invokes its callback, which
        // closes it.
        LoadingDialog.showDark()
        PaymentController.launchPurchases { hideLoading() }
    }

    private fun hideLoading() {
        LoadingDialog.close()
    }

    private fun onDeleteClicked() {
        DialogUtil.showDeleteCardDialog { deleteCard() }
    }

    private fun deleteCard() {
        // Uses the id of the card held in the existing customer data, which is only meaningful in
        // edit mode, the only mode that adds the delete button.
        NetworkPresenter.deletePaymentCard(
            this,
            existingCustomerData.card.id,
            { onCardDeleted() },
            { showError(it) })
    }

    private fun onCardDeleted() {
        // An empty CardData is posted as the result before leaving, so the caller receives a card
        // with no data after deletion.
        postResult(requestID, CardData())
        FragmentNavigator.handleBackPressed()
        ToastUtil.showDefault(R.string.card_deleted)
    }

    private fun showError(error: CommandError) {
        DialogUtil.showError(error)
    }

    private fun findCurrentCountry(countries: List<BillingCountryData>): BillingCountryData {
        // Falls back to a new BillingCountryData when the list is empty or no entry is marked
        // current.
        return countries.firstOrNull { it.isCurrent } ?: BillingCountryData()
    }

    private fun isReplacingCard(): Boolean {
        return replacingCard
    }

    private fun isEditingCard(): Boolean = showCountries
    private fun isCollectingTaxInfo(): Boolean = billingAddressOptional

    override fun onCreateFragmentModel(): FragmentModel {
        return fragmentModel ?: super.onCreateFragmentModel()
    }

    override fun onFragmentResult(requestId: String, result: Serializable?) {
        super.onFragmentResult(requestId, result)
        // Every fragment result is also forwarded to PaymentController, which handles Stripe
        // callbacks by request ID.
        PaymentController.handleStripeCallback(this, requestId, result)
    }

    private fun saveCard(model: ButtonGutterModel) {
        // Billing level is NONE when tax info is collected (address optional) and PARTIAL
        // otherwise; a null card skips saving and leaves the button untouched.
        val card = PaymentController.buildAndValidateCard(creditCardComposite, this, if (isCollectingTaxInfo()) BillingInfoLevel.NONE else BillingInfoLevel.PARTIAL)

        val onNext = MNConsumer<CustomerData> {
            onCardUpdateRequested(model, it)
        }
        card?.let {
            // Editing sends only the card id, expiry month and year, plus the form's billing
            // address and tax ID.
            if (isEditingCard()) {
                model.markBusy()
                NetworkPresenter.updateCustomerData(
                    this,
                    CustomerBodyData.create(
                        it.billingAddress,
                        CardBodyData.createForCardEdit(existingCustomerData.card.id, it.expirationMonth, it.expirationYear),
                        creditCardComposite.model.billingAddress.taxId
                    ),
                    onNext,
                    { onUpdateError(model, it) }
                )
            } else {
                // Adding or replacing commits the card, then fetches customer data; the returned
                // CardData is not passed on.
                model.markBusy()
                PaymentController.commitCard(
                    this,
                    it,
                    { fetchCustomerAndNotify(onNext, it) },
                    { onCommitError(model, it) }
                )
            }
        }
    }

    private fun onCardUpdateRequested(model: ButtonGutterModel, it: CustomerData) {
        val onNext = MNAction {
            onCardUpdated(model, it)
        }
        // Both the success and error callbacks of the refresh end in onCardUpdated, so the flow
        // completes either way.
        User.current().refresh(this, onNext, { retryAction(onNext, it) })
    }

    private fun onCardUpdated(model: ButtonGutterModel, it: CustomerData) {
        model.markIdle()
        ToastUtil.showDefault(R.string.payment_method_updated_successfully)
        // Posts the CustomerData from the update or fetch under requestID before popping the
        // screen.
        postResult(requestID, it)
        FragmentNavigator.handleBackPressed()
    }

    // A failed user refresh still completes the update flow
    private fun retryAction(onNext: MNAction, it: CommandError) {
        onNext.run()
    }

    private fun onUpdateError(model: ButtonGutterModel, it: CommandError) {
        DialogUtil.showError(it)
        model.markIdle()
    }

    private fun fetchCustomerAndNotify(onSuccess: MNConsumer<CustomerData>, it: CardData) {
        // The fetched CustomerData goes to onSuccess, which is the same consumer that the edit
        // path uses.
        PaymentController.fetchCustomerData(onSuccess)
    }

    private fun onCommitError(model: ButtonGutterModel, it: CommandError) {
        // Same handling as onUpdateError: the button returns to idle and the error dialog is
        // shown.
        model.markIdle()
        DialogUtil.showError(it)
    }

    companion object {
        const val ARGUMENT_CUSTOMER_DATA = "customer_data"
        const val ARGUMENT_REPLACE_CARD = "replace_card"
        const val ARGUMENT_COUNTRIES = "countries"
        /**
         * Stores customer data and countries via HackUtil; without the replace argument the flag
         * defaults to false, giving edit mode when the data is non-empty.
         */
        fun createForCardEdit(customerData: CustomerData, countriesList: ArrayList<BillingCountryData>) : UpdateCardFragment {
            return UpdateCardFragment().apply { HackUtil.attachFragmentArgs(this, mapOf(
                ARGUMENT_CUSTOMER_DATA to customerData,
                ARGUMENT_COUNTRIES to countriesList
            )) }
        }

        fun createForReplaceCard(customerData: CustomerData, countriesList: ArrayList<BillingCountryData>) : UpdateCardFragment {
            return UpdateCardFragment().apply { HackUtil.attachFragmentArgs(this, mapOf(
                ARGUMENT_CUSTOMER_DATA to customerData,
                ARGUMENT_REPLACE_CARD to true,
                ARGUMENT_COUNTRIES to countriesList
            )) }
        }

        /**
         * No customer data is attached, so both edit and replace checks are false and the new-card
         * path runs.
         */
        fun createForNewCard(countriesList: ArrayList<BillingCountryData>) : UpdateCardFragment {
            return UpdateCardFragment().apply { HackUtil.attachFragmentArgs(this, mapOf(
                ARGUMENT_COUNTRIES to countriesList
            )) }
        }
    }

}
