/*
 * Holds the billing section's saved and new addresses, the countries and whether a full address is
 * required, on top of the collapsible container state. The next button reports through
 * signalNextButtonClick.
 */
package com.syrino.android.models.component.composite

import com.syrino.android.models.component.generic.CollapsibleContainerModel
import com.syrino.android.models.data.BillingAddress
import com.syrino.android.models.json.data.finance.BillingCountryData

/**
 * The billing section of a purchase (BillingSelectorComposite): the customer's saved address, if
 * any, or a new one entered in the form. A purchase that needs a full address asks for street and
 * city as well as country and postal code.
 */
class BillingSelectorModel : CollapsibleContainerModel<BillingSelectorModel>()
{
    var requiresFullAddress: Boolean = false

    var savedAddress: BillingAddress = BillingAddress.empty()

    var newAddress: BillingAddress = BillingAddress.empty()

    var countriesList: List<BillingCountryData> = listOf()

    var nextButtonClickListener: ((BillingSelectorModel) -> Unit)? = null

    /**
     * A saved address counts as present when BillingAddress.isNotEmpty says so.
     */
    fun hasSavedAddress(): Boolean = savedAddress.isNotEmpty()

    fun setNewAddress(address: BillingAddress): BillingSelectorModel
    {
        newAddress = address
        return this
    }

    fun signalNextButtonClick()
    {
        // With no listener set, the click does nothing; the listener receives this model.
        nextButtonClickListener?.invoke(this)
    }
}
