/*
 * Tax request body built only through two factories, since the constructor is private:
 * createForFetch sends zip, country and an optional tax id, while createForValidation leaves zip
 * null.
 */
package com.syrino.android.models.json.body

import com.google.gson.annotations.SerializedName

class TaxBody private constructor(
    @SerializedName("zip") var zipCode: String?,
    @SerializedName("country") var countryCode: String?,
    @SerializedName("tax_id") var taxId: String?,
) {
    companion object {
        @JvmStatic
        fun createForFetch(zipCode: String, countryCode: String,taxId: String?): TaxBody {
            return TaxBody(zipCode, countryCode, taxId)
        }

        @JvmStatic
        fun createForValidation(countryCode: String,taxId: String): TaxBody {
            return TaxBody(null, countryCode, taxId)
        }
    }
}
