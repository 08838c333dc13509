/*
 * A country entry used in billing addresses and flags about tax exemption and whether it is
 * current.
 */
package com.syrino.android.models.json.data.finance

import com.google.gson.annotations.SerializedName
import com.syrino.android.models.json.data.JsonData

class BillingCountryData : JsonData() {
    @JvmField @SerializedName("country_code") var countryCode: String = ""
    @JvmField @SerializedName("country_name") var countryName: String = ""
    @JvmField @SerializedName("has_exemption_tax_id") var hasExemptionTaxId = false
    @JvmField @SerializedName("is_current") var isCurrent = false

    override fun isEmpty(): Boolean {
        // Unlike the check on the address, this uses or, so a code without a name counts as empty.
        return countryCode.isBlank() || countryName.isBlank()
    }
}
