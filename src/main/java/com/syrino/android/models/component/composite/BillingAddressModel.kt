/*
 * Plain state holder for the billing address form. formChangeListener is handed this model itself,
 * so a listener reads the edited billingAddress from it.
 */
package com.syrino.android.models.component.composite

import com.syrino.android.models.component.BaseComponentModel
import com.syrino.android.models.data.BillingAddress
import com.syrino.android.models.json.data.finance.BillingCountryData

/**
 * The billing address form (BillingAddressComposite): the address being edited and the countries
 * offered. Style 0 draws the form for a light background, any other value for a dark one.
 */
class BillingAddressModel : BaseComponentModel<BillingAddressModel>()
{
    var style: Int = 0

    var countriesList: List<BillingCountryData> = listOf()

    var billingAddress: BillingAddress = BillingAddress.empty()

    /**
     * Told each time the user changes a field or the country.
     */
    var formChangeListener: ((BillingAddressModel) -> Unit)? = null
}
