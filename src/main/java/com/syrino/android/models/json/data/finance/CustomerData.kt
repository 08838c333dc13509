/*
 * Groups a customer's billing address, card and tax id read from JSON. The customer counts as
 * empty only when all three parts are empty, with the tax id judged by blankness. The has*
 * properties test each part on its own, and debugSummary uses them to build a short log string.
 */
package com.syrino.android.models.json.data.finance

import com.google.gson.annotations.SerializedName
import com.syrino.android.models.json.data.JsonData

class CustomerData : JsonData()
{
    @SerializedName("billing_address")
    var billingAddress: BillingAddressData = BillingAddressData()

    @SerializedName("card")
    var card: CardData = CardData()

    @SerializedName("tax_id")
    var taxId: String = ""

    override fun isEmpty(): Boolean
    {
        return billingAddress.isEmpty() && card.isEmpty() && taxId.isBlank()
    }

    val hasBillingAddress: Boolean
        get() = billingAddress.isNotEmpty()

    val hasCard: Boolean
        get() = card.isNotEmpty()

    val hasTaxId: Boolean
        get() = taxId.isNotBlank()

    val debugSummary: String
        get()
        {
            val sb = StringBuilder()
            sb.append("Card: { ")
            // A card without an id prints None here, even when last4 is set.
            sb.append(if (hasCard) card.last4 else "None")
            sb.append(" }, Billing Address: { ")
            if (hasBillingAddress)
            {
                // For example, zip 10001 with country code US gives "Billing Address: { 10001, US
                // }". With no address the braces hold only two spaces.
                sb.append(billingAddress.addressZip + ", " + billingAddress.addressCountry.countryCode)
            }
            sb.append(" }")
            return sb.toString()
        }
}
