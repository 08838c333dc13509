/*
 * Builds the price row of a bundle. fromBundle fills the left price from the first plan and, only
 * for a dual-plan bundle, the right price from the second. An empty string stands for a missing
 * price, and hasLeftPrice and hasRightPrice report which columns have one.
 */
package com.syrino.android.models.component.content

import com.syrino.android.models.component.BaseComponentModel
import com.syrino.android.models.json.data.finance.BundleThinData

/**
 * The price row under a bundle's products (ProductListItemPriceComponent): the price of its first
 * plan and, for a bundle with two plans, the price of the second one beside it.
 */
class ProductListItemPriceModel : BaseComponentModel<ProductListItemPriceModel>()
{
    companion object
    {
        @JvmStatic
        fun fromBundle(bundle: BundleThinData): ProductListItemPriceModel
        {
            return ProductListItemPriceModel().apply {
                // A bundle without plans leaves the left price empty, so hasLeftPrice is false.
                if (bundle.hasPlans()) leftPrice = bundle.firstPlan.buildPriceAmountWithIntervalText()
                if (bundle.isDualPlan()) rightPrice = bundle.secondPlan.buildPriceAmountWithIntervalText()
            }
        }
    }

    var leftPrice: String = ""
    var rightPrice: String = ""

    var showLineDivider = false
        private set

    fun hasLeftPrice(): Boolean = leftPrice.isNotEmpty()

    fun hasRightPrice(): Boolean = rightPrice.isNotEmpty()

    fun setShowLineDivider(show: Boolean): ProductListItemPriceModel
    {
        showLineDivider = show
        return this
    }
}
