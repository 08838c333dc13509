/*
 * Customer request body combining a required billing address with an optional card and tax id.
 */
package com.syrino.android.models.json.body

import com.google.gson.annotations.SerializedName
import com.syrino.android.models.data.BillingAddress

class CustomerBodyData {
    @SerializedName("billing_address")
    var billingAddress: BillingAddressBodyData? = null

    @SerializedName("card")
    var card: CardBodyData? = null

    @SerializedName("tax_id")
    var taxId: String? = null

    companion object {
        /**
         * The address is converted through BillingAddressBodyData.createFromBillingAddress; card
         * and taxId default to null and are stored exactly as given.
         */
        fun create(billingAddress: BillingAddress, card: CardBodyData? = null, taxId: String? = null): CustomerBodyData {
            val body = CustomerBodyData()
            body.billingAddress = BillingAddressBodyData.createFromBillingAddress(billingAddress)
            body.card = card
            body.taxId = taxId
            return body
        }
    }
}
