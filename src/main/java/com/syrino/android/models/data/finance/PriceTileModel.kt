/*
 * Builds the display state of a price tile from a space, a plan or a bundle plus a plan. Each
 * factory step writes the amount, the interval label and the starting-at flag, and then returns
 * the same instance. The three alignment setters can be chained onto that result. The text fields
 * can only be written through these methods, which keeps the amount and the label consistent with
 * one plan. Font weight and the starting-at flag stay public for callers to adjust.
 */
package com.syrino.android.models.data.finance

import com.syrino.android.R
import com.syrino.android.extensions.getString
import com.syrino.android.models.constants.FontWeights
import com.syrino.android.models.constants.HorizontalAlignmentStyle
import com.syrino.android.models.constants.PlanInterval
import com.syrino.android.models.data.SpaceInfo
import com.syrino.android.models.json.data.finance.BundleThinData
import com.syrino.android.models.json.data.finance.PlanData

/**
 * What a price tile (PriceView) shows: an optional "starting at" line, the amount, and the billing
 * interval under it ("/month"), each with its own horizontal alignment.
 */
class PriceTileModel
{
    companion object
    {
        /**
         * The price of a space's suggested plan; a space without one is free. A space sold in
         * several bundles shows the price as a "starting at" price.
         */
        @JvmStatic
        fun createFromSpace(space: SpaceInfo): PriceTileModel = PriceTileModel().apply {
            if (space.hasSuggestedPlan())
            {
                populateFromPlan(space.suggestedPlan)
                // Set after populateFromPlan, so this decides the final value of the flag.
                showStartingAtText = space.isSuggestedPlanBundleTypeMultiple
            }
            else
            {
                setAmountFree()
            }
        }
    }

    // Written only by setAmountFree and populateFromPlan.
    var priceAmountText: String = ""
        private set

    // Empty for free amounts, which makes hasBottomLabel false.
    var bottomLabelText: String = ""
        private set

    var showStartingAtText: Boolean = false

    // Default bold. None of the methods here changes it.
    @FontWeights
    var amountFontWeight: String = FontWeights.BOLD

    @HorizontalAlignmentStyle
    var startingAtTextHorizontalAlignment: Int = HorizontalAlignmentStyle.CENTER
        private set

    @HorizontalAlignmentStyle
    var priceAmountHorizontalAlignment: Int = HorizontalAlignmentStyle.CENTER
        private set

    @HorizontalAlignmentStyle
    var bottomLabelHorizontalAlignment: Int = HorizontalAlignmentStyle.CENTER
        private set

    val hasBottomLabel: Boolean
        get() = bottomLabelText.isNotBlank()

    // Also clears the interval label and the starting-at flag, so a reused tile keeps nothing from
    // a paid plan.
    fun setAmountFree(): PriceTileModel
    {
        priceAmountText = R.string.free.getString()
        bottomLabelText = ""
        showStartingAtText = false
        return this
    }

    /**
     * A free plan shows as free; any other shows its amount and, for a subscription, its interval.
     */
    fun populateFromPlan(plan: PlanData): PriceTileModel
    {
        // Checked first, so a free plan never gets an amount or an interval label.
        if (plan.isFree()) return setAmountFree()

        // Asks for the amount with its symbol and without the currency code.
        priceAmountText = plan.buildPriceAmountText(includeSymbol = true, includeCurrency = false)
        bottomLabelText = PlanInterval.getIntervalTextForPriceTile(plan.interval)
        return this
    }

    /**
     * The plan's price, as a "starting at" price when the bundle offers more than one plan.
     */
    fun populateFromBundle(bundle: BundleThinData, plan: PlanData): PriceTileModel
    {
        populateFromPlan(plan)
        // Example: a paid plan in a bundle of 3 plans gives true. The same plan alone in its
        // bundle gives false. A free plan in any bundle gives false.
        showStartingAtText = !plan.isFree() && bundle.planCount > 1
        return this
    }

    // This setter and the two below return this, so alignments can be chained after
    // populateFromPlan or createFromSpace.
    fun setStartingAtTextHorizontalAlignment(@HorizontalAlignmentStyle alignment: Int): PriceTileModel
    {
        startingAtTextHorizontalAlignment = alignment
        return this
    }

    fun setPriceAmountHorizontalAlignment(@HorizontalAlignmentStyle alignment: Int): PriceTileModel
    {
        priceAmountHorizontalAlignment = alignment
        return this
    }

    fun setBottomLabelHorizontalAlignment(@HorizontalAlignmentStyle alignment: Int): PriceTileModel
    {
        bottomLabelHorizontalAlignment = alignment
        return this
    }
}
