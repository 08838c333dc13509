/*
 * Holds the billing fields the user edits, built either empty or from a customer's saved address,
 * since the constructor is private. The level is worked out afresh from the fields on every read,
 * so clear() or any setter changes it at once. isFull, isPartial and isAtLeastLevel all derive
 * from that one when.
 */
package com.syrino.android.models.data

import com.syrino.android.models.constants.BillingInfoLevel
import com.syrino.android.models.json.data.finance.BillingCountryData
import com.syrino.android.models.json.data.finance.CustomerData
import java.io.Serializable

/**
 * A billing address being entered or shown. How much of it is filled gives its level: a country
 * with a postal code is enough for a card payment (PARTIAL), a street and city on top make it
 * FULL.
 */
class BillingAddress private constructor() : Serializable
{
    var addressLinePrimary: String = ""
    var addressLineSecondary: String = ""
    var city: String = ""
    var state: String = ""
    var zipCode: String = ""
    var country: BillingCountryData = BillingCountryData()
    var taxId: String = ""

    companion object
    {
        @JvmStatic
        fun empty(): BillingAddress = BillingAddress()

        /**
         * The address the customer has saved, with their tax id.
         */
        @JvmStatic
        fun createFromCustomer(customer: CustomerData): BillingAddress = BillingAddress().apply {
            val address = customer.billingAddress
            addressLinePrimary = address.addressLine1
            addressLineSecondary = address.addressLine2
            city = address.addressCity
            state = address.addressState
            zipCode = address.addressZip
            country = address.addressCountry
            taxId = customer.taxId
        }
    }

    val countryCode: String
        get() = country.countryCode

    @BillingInfoLevel
    val level: Int
        get() = when
        {
            // The checks run top down. A country with zip "10115" but no street gives PARTIAL,
            // while a street and city without a zip still give NONE.
            country.isEmpty() || zipCode.isBlank()            -> BillingInfoLevel.NONE
            addressLinePrimary.isBlank() || city.isBlank()    -> BillingInfoLevel.PARTIAL
            else                                              -> BillingInfoLevel.FULL
        }

    val isFull: Boolean
        get() = level == BillingInfoLevel.FULL

    /**
     * At least PARTIAL: the country and postal code a tax lookup needs (a full address has them).
     */
    val isPartial: Boolean
        get() = isAtLeastLevel(BillingInfoLevel.PARTIAL)

    // Compares the constants as numbers, so it relies on NONE, PARTIAL and FULL rising in that
    // order.
    fun isAtLeastLevel(@BillingInfoLevel required: Int): Boolean = level >= required

    // Emptiness is wider than level NONE: an address holding only a state or a tax id is not
    // empty, yet its level is NONE.
    fun isEmpty(): Boolean = listOf(addressLinePrimary, addressLineSecondary, city, state, zipCode, taxId).all { it.isBlank() }
                             && country.isEmpty()

    fun isNotEmpty(): Boolean = !isEmpty()

    fun clear()
    {
        addressLinePrimary = ""
        addressLineSecondary = ""
        city = ""
        state = ""
        zipCode = ""
        // A fresh country object, the same as a newly built address holds.
        country = BillingCountryData()
        taxId = ""
    }

    /**
     * Leaves out the street, so logs carry no full address.
     */
    override fun toString(): String = "BillingAddress { Zip: $zipCode, Country: $countryCode, Level: $level }"
}
