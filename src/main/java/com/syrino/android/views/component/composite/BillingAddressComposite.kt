/*
 * Builds a billing-address form from a country dropdown and four text fields, and keeps the
 * model's BillingAddress in step with them. Each edit or country choice runs onFieldChanged, which
 * copies every field into the address and calls the model's formChangeListener. onPopulateView
 * goes the other way: it writes the address into the fields and picks a country through
 * setFieldText and showCountries. Those two top-level helpers are shared with CreditCardComposite.
 */
package com.syrino.android.views.component.composite

import android.text.InputType
import com.syrino.android.R
import com.syrino.android.extensions.getString
import com.syrino.android.models.component.composite.BillingAddressModel
import com.syrino.android.models.component.generic.DropdownModel
import com.syrino.android.models.component.generic.EditModel
import com.syrino.android.models.constants.BillingInfoLevel
import com.syrino.android.models.data.BillingAddress
import com.syrino.android.models.json.data.finance.BillingCountryData
import com.syrino.android.views.component.BaseComponent
import com.syrino.android.views.component.BaseCompositeComponent
import com.syrino.android.views.component.generic.DropdownComponent
import com.syrino.android.views.component.generic.EditComponent

/**
 * Form for a billing address: country, street, city, state and ZIP. Every change is written into
 * the model's billing address; validation asks for a full address (country, ZIP, street and city).
 */
class BillingAddressComposite(model: BillingAddressModel) : BaseCompositeComponent<BillingAddressComposite, BillingAddressModel>(model)
{
    /**
     * The dropdown's items are BillingCountryData; the renderer set in onSetupComponents shows
     * their countryName.
     */
    private val countryDropdown = DropdownComponent(DropdownModel<BillingCountryData>().also {
        it.headerText = getString(R.string.cc_country)
    })
    private val addressField = createField(R.string.cc_address, InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_POSTAL_ADDRESS)
    private val cityField = createField(R.string.cc_city, InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_WORDS)
    private val stateField = createField(R.string.cc_state, InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_WORDS)
    private val zipField = createField(R.string.cc_zip, InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS)

    /**
     * A getter, so each call builds a new list; this order (address, city, state, ZIP) is the
     * order the fields are added and searched for errors.
     */
    private val fields get() = listOf(addressField, cityField, stateField, zipField)

    /**
     * Every field reports changes to onFieldChanged, so any single edit rewrites the whole
     * address.
     */
    private fun createField(titleRes: Int, inputType: Int): EditComponent =
        EditComponent(EditModel().setTitleText(titleRes)).apply {
            setInputStyle(inputType)
            setTextChangeHandler { _, _ -> onFieldChanged() }
            withTopMarginRes(R.dimen.pixel_8dp)
        }

    override fun onSetupComponents()
    {
        countryDropdown.setCustomDataRenderer { it.countryName }
        // No text field holds the country, so a selection writes it into the address directly and
        // then notifies as a text edit does.
        countryDropdown.model.setOnSelectedItemListener { country ->
            model.billingAddress.country = country
            onFieldChanged()
        }

        addComponent(countryDropdown)
        // The text fields are added after the dropdown, in the order of the fields list.
        fields.forEach { addComponent(it) }
    }

    override fun onRenderLayout()
    {
        // Model style 0 gives field style 11, and any other model style gives field style 0; the
        // dropdown takes the model style unchanged.
        val style = if (model.style == 0) 11 else 0
        fields.forEach { it.setStyle(style) }
        countryDropdown.model.style = model.style
        // On a dark page the drop-down sits in the dark box its colours and its list are made for.
        countryDropdown.rootView.setBackgroundResource(if (model.style == 0) 0 else R.drawable.rounded_rectangle_4dp_fill_dark)
    }

    override fun onPopulateView()
    {
        val address = model.billingAddress

        // setFieldText writes only the fields whose model text differs, so repopulating leaves
        // matching fields alone.
        setFieldText(addressField, address.addressLinePrimary)
        setFieldText(cityField, address.city)
        setFieldText(stateField, address.state)
        setFieldText(zipField, address.zipCode)

        // May also write a country into the address; see showCountries.
        showCountries(countryDropdown, model.countriesList, address)
    }

    private fun onFieldChanged()
    {
        // All four fields are copied even when only one changed, so the address always mirrors the
        // form; the country is set only by the dropdown listener.
        model.billingAddress.apply {
            addressLinePrimary = addressField.inputText
            city = cityField.inputText
            state = stateField.inputText
            zipCode = zipField.inputText
        }

        // The listener is optional; when it is null, no one is told of the change.
        model.formChangeListener?.invoke(model)
    }

    /**
     * Marks each missing part of a full address with an error; true when the address is full.
     */
    fun performValidation(): Boolean
    {
        // Syncs the address from the fields first, so the checks below see the text on screen.
        onFieldChanged()
        val address = model.billingAddress

        // State is not checked, so a blank state neither fails validation nor gets an error mark.
        val checks = listOf(
            addressField to address.addressLinePrimary.isNotBlank(),
            cityField to address.city.isNotBlank(),
            zipField to address.zipCode.isNotBlank()
        )
        checks.forEach { (field, valid) ->
            if (valid) field.model.clearErrorText() else field.model.errorText = getString(R.string.error_fix_before_saving)
            // Every checked field is marked dirty whether valid or not, so cleared errors are
            // redrawn too.
            field.model.markDirty()
        }

        // The dropdown gets the same error text through its own model.
        val countryValid = !address.country.isEmpty()
        countryDropdown.model.apply {
            if (countryValid) clearErrorText() else errorText = getString(R.string.error_fix_before_saving)
            markDirty()
        }

        // The result comes from the address's own level check, not from the marks set above.
        return address.isAtLeastLevel(BillingInfoLevel.FULL)
    }

    /**
     * The first part of the form holding an error, to scroll to and focus.
     */
    val firstErrorScrollTarget: BaseComponent<*, *>?
        get() = countryDropdown.takeIf { it.model.hasErrorText() } ?: fields.firstOrNull { it.model.hasErrorText }
}

/**
 * Shows text in the form's field, unless the field holds it already.
 */
internal fun setFieldText(field: EditComponent, text: String)
{
    // Only a differing text is written and marked dirty; equal text changes nothing.
    if (field.model.inputText != text)
    {
        field.model.inputText = text
        field.model.markDirty()
    }
}

/**
 * Lists the countries in the form's dropdown and selects the address's country, or else the
 * current one, which the address then takes.
 */
internal fun showCountries(dropdown: DropdownComponent<BillingCountryData>, countries: List<BillingCountryData>, address: BillingAddress)
{
    dropdown.model.apply {
        // The entries are replaced rather than appended, so repeated populates do not duplicate
        // countries.
        entries.clear()
        entries.addAll(countries)
        // Example: if the address code matches no entry and one entry is flagged isCurrent, that
        // entry is selected. If neither holds, selectedItem becomes null and the address keeps its
        // country.
        selectedItem = countries.firstOrNull { it.countryCode == address.countryCode }
            ?: countries.firstOrNull { it.isCurrent }
        // Writing the choice back lets an address with no matching code take the current country,
        // so the country check passes without the user touching the dropdown.
        selectedItem?.let { address.country = it }
        markDirty()
    }
}
