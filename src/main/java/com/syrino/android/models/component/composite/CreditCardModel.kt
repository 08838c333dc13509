/*
 * Holds the card form's fields and settings. It can fill them from a customer's saved card, check
 * completeness and hand the final values to Card.create. The chainable setters configure the form
 * before it is shown. isForCardEdit can be set only through setForCardEdit; it switches the
 * completeness rule and is also passed to Card.create.
 */
package com.syrino.android.models.component.composite

import com.syrino.android.models.component.BaseComponentModel
import com.syrino.android.models.constants.BillingInfoLevel
import com.syrino.android.models.data.BillingAddress
import com.syrino.android.models.data.Card
import com.syrino.android.models.json.data.finance.BillingCountryData
import com.syrino.android.models.json.data.finance.CustomerData
import java.util.Locale

/**
 * The card form (CreditCardComposite): card holder, number, CVC and expiry ("MM/YY") with the
 * billing address, and the tax id when tax information is collected. When an existing card is
 * edited only its expiry and address change, so the number and CVC may stay blank.
 */
class CreditCardModel : BaseComponentModel<CreditCardModel>()
{
    var name: String = ""
    var cardNumber: String = ""
    var cardCvc: String = ""
    var cardExpiration: String = ""

    var billingAddress: BillingAddress = BillingAddress.empty()

    var countriesList: List<BillingCountryData> = listOf()

    var collectTaxInformation: Boolean = false

    var isForCardEdit: Boolean = false
        private set

    /**
     * 0 draws the form for a light background, any other value for a dark one.
     */
    var style: Int = 0

    /**
     * Told whether every mandatory field is filled, each time that may have changed.
     */
    var formCompletionListener: ((CreditCardModel, Boolean) -> Unit)? = null

    /**
     * Told when the user submits the form from the keyboard.
     */
    var onFormSubmitListener: ((CreditCardModel) -> Unit)? = null

    fun setStyle(style: Int): CreditCardModel
    {
        this.style = style
        return this
    }

    fun setCountriesList(countries: List<BillingCountryData>): CreditCardModel
    {
        countriesList = countries
        return this
    }

    fun setCollectTaxInformation(collect: Boolean): CreditCardModel
    {
        collectTaxInformation = collect
        return this
    }

    fun setForCardEdit(forCardEdit: Boolean): CreditCardModel
    {
        isForCardEdit = forCardEdit
        return this
    }

    /**
     * Fills the form from the customer's saved card (holder and expiry) and address.
     */
    fun fromCustomerData(customer: CustomerData): CreditCardModel
    {
        val card = customer.card
        // Only holder, expiry and address are set here; number and CVC keep whatever they held
        // before.
        name = card.name
        // A month or year of zero or less leaves the expiry empty. Otherwise both parts get two
        // digits, so month 3 and a year ending in 7 give 03/07.
        cardExpiration = if (card.expMonth > 0 && card.expYear > 0)
            // Locale.US keeps ASCII digits whatever the device locale, matching the MM/YY form.
            String.format(Locale.US, "%02d/%02d", card.expMonth, card.expYear % 100)
        else ""
        billingAddress = BillingAddress.createFromCustomer(customer)
        return this
    }

    /**
     * A new card needs its holder, number, CVC and expiry; an edited one only its expiry. Either
     * way the address needs at least its country and postal code.
     */
    fun areAllMandatoryFieldsCompleted(): Boolean
    {
        // Example: in edit mode, a filled expiry with a blank number and CVC passes. For a new
        // card, one blank field, such as the CVC, makes this false.
        val cardFieldsFilled = if (isForCardEdit) cardExpiration.isNotBlank()
                               else listOf(name, cardNumber, cardCvc, cardExpiration).all { it.isNotBlank() }
        return cardFieldsFilled && billingAddress.isAtLeastLevel(BillingInfoLevel.PARTIAL)
    }

    /**
     * The card the form describes, or null when it is incomplete or the address is below the
     * required BillingInfoLevel.
     */
    fun buildNewCard(@BillingInfoLevel requiredBillingLevel: Int): Card? =
        Card.create(name, cardNumber, cardCvc, cardExpiration, billingAddress, isForCardEdit, requiredBillingLevel)

    /**
     * Empties the card fields and the address; the holder's name too.
     */
    fun clearAll()
    {
        name = ""
        cardNumber = ""
        cardCvc = ""
        cardExpiration = ""
        // The held BillingAddress is cleared through its own clear() instead of being replaced, so
        // any other holder of that object sees the change. Edit mode, style, the tax setting and
        // the countries are left as they are.
        billingAddress.clear()
    }
}
