/*
 * Holds the bundle and plan chosen for purchase, along with the billing country, zip and tax id,
 * and caches tax results keyed by plan id. The flags read by isTaxCalculationRequired, the address
 * completeness and the stored tax for the current plan together decide canContinueBuying.
 * updateBillingInfo discards the current plan's cached tax when the country or zip changes. The
 * factories build an instance either bare, from an explicit address and tax id, or from customer
 * data.
 */
package com.syrino.android.models.data

import com.syrino.android.extensions.isNotBlankOrNull
import com.syrino.android.models.json.data.finance.BundleData
import com.syrino.android.models.json.data.finance.CustomerData
import com.syrino.android.models.json.data.finance.PlanData
import com.syrino.android.models.json.data.finance.TaxData
import java.io.Serializable

class PriceBreakdownPayload private constructor(
    val bundleData: BundleData,
    var planData: PlanData
) : Serializable {

    var addressCountryCode = ""
        private set
    var addressZip = ""
        private set
    /**
     * Keyed by plan id, so switching planData keeps each plan's tax and the taxData accessor
     * follows the current plan.
     */
    private val taxDataMap: MutableMap<Long, TaxData> = LinkedHashMap()
    var taxId = ""
        private set

    val canCalculateTax: Boolean get() {
        return addressCountryCode.isNotBlankOrNull() && addressZip.isNotBlankOrNull()
    }

    val isTaxCalculated: Boolean get() {
        return taxDataMap.containsKey(planData.id)
    }

    val isTaxCalculationRequired: Boolean get() {
        // Feature ids 250 and 251 of the intermediate community
        val community = Community.intermediate(true)
        val isBillingFighterEnabled = community.isFeatureEnabled(250)
        val isBillingFighterTaxEnabled = community.isFeatureEnabled(251)

        // Tax is required only when feature 250 is on and 251 is off. Any other combination
        // returns false.
        return isBillingFighterEnabled && !isBillingFighterTaxEnabled
    }

    val canContinueBuying: Boolean get() {
        // For example, with tax required, country "US", zip "12345" and no tax stored for the plan
        // id, this yields false. With a blank zip it yields true.
        return if (isTaxCalculationRequired && canCalculateTax) {
            isTaxCalculated
        } else true
    }

    fun updateBillingInfo(billingAddress: BillingAddress) {
        // The current plan's cached tax survives only when both country and zip are unchanged.
        // taxId is replaced in either case.
        if (addressCountryCode != billingAddress.countryCode || addressZip != billingAddress.zipCode) {
            taxDataMap.remove(planData.id)
        }
        addressCountryCode = billingAddress.countryCode
        addressZip = billingAddress.zipCode
        taxId = billingAddress.taxId
    }

    /**
     * Stored under the current plan id, so set planData before storing its tax; TaxData.EMPTY
     * rather than null when the current plan has none.
     */
    var taxData: TaxData
        get() = taxDataMap[planData.id] ?: TaxData.EMPTY
        set(taxData) {
            taxDataMap[planData.id] = taxData
        }

    companion object {
        @JvmStatic
        fun create(bundleData: BundleData, planData: PlanData):
            PriceBreakdownPayload = PriceBreakdownPayload(bundleData, planData)

        @JvmStatic
        fun create(
            bundleData: BundleData,
            planData: PlanData,
            address: BillingAddress,
            taxId: String
        ): PriceBreakdownPayload {
            // The private setters are reachable from the companion, so the address fields are set
            // directly without invalidating any tax.
            return create(bundleData, planData).apply {
                addressCountryCode = address.countryCode
                addressZip = address.zipCode
                this.taxId = taxId
            }
        }

        @JvmStatic
        fun create(
            bundleData: BundleData,
            planData: PlanData,
            customerData: CustomerData
        ): PriceBreakdownPayload {
            return create(bundleData, planData).apply {
                // Customer data names its fields differently, and the country code is nested one
                // level deeper inside addressCountry.
                val billingAddress = customerData.billingAddress
                addressZip = billingAddress.addressZip
                addressCountryCode = billingAddress.addressCountry.countryCode
                this.taxId = customerData.taxId
            }
        }
    }
}
