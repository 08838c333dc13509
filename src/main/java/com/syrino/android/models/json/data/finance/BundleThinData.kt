/*
 * A mid-sized bundle model whose plans come from a raw list filtered down to USD plans. bundleType
 * strings decide external or internal and single or multi product. Plan choice builds on the
 * filtered list: getDefaultPlan prefers the second of exactly two plans, getSuggestedPlan matches
 * suggestedPlanId and falls back to the default, and getOppositePlan switches between the
 * intervals of a dual plan. Missing plans or products become fresh empty objects rather than null.
 */
package com.syrino.android.models.json.data.finance

import com.google.gson.annotations.SerializedName
import com.syrino.android.R
import com.syrino.android.extensions.firstOrElse
import com.syrino.android.extensions.getString
import com.syrino.android.extensions.secondOrElse
import com.syrino.android.models.data.SpaceInfo
import com.syrino.android.models.json.data.HeaderVideoData
import com.syrino.android.models.json.data.ListData
import com.syrino.android.models.json.data.SearchResultData
import kotlin.jvm.JvmStatic

open class BundleThinData: BundleTinyData() {
    companion object {
        /**
         * Read once from resources when the companion is first used.
         */
        private val usdCurrencyCode = getString(R.string.currency_usd)

        /**
         * Wraps each bundle in a SearchResultData whose id is the bundle id as text.
         */
        @JvmStatic
        fun toHackSearchResult(list: List<BundleThinData>): ArrayList<SearchResultData> =
            ArrayList(list.map {
                SearchResultData().apply {
                    id = it.id.toString()
                    bundle = it
                }
            })
    }

    @SerializedName("pitch") var pitch: String = ""
    @SerializedName("bundle_type") var bundleType: String = ""
    @SerializedName("suggested_plan_id") var suggestedPlanId: Long = -1
    @SerializedName("annual_discount_percent") var annualDiscountPercent: Int = -1
    @SerializedName("products") var products: ListData<SearchResultData> = ListData()
    /**
     * Kept private; callers read it only through the USD-filtered plans.
     */
    @SerializedName("plans") private var plansListData: ListData<PlanData> = ListData()
    @SerializedName("header_image_url") var headerImageUrl: String = ""
    @SerializedName("header_video") var headerVideo: HeaderVideoData = HeaderVideoData()

    /**
     * A bundle with no USD plans counts as empty even when its id is valid.
     */
    override fun isEmpty(): Boolean = plans.isEmpty() || super.isEmpty()

    //Only USD plans
    val plans: List<PlanData>
        get() = plansListData.items.filter { it.currency == usdCurrencyCode }

    /**
     * Each JvmName pairs a property with its same-named method without a clash in JVM signatures.
     */
    val isExternalBundle: Boolean @JvmName("isExternalBundleValue") get() = isExternalBundle()
    fun isExternalBundle(): Boolean = bundleType == "external_single" || bundleType == "external_multiple"

    fun isInternalBundle(): Boolean = bundleType == "internal_single" || bundleType == "internal_multiple"

    val isSingleProductBundle: Boolean @JvmName("isSingleProductBundleValue") get() = isSingleProductBundle()
    fun isSingleProductBundle(): Boolean = bundleType == "external_single" || bundleType == "internal_single"

    val isMultiProductBundle: Boolean @JvmName("isMultiProductBundleValue") get() = isMultiProductBundle()
    fun isMultiProductBundle(): Boolean = bundleType == "external_multiple" || bundleType == "internal_multiple"

    fun hasAnnualDiscount(): Boolean = annualDiscountPercent > 0

    fun hasHeaderVideo() = !headerVideo.isEmpty()

    /**
     * True only when exactly one USD plan has that id, so a duplicated id gives false.
     */
    fun hasPlan(plan: PlanData): Boolean = plans.filter { it.id == plan.id }.size == 1

    fun hasPlans(): Boolean = plans.isNotEmpty()

    val planCount: Int
        get() = plans.size

    fun isSinglePlan(): Boolean = planCount == 1

    val isDualPlan: Boolean @JvmName("isDualPlanValue") get() = isDualPlan()
    fun isDualPlan(): Boolean = planCount == 2

    /**
     * firstOrElse and secondOrElse return a new empty PlanData when the plan is missing.
     */
    val firstPlan: PlanData
        get() = plans.firstOrElse(PlanData())

    val secondPlan: PlanData
        get() = plans.secondOrElse(PlanData())

    val suggestedPlan: PlanData @JvmName("suggestedPlanValue") get() = getSuggestedPlan()

    /**
     * For example, plans with ids 5 and 7 and a suggestedPlanId of 9 give plan 7, because a dual
     * bundle defaults to its second plan.
     */
    fun getSuggestedPlan(): PlanData {
        if (plans.isEmpty()) return PlanData()

        //Falls back to the default plan if no plan matches the suggested plan id
        var result: PlanData = getDefaultPlan()
        for (plan in plans) {
            if (plan.id == suggestedPlanId) {
                result = plan
                break
            }
        }
        return result
    }

    /**
     * With exactly two plans the second one is chosen. With one plan or three or more plans, the
     * first one is chosen.
     */
    fun getDefaultPlan(): PlanData =
        if (isDualPlan()) {
            secondPlan
        } else {
            firstPlan
        }

    /**
     * Relies on the two plans having different intervals, since first finds the plan whose
     * interval differs from the given one. Any other input is returned unchanged.
     */
    fun getOppositePlan(plan: PlanData): PlanData =
        if (isDualPlan() && hasPlan(plan)) {
            plans.first { !(it.interval == plan.interval) }
        } else {
            plan
        }

    val firstProduct: SearchResultData
        get() = products.items.firstOrElse(SearchResultData())

    /**
     * External or multi-product bundles map to an intermediate-network space. Other bundles build
     * their space from the first product, which may be an empty SearchResultData.
     */
    val associatedSpace: SpaceInfo
        get() = if (isExternalBundle() || isMultiProductBundle()) {
            SpaceInfo.createFromIntermediateNetwork(true)
        } else {
            SpaceInfo(firstProduct)
        }
}
