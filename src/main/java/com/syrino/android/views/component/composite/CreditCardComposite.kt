/*
 * Builds a card-entry form of masked text fields and a country dropdown, and keeps CreditCardModel
 * in step with it. Any edit or country choice runs onFieldChanged, which copies every field into
 * the model and reports through formCompletionListener whether areAllMandatoryFieldsCompleted
 * holds. onPopulateView fills the fields back from the model using the setFieldText and
 * showCountries helpers from BillingAddressComposite. Read-only mode and the tax ID's visibility
 * are applied at render time. performValidation syncs the fields, then checks digit counts and
 * marks each failing field.
 */
package com.syrino.android.views.component.composite

import android.text.InputType
import android.view.inputmethod.EditorInfo
import com.syrino.android.R
import com.syrino.android.extensions.getString
import com.syrino.android.models.component.composite.CreditCardModel
import com.syrino.android.models.component.generic.DropdownModel
import com.syrino.android.models.component.generic.EditModel
import com.syrino.android.models.data.User
import com.syrino.android.models.json.data.finance.BillingCountryData
import com.syrino.android.views.component.BaseComponent
import com.syrino.android.views.component.BaseCompositeComponent
import com.syrino.android.views.component.generic.DropdownComponent
import com.syrino.android.views.component.generic.EditComponent

/**
 * Form for a new payment card: name, number, expiry and CVC, then the billing country and ZIP,
 * and a tax ID when the model collects tax information. Every change is written into the model,
 * which is told whether all mandatory fields are filled; "done" on the last field submits the
 * form.
 */
class CreditCardComposite(model: CreditCardModel) : BaseCompositeComponent<CreditCardComposite, CreditCardModel>(model)
{
    private val nameField = createField(R.string.cc_name, InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PERSON_NAME)
    /**
     * The mask formats the number as it is typed; validation later counts only its digits.
     */
    private val numberField = createField(R.string.cc_number, InputType.TYPE_CLASS_NUMBER).also {
        it.model.inputMask = EditModel.CannedMasks.CREDIT_CARD_NUMBER
    }
    /**
     * Validation accepts exactly four digits, as a filled MM/YY holds.
     */
    private val expirationField = createField(R.string.cc_expiration_short, InputType.TYPE_CLASS_NUMBER).also {
        it.model.inputMask = EditModel.CannedMasks.DATE_MM_SLASH_YY
    }
    /**
     * Validation accepts three or four digits, or anything when the card is being edited.
     */
    private val cvcField = createField(R.string.cc_cvc, InputType.TYPE_CLASS_NUMBER).also {
        it.model.inputMask = EditModel.CannedMasks.CREDIT_CARD_CVC
        it.model.hintText = getString(R.string.cc_cvc_hint)
    }
    private val countryDropdown = DropdownComponent(DropdownModel<BillingCountryData>().also {
        it.headerText = getString(R.string.cc_country)
    })
    private val zipField = createField(R.string.cc_zip, InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS)
    /**
     * Hidden at render unless the model collects tax information, and left out of
     * performValidation; its error comes only from toggleTaxIdError.
     */
    private val taxIdField = createField(R.string.cc_tax_id, InputType.TYPE_CLASS_TEXT)

    /**
     * Kept on the component, not the model; it is applied to every field at render, which is why
     * setReadOnlyMode re-renders.
     */
    private var readOnly = false

    /**
     * Every field reports to onFieldChanged, so any edit rewrites all the card values in the
     * model.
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
            .withTopMarginRes(R.dimen.pixel_8dp)
        // The country is written into the billing address directly, then the form reports as it
        // does for a text edit.
        countryDropdown.model.setOnSelectedItemListener { country ->
            model.billingAddress.country = country
            onFieldChanged()
        }

        // "Done" on the last field of the form submits it.
        taxIdField.setImeOptions(EditorInfo.IME_ACTION_DONE)
        zipField.setImeOptions(EditorInfo.IME_ACTION_DONE)
        // Either field can be last, because the tax ID may be hidden; "done" on whichever is last
        // submits.
        listOf(zipField, taxIdField).forEach { field ->
            field.setEditorActionHandler { _, actionId, _ -> onEditorAction(actionId) }
        }

        addComponent(nameField)
        addComponent(numberField)
        addComponent(expirationField)
        addComponent(cvcField)
        addComponent(countryDropdown)
        addComponent(zipField)
        addComponent(taxIdField)
    }

    override fun onRenderLayout()
    {
        // The same style mapping as the billing-address form: model style 0 gives 11, and any
        // other gives 0.
        val style = if (model.style == 0) 11 else 0
        listOf(nameField, numberField, expirationField, cvcField, zipField, taxIdField).forEach {
            it.setStyle(style)
            // Read-only mode disables the fields rather than hiding them, so the card details stay
            // visible.
            it.model.markEnabled(!readOnly)
        }
        countryDropdown.model.style = model.style
        // On a dark page the drop-down sits in the dark box its colours and its list are made for.
        countryDropdown.rootView.setBackgroundResource(if (model.style == 0) 0 else R.drawable.rounded_rectangle_4dp_fill_dark)
        countryDropdown.model.markEnabled(!readOnly)

        // Re-evaluated on each render, so changing collectTaxInformation needs a render to show or
        // hide the field.
        taxIdField.model.toggleGone(!model.collectTaxInformation)
    }

    override fun onPopulateView()
    {
        val address = model.billingAddress

        setFieldText(nameField, model.name)
        setFieldText(numberField, model.cardNumber)
        setFieldText(expirationField, model.cardExpiration)
        setFieldText(cvcField, model.cardCvc)
        setFieldText(zipField, address.zipCode)
        setFieldText(taxIdField, address.taxId)

        // May also set the billing country when the address has no matching code; see
        // showCountries.
        showCountries(countryDropdown, model.countriesList, address)
    }

    private fun onFieldChanged()
    {
        model.name = nameField.inputText
        model.cardNumber = numberField.inputText
        model.cardExpiration = expirationField.inputText
        model.cardCvc = cvcField.inputText
        // The ZIP and tax ID live on the billing address; the card details live on the model
        // itself.
        model.billingAddress.zipCode = zipField.inputText
        model.billingAddress.taxId = taxIdField.inputText

        // The listener gets the model and a completeness flag; unlike performValidation, this
        // marks no errors.
        model.formCompletionListener?.invoke(model, model.areAllMandatoryFieldsCompleted())
    }

    private fun onEditorAction(actionId: Int): Boolean
    {
        // Other actions return false, so the editor handles them as it normally would.
        if (actionId != EditorInfo.IME_ACTION_DONE) return false
        // Submission is left to the listener; the action counts as handled even when no listener
        // is set.
        model.onFormSubmitListener?.invoke(model)
        return true
    }

    // region Public

    /**
     * Starts the name with the current user's name when it is still empty.
     */
    fun prefillUsersName()
    {
        // Only a blank name is replaced, so text the user typed is kept; with no current user
        // nothing changes.
        if (model.name.isBlank() && User.hasCurrent())
        {
            // A null full name gives an empty string, which setFieldText writes only if the
            // field's text differs.
            model.name = User.current().fullName ?: ""
            setFieldText(nameField, model.name)
        }
    }

    /**
     * Returns this for chaining; the re-render applies the flag at once.
     */
    fun setReadOnlyMode(readOnly: Boolean): CreditCardComposite
    {
        this.readOnly = readOnly
        renderLayout()
        return this
    }

    /**
     * Marks every empty or malformed mandatory field with an error; true when there are none.
     */
    fun performValidation(): Boolean
    {
        // Syncs the model from the fields first, so the checks below see the text on screen.
        onFieldChanged()

        // Keeps only digits, so mask separators do not count: "4242 4242 4242 4242" gives 16,
        // which falls inside 13..19.
        val digits = { text: String -> text.filter { it.isDigit() } }
        val checks = listOf(
            nameField to model.name.isNotBlank(),
            // an edited card keeps its number and CVC: only its expiry changes
            numberField to (model.isForCardEdit || digits(model.cardNumber).length in 13..19),
            expirationField to (digits(model.cardExpiration).length == 4),
            cvcField to (model.isForCardEdit || digits(model.cardCvc).length in 3..4),
            zipField to model.billingAddress.zipCode.isNotBlank()
        )

        // Each checked field is marked or cleared; the tax ID keeps whatever toggleTaxIdError last
        // set.
        checks.forEach { (field, valid) -> setFieldError(field, !valid) }

        // The country is checked through the dropdown's own model, apart from the text fields.
        val countryValid = !model.billingAddress.country.isEmpty()
        countryDropdown.model.apply {
            if (countryValid) clearErrorText() else errorText = getString(R.string.error_fix_before_saving)
            markDirty()
        }

        // Example: a form with valid text fields but no country returns false and marks only the
        // dropdown.
        return checks.all { it.second } && countryValid
    }

    /**
     * The first field holding an error, to scroll to and focus.
     */
    val firstErrorScrollTarget: BaseComponent<*, *>?
        get() = listOf(nameField, numberField, expirationField, cvcField).firstOrNull { it.model.hasErrorText }
            ?: countryDropdown.takeIf { it.model.hasErrorText() }
            ?: listOf(zipField, taxIdField).firstOrNull { it.model.hasErrorText }

    /**
     * Marks or clears the tax ID error from outside, since performValidation never checks that
     * field.
     */
    fun toggleTaxIdError(toggle: Boolean)
    {
        setFieldError(taxIdField, toggle)
    }

    // endregion

    private fun setFieldError(field: EditComponent, error: Boolean)
    {
        // Every error uses the same message; markDirty follows so the change is redrawn.
        if (error) field.model.errorText = getString(R.string.error_fix_before_saving)
        else field.model.clearErrorText()
        field.model.markDirty()
    }
}
