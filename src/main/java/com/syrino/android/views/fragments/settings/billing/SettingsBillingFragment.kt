/*
 * Shows a popup settings screen listing the customer's billing address and credit card, built from
 * a CustomerData passed in through the fragment arguments. Each button first makes sure the list
 * of billing countries is loaded, fetching it over the network once and caching it, then opens an
 * address or card editor for a result. The id of that launch is kept in pendingRequestId. When a
 * CustomerData result with the matching id comes back, it replaces customerData and the components
 * are set up again, so the screen shows the updated data.
 */
package com.syrino.android.views.fragments.settings.billing

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.StringRes
import com.syrino.android.R
import com.syrino.android.extensions.getString as getResourceString
import com.syrino.android.extensions.getStringTemplate
import com.syrino.android.extensions.joinNotBlankToCommaSeparatedString
import com.syrino.android.models.FragmentModel
import com.syrino.android.models.component.generic.ButtonModel
import com.syrino.android.models.component.generic.SplitContainerModel
import com.syrino.android.models.data.BillingAddress
import com.syrino.android.models.data.SpaceInfo
import com.syrino.android.models.json.data.ListData
import com.syrino.android.models.json.data.finance.BillingCountryData
import com.syrino.android.models.json.data.finance.CustomerData
import com.syrino.android.presenters.PaymentController
import com.syrino.android.presenters.callbacks.MNAction
import com.syrino.android.presenters.network.CommandError
import com.syrino.android.presenters.network.NetworkPresenter
import com.syrino.android.views.component.generic.SplitContainerComponent
import com.syrino.android.views.component.generic.TextComponent
import com.syrino.android.views.fragments.settings.BaseSettingsFragment
import com.syrino.android.views.navigation.FragmentNavigator
import com.syrino.android.views.navigation.PopupNavigation
import com.syrino.android.views.utils.DialogUtil
import java.io.Serializable

@PopupNavigation
class SettingsBillingFragment : BaseSettingsFragment<SettingsBillingFragment>() {
    companion object {
        /**
         * Stores the customer data under the "customer_data" key, the same key onCreateView reads
         * it back with.
         */
        fun create(customerData: CustomerData): SettingsBillingFragment {
            val instance = SettingsBillingFragment()
            // Reuses the existing arguments bundle if one is already set, so other entries in it
            // are kept.
            val arguments = instance.arguments ?: Bundle()
            mapOf<String, Serializable>(
                "customer_data" to customerData
            ).forEach { (key, value) ->
                arguments.putSerializable(key, value)
            }
            instance.arguments = arguments
            return instance
        }
    }

    /**
     * Assigned in onCreateView before the base view is created, and replaced on a matching
     * fragment result; onSetupComponents reads it, so it must be set before then.
     */
    private lateinit var customerData: CustomerData
    /**
     * Empty means the countries have not been fetched yet; loadBillingCountriesThen fills it on
     * first success and reuses it afterwards.
     */
    private var billingCountries: ArrayList<BillingCountryData> = arrayListOf()
    /**
     * Each launch of an editor overwrites this, so only the result of the most recently launched
     * editor can update customerData.
     */
    private var pendingRequestId: String = ""

    override fun onCreateFragmentModel(): FragmentModel {
        // Returns the fragmentModel already held when it is non-null, and only otherwise asks the
        // base class to create one.
        return fragmentModel ?: super.onCreateFragmentModel()
    }

    override fun onFragmentResult(requestId: String, result: Serializable?) {
        super.onFragmentResult(requestId, result)

        // Every result goes to the Stripe callback handling first, whatever its request id.
        PaymentController.handleStripeCallback(this, requestId, result)

        // Both checks must pass: a result from another request, or one that is not a CustomerData,
        // leaves the current data untouched.
        if (pendingRequestId == requestId && result is CustomerData) {
            customerData = result
            onSetupComponents()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Falls back to an empty CustomerData when the argument is absent, so customerData is
        // always initialised here.
        customerData = getArgumentSafe("customer_data", CustomerData())

        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onSetupComponents() {
        super.onSetupComponents()

        setTitle(R.string.billing_information)

        val spaceInfo = SpaceInfo.createFromCurrentNetwork()

        // The address section appears only when the current space has tax enabled and also
        // requires a billing address; otherwise the screen starts with the card section.
        if (spaceInfo.isTaxEnabled && spaceInfo.isBillingAddressRequired) {
            addSection(R.string.billing_address)
            addSmallSpacer()

            if (customerData.hasBillingAddress) {
                val billingAddress = customerData.billingAddress
                // The six address fields are passed in display order, from the street lines down
                // to the country name, and the result is shown as one text line.
                addText(joinNotBlankToCommaSeparatedString(
                        billingAddress.addressLine1,
                        billingAddress.addressLine2,
                        billingAddress.addressCity,
                        billingAddress.addressState,
                        billingAddress.addressZip,
                        billingAddress.addressCountry.countryName
                ))
                addLeftSmallButton(true, R.string.edit_address) { onEditAddressClicked(this, it) }.withTopMarginRes(R.dimen.pixel_24dp)
            } else {
                addText(R.string.no_address_on_file)
                addLeftSmallButton(true, R.string.add_address) { onAddAddressClicked(this, it) }.withTopMarginRes(R.dimen.pixel_24dp)
            }
        }

        addSection(R.string.credit_card)
        addSmallSpacer()

        // With no card on file, only the add button is shown and the method returns early,
        // skipping the detail rows and the edit and replace buttons.
        if (customerData.card.isEmpty()) {
            addText(R.string.no_card_on_file)
            addLeftSmallButton(true, R.string.add_credit_card) { onAddCardClicked(this, it) }.withTopMarginRes(R.dimen.pixel_24dp)
            return
        }

        val card = customerData.card
        val billingAddress = customerData.billingAddress

        addCardDetailRow(R.string.cc_name, card.name)
        addCardDetailRow(R.string.cc_number, card.last4)
        // The CVC row shows a fixed hint string, because no CVC value is kept in the customer
        // data.
        addCardDetailRow(R.string.cc_cvc, getResourceString(R.string.cc_cvc_hint))
        // Month and year fill the two slots of the slash template, e.g. 4 and 2027 give a value
        // like "4/2027" if the template is "%s/%s".
        addCardDetailRow(R.string.cc_expiration_short, getStringTemplate(R.string.slash_conjunction_template, card.expMonth, card.expYear))
        // Zip and country come from the billing address, not from the card itself.
        addCardDetailRow(R.string.cc_zip, billingAddress.addressZip)
        addCardDetailRow(R.string.cc_country, billingAddress.addressCountry.countryName)

        // The tax id row is added only when a non-blank tax id exists.
        if (customerData.taxId.isNotBlank()) {
            addCardDetailRow(R.string.cc_tax_id, customerData.taxId)
        }

        addLeftSmallButton(true, R.string.edit_card) { onEditCardClicked(this, it) }
            .withTopMarginRes(R.dimen.pixel_24dp).withBottomMarginRes(R.dimen.pixel_8dp)
        addLeftSmallButton(false, R.string.replace_card) { onReplaceCardClicked(this, it) }
    }

    /**
     * Every click handler follows the same pattern: load or reuse the billing countries, then open
     * the matching editor with the current data.
     */
    private fun onEditAddressClicked(fragment: SettingsBillingFragment, buttonModel: ButtonModel) {
        fragment.loadBillingCountriesThen(buttonModel) { fragment.openEditAddress(fragment) }
    }

    private fun openEditAddress(fragment: SettingsBillingFragment) {
        // The address editor gets the card id plus an address built from the current customer
        // data, so it starts with the existing values.
        fragment.launchAddressFragment(UpdateAddressFragment.createForUpdate(
            fragment.customerData.card.id, BillingAddress.createFromCustomer(fragment.customerData), fragment.billingCountries
        ))
    }

    private fun onAddAddressClicked(fragment: SettingsBillingFragment, buttonModel: ButtonModel) {
        fragment.loadBillingCountriesThen(buttonModel) { fragment.openNewAddress(fragment) }
    }

    private fun openNewAddress(fragment: SettingsBillingFragment) {
        fragment.launchAddressFragment(UpdateAddressFragment.createNew(
            fragment.customerData.card.id, fragment.billingCountries
        ))
    }

    private fun onAddCardClicked(fragment: SettingsBillingFragment, buttonModel: ButtonModel) {
        fragment.loadBillingCountriesThen(buttonModel) { fragment.openNewCard(fragment) }
    }

    private fun openNewCard(fragment: SettingsBillingFragment) {
        // A new card needs only the country list, not the current customer data.
        fragment.launchCardFragment(UpdateCardFragment.createForNewCard(fragment.billingCountries))
    }

    private fun onEditCardClicked(fragment: SettingsBillingFragment, buttonModel: ButtonModel) {
        fragment.loadBillingCountriesThen(buttonModel) { fragment.openEditCard(fragment) }
    }

    private fun openEditCard(fragment: SettingsBillingFragment) {
        fragment.launchCardFragment(UpdateCardFragment.createForCardEdit(
            fragment.customerData, fragment.billingCountries
        ))
    }

    private fun onReplaceCardClicked(fragment: SettingsBillingFragment, buttonModel: ButtonModel) {
        fragment.loadBillingCountriesThen(buttonModel) { fragment.openReplaceCard(fragment) }
    }

    private fun openReplaceCard(fragment: SettingsBillingFragment) {
        fragment.launchCardFragment(UpdateCardFragment.createForReplaceCard(
            fragment.customerData, fragment.billingCountries
        ))
    }

    /**
     * Adds one label/value row to the body; the label goes in the left column and the value in the
     * right column.
     */
    private fun addCardDetailRow(
        @StringRes labelResId: Int,
        valueText: String
    ) {
        addBodyComponent(
            SplitContainerComponent(
                SplitContainerModel()
            ).apply {
                model.setColumnWidth(0)

                // Label text (style code 3211520)
                setLeftComponent(TextComponent.create(
                    getResourceString(labelResId),
                    3211520
                ).apply {
                    withTopMarginRes(R.dimen.pixel_8dp)
                    withDefaultHorizontalMargins()
                })

                // Value text (style code 3212032), aligned to the end
                setRightComponent(TextComponent.create(
                    valueText,
                    3212032
                ).apply {
                    withTopMarginRes(R.dimen.pixel_8dp)
                    setHorizontalAlignment(2)
                    withDefaultHorizontalMargins()
                })
            }
        )
    }

    private fun launchCardFragment(fragment: UpdateCardFragment) {
        // Keeps the returned request id so that onFragmentResult can recognise this editor's
        // result.
        pendingRequestId = FragmentNavigator.showFragmentForResult(fragment)
    }

    private fun launchAddressFragment(fragment: UpdateAddressFragment) {
        pendingRequestId = FragmentNavigator.showFragmentForResult(fragment)
    }

    private fun loadBillingCountriesThen(buttonModel: ButtonModel, onSuccess: MNAction) {
        // When the countries are cached, the action runs at once, on the same call and with no
        // network request.
        if (billingCountries.isNotEmpty()) {
            onSuccess.run()
            return
        }

        // The button stays busy until the request ends; both the success and the error callback
        // set it back to idle.
        buttonModel.markBusy()

        NetworkPresenter.getBillingCountries(
            this,
            { onBillingCountriesLoaded(this, buttonModel, onSuccess, it) },
            { onBillingCountriesError(buttonModel, it) }
        )
    }

    @Suppress("UNCHECKED_CAST")
    private fun onBillingCountriesLoaded(
        fragment: SettingsBillingFragment,
        buttonModel: ButtonModel,
        onSuccess: MNAction,
        listData: ListData<BillingCountryData>
    ) {
        // Caches the loaded countries, so later clicks go straight to their editors.
        fragment.billingCountries = listData.items as ArrayList<BillingCountryData>

        buttonModel.markIdle()
        // The deferred action runs only after the button is idle again.
        onSuccess.run()
    }

    private fun onBillingCountriesError(buttonModel: ButtonModel, error: CommandError) {
        buttonModel.markIdle()
        // The action is not run and the cache stays empty, so the next click tries the request
        // again.
        DialogUtil.showError(error)
    }
}
