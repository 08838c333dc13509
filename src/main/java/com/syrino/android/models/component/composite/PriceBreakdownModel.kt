/*
 * Collects everything a price summary shows: a header, per-plan price entries, interval toggle and
 * annual discount, tax, amounts due now and later, currency, button text and footnote. Each setter
 * returns this, so callers build the model in a single chain. The has* methods turn each stored
 * value into a show-or-hide decision. setTaxInformationWithPayload fills the tax fields from a
 * PriceBreakdownPayload in one step.
 */
package com.syrino.android.models.component.composite

import com.syrino.android.extensions.isNotBlankOrNull
import com.syrino.android.models.component.generic.CollapsibleContainerModel
import com.syrino.android.models.data.PriceBreakdownPayload
import com.syrino.android.models.utils.StringUtil
import com.syrino.android.models.view.BadgeModel
import com.syrino.android.presenters.callbacks.MNAction

class PriceBreakdownModel : CollapsibleContainerModel<PriceBreakdownModel>() {

    companion object

    /**
     * The setter is renamed on the JVM so it does not clash with the chainable setHeaderTitle.
     */
    @set:JvmName("assignHeaderTitle")
    var headerTitle: String = ""

    fun setHeaderTitle(title: String): PriceBreakdownModel {
        headerTitle = title
        return this
    }

    var annualDiscount = 0
        private set

    var intervalToggle: Boolean? = null
        private set

    var suggestedIntervalHint = ""
        private set

    fun hasMultipleIntervals(): Boolean {
        return intervalToggle != null
    }

    /**
     * Enabling resets the toggle to false, which toggleInterval can then change. Disabling sets it
     * back to null and also clears the suggested hint, so hasMultipleIntervals and
     * hasSuggestedIntervalHint both become false.
     */
    fun setMultipleIntervals(enable: Boolean): PriceBreakdownModel {
        if (enable) {
            intervalToggle = false
        } else if (!enable) {
            intervalToggle = null
            suggestedIntervalHint = ""
        }
        return this
    }

    /**
     * Stored values of 1 and 2 are kept but still report no discount; only 3 or more counts.
     */
    fun hasAnnualDiscount(): Boolean {
        return annualDiscount >= 3
    }

    /**
     * Zero and negative inputs are stored as 0, so -5 becomes 0.
     */
    fun setAnnualDiscount(annualDiscount: Int): PriceBreakdownModel {
        if (annualDiscount <= 0) {
            this.annualDiscount = 0
        } else {
            this.annualDiscount = annualDiscount
        }
        return this
    }

    /**
     * Has no effect while intervalToggle is null, so setMultipleIntervals(true) has to run first.
     */
    fun toggleInterval(state: Boolean): PriceBreakdownModel {
        if (hasMultipleIntervals()) {
            intervalToggle = state
        }
        return this
    }

    fun hasSuggestedIntervalHint(): Boolean {
        return suggestedIntervalHint.isNotBlank()
    }

    fun setSuggestedIntervalHint(text: String): PriceBreakdownModel {
        this.suggestedIntervalHint = text
        return this
    }

    class PriceEntry {

        var title = ""
            private set

        var titleClickListener: MNAction? = null
            private set

        fun setTitle(text: String): PriceEntry {
            title = text
            return this
        }

        fun setTitleClickListener(listener: MNAction): PriceEntry {
            titleClickListener = listener
            return this
        }

        var subTitle = ""
            private set

        fun hasSubTitle(): Boolean {
            return subTitle.isNotBlank()
        }

        fun setSubTitle(text: String): PriceEntry {
            subTitle = text
            return this
        }

        var badge: BadgeModel? = null
            private set

        fun hasBadge(): Boolean {
            return badge != null
        }

        fun setBadge(badge: BadgeModel): PriceEntry {
            this.badge = badge
            return this
        }

        var price = 0
            private set

        fun setPrice(price: Int): PriceEntry {
            this.price = price
            return this
        }

        var featureList: ArrayList<String> = ArrayList()
            private set

        fun hasFeaturesList(): Boolean {
            return featureList.isNotEmpty()
        }

        fun getFeaturesListCount(): Int {
            return featureList.size
        }

        /**
         * The caller's list object is kept, not copied, so clearFeatureList later empties that
         * same list.
         */
        fun setFeaturesList(list: ArrayList<String>): PriceEntry {
            featureList = list
            return this
        }

        /**
         * Also resets moreFeatureCount to null, so hasMoreFeatures turns false along with
         * hasFeaturesList.
         */
        fun clearFeatureList() {
            featureList.clear()
            moreFeatureCount = null
        }

        var moreFeatureCount: Int? = null
            private set

        fun hasMoreFeatures(): Boolean {
            return moreFeatureCount != null
        }

        /**
         * Passing null hides the extra-features count; any non-null value, even 0, makes
         * hasMoreFeatures true.
         */
        fun setMoreFeatureCount(count: Int?): PriceEntry {
            moreFeatureCount = count
            return this
        }
    }

    /**
     * Entries stay in insertion order, and addPriceEntry accepts duplicates.
     */
    val priceEntries: ArrayList<PriceEntry> = ArrayList()

    fun hasPriceEntries(): Boolean {
        return priceEntries.isNotEmpty()
    }

    fun addPriceEntry(entry: PriceEntry): PriceBreakdownModel {
        this.priceEntries.add(entry)
        return this
    }

    fun clearPriceEntries(): PriceBreakdownModel {
        this.priceEntries.clear()
        return this
    }

    // tax
    var tax: Int = 0
        private set

    var taxLabel: String = ""
        private set

    var isTaxCalculationRequired =  false
        private set

    var isTaxCalculated = false
        private set

    /**
     * Only a positive tax counts, so zero or a negative amount is treated as no tax.
     */
    fun hasTax(): Boolean {
        return tax > 0
    }

    fun setTax(tax: Int): PriceBreakdownModel {
        this.tax = tax
        return this
    }

    fun hasTaxLabel(): Boolean {
        return taxLabel.isNotBlankOrNull()
    }

    /**
     * Tax and label are reset first, so a payload with no taxes, or a free plan, leaves no earlier
     * values behind. A free plan is marked as needing no calculation and already calculated,
     * whatever the payload's flags say. Otherwise the flags are copied, and only the first tax
     * entry supplies the label and amount.
     */
    fun setTaxInformationWithPayload(payload: PriceBreakdownPayload): PriceBreakdownModel {
        this.taxLabel = ""
        this.tax = 0

        if (payload.planData.isFree()) {
            isTaxCalculationRequired = false
            isTaxCalculated = true
        } else {
            isTaxCalculationRequired = payload.isTaxCalculationRequired
            isTaxCalculated = payload.isTaxCalculated
            payload.taxData.taxes.firstOrNull()?.let {
                this.taxLabel = it.name
                this.tax = it.amount
            }
        }

        return this
    }

    // price due today
    var priceDueToday = 0
        private set

    fun setPriceDueToday(amount: Int): PriceBreakdownModel {
        priceDueToday = amount
        return this
    }

    // price due later
    var priceDueLater: Int? = null
        private set

    /**
     * Returns false both when no later price is set and when the stored price is not positive.
     */
    fun hasPriceDueLater(): Boolean {
        priceDueLater?.let {
            return it > 0
        }
        return false
    }

    /**
     * Zero or negative amounts are stored as null, so 0 becomes null and priceDueLater is always
     * either null or positive.
     */
    fun setPriceDueLater(amount: Int): PriceBreakdownModel {
        priceDueLater = amount
        if (amount <= 0) priceDueLater = null
        return this
    }

    var priceCurrency = ""
        private set

    fun setPriceCurrency(currency: String): PriceBreakdownModel {
        this.priceCurrency = currency
        return this
    }

    // resubscription
    var isResubscription = false
        private set

    fun setIsResubscription(isResubscription: Boolean): PriceBreakdownModel {
        this.isResubscription = isResubscription
        return this
    }

    // button text
    var buttonText = ""
        private set

    fun hasButtonText(): Boolean {
        return buttonText.isNotBlank()
    }

    fun setButtonText(text: String): PriceBreakdownModel {
        buttonText = text
        return this
    }

    /**
     * Resolves the id through StringUtil and then stores the result the same way the text overload
     * does.
     */
    fun setButtonText(stringId: Int): PriceBreakdownModel {
        val stringTemplate = StringUtil.getStringTemplate(stringId)
        return setButtonText(stringTemplate)
    }

    // footnote
    var footnote = ""
        private set

    fun hasFootnote(): Boolean {
        return footnote.isNotBlank()
    }

    fun setFootnote(text: String): PriceBreakdownModel {
        footnote = text
        return this
    }

    /**
     * Resolves the id the same way as the button-text overload.
     */
    fun setFootnote(stringId: Int): PriceBreakdownModel {
        val stringTemplate = StringUtil.getStringTemplate(stringId)
        return setFootnote(stringTemplate)
    }

    /**
     * The getter is renamed on the JVM so it does not clash with the isConfirmationPage() function
     * below, which returns the same value.
     */
    @get:JvmName("isConfirmationPageValue")
    var isConfirmationPage = false
        private set

    fun isConfirmationPage(): Boolean = isConfirmationPage

    fun setIsConfirmationPage(isConfirmationPage: Boolean): PriceBreakdownModel {
        this.isConfirmationPage = isConfirmationPage
        return this
    }
}
