/*
 * The JSON form of a billing address. The companion fills one field by field from a BillingAddress
 * model.
 */
package com.syrino.android.models.json.data.finance

import com.google.gson.annotations.SerializedName
import com.syrino.android.models.data.BillingAddress
import com.syrino.android.models.json.data.JsonData

class BillingAddressData : JsonData() {
    @JvmField @SerializedName("line1") var addressLine1: String = ""
    @JvmField @SerializedName("line2") var addressLine2: String = ""
    @JvmField @SerializedName("city") var addressCity: String = ""
    @JvmField @SerializedName("state") var addressState: String = ""
    @JvmField @SerializedName("postal_code") var addressZip: String = ""
    @JvmField @SerializedName("country") var addressCountry: BillingCountryData = BillingCountryData()

    companion object {
        fun createFromBillingAddress(
            billingAddress: BillingAddress
        ): BillingAddressData {
            return BillingAddressData().apply {
                addressLine1 = billingAddress.addressLinePrimary
                addressLine2 = billingAddress.addressLineSecondary
                addressCity = billingAddress.city
                addressState = billingAddress.state
                addressZip = billingAddress.zipCode
                // The model's country object is assigned directly, so both addresses share the
                // same country object.
                addressCountry = billingAddress.country
            }

        }
    }

    override fun isEmpty(): Boolean {
        // Both parts must be missing for the address to count as empty. A blank zip with a filled
        // country is not empty, and neither is a filled zip with an empty country.
        return addressZip.isBlank() && addressCountry.isEmpty()
    }
}
