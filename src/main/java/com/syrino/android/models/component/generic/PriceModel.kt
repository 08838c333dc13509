/*
 * Wraps a PriceTileModel as a component model. Each companion factory creates a fresh instance and
 * fills its tile in one of three ways: as free, from a bundle and a plan, or from a plan alone.
 * All price formatting is left to PriceTileModel. setFontWeight writes the amount font weight into
 * the tile and returns the model so calls can chain.
 */
package com.syrino.android.models.component.generic

import com.syrino.android.models.component.BaseComponentModel
import com.syrino.android.models.data.finance.PriceTileModel
import com.syrino.android.models.json.data.finance.BundleThinData
import com.syrino.android.models.json.data.finance.PlanData

class PriceModel : BaseComponentModel<PriceModel>()
{
    /**
     * A public var, so the tile can be replaced after a factory has filled it.
     */
    var priceTileModel: PriceTileModel = PriceTileModel()

    //region public static
    companion object
    {
        fun createFree(): PriceModel
        {
            val model = PriceModel()
            model.priceTileModel.setAmountFree()
            return model
        }

        fun createFromBundle(bundle: BundleThinData, plan: PlanData): PriceModel
        {
            val model = PriceModel()
            model.priceTileModel.populateFromBundle(bundle, plan)
            return model
        }

        fun createFromPlan(plan: PlanData): PriceModel
        {
            val model = PriceModel()
            model.priceTileModel.populateFromPlan(plan)
            return model
        }
    }
    //endregion

    //region public api
    fun setFontWeight(fontWeight: String): PriceModel
    {
        this.priceTileModel.amountFontWeight = fontWeight
        return this
    }
    //endregion
}
