/*
 * Request body for a billing address, serialized by Gson under the keys line1 through country.
 * createFromBillingAddress copies each field of a BillingAddress one to one, mapping the primary
 * and secondary lines and zipCode onto the wire names line1, line2 and postal_code.
 */
package com.syrino.android.models.json.body

import com.google.gson.annotations.SerializedName
import com.syrino.android.models.data.BillingAddress
import com.syrino.android.models.json.data.finance.BillingCountryData

class BillingAddressBodyData {
    @JvmField
    @SerializedName("line1")
    var addressLine1: String? = null

    @JvmField
    @SerializedName("line2")
    var addressLine2: String? = null

    @JvmField
    @SerializedName("city")
    var addressCity: String? = null

    @JvmField
    @SerializedName("state")
    var addressState: String? = null

    @JvmField
    @SerializedName("postal_code")
    var addressZip: String? = null

    /**
     * Country goes out as the nested BillingCountryData value taken from the address, not as a
     * plain code string.
     */
    @JvmField
    @SerializedName("country")
    var addressCountry: BillingCountryData? = null

    companion object {
        /**
         * Every field starts null and is set here without checks or trimming, so blank values in
         * the address pass through unchanged.
         */
        fun createFromBillingAddress(billingAddress: BillingAddress): BillingAddressBodyData {
            val body = BillingAddressBodyData()
            body.addressLine1 = billingAddress.addressLinePrimary
            body.addressLine2 = billingAddress.addressLineSecondary
            body.addressCity = billingAddress.city
            body.addressState = billingAddress.state
            body.addressZip = billingAddress.zipCode
            body.addressCountry = billingAddress.country
            return body
        }
    }
}
