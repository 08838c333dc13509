/*
 * Turns a bundle's data into the fields a discovery card shows, and routes its two button taps
 * out. populateFromBundle has to run first: it fills every field from the bundle and its suggested
 * plan, and the has methods then decide which parts appear. The fields have private setters, so
 * only populateFromBundle changes them. The two signal methods pass this model to whichever
 * listener was set.
 */
package com.syrino.android.models.component.specialized

import com.syrino.android.models.component.BaseComponentModel
import com.syrino.android.models.data.Community
import com.syrino.android.models.json.data.finance.BundleThinData
import com.syrino.android.models.view.BadgeModel
import com.syrino.android.presenters.callbacks.MNCallback
import com.syrino.android.presenters.callbacks.MNConsumer
import com.syrino.android.utils.PaymentUtils

/**
 * A bundle offered in discovery (BundleCardComponent): its header image or video, the avatars of
 * what it gives access to, title, sales pitch, price and buy button, or the badge telling the user
 * already has it.
 */
class BundleCardModel : BaseComponentModel<BundleCardModel>()
{
    var headerImage: String = ""
        private set
    private var headerVideo = false

    var leadingAvatar: String = ""
        private set
    var avatarUrls: List<String> = listOf()
        private set
    var totalAvatarCount: Int = 0
        private set

    var title: String = ""
        private set
    var salesPitch: String = ""
        private set

    var canPurchaseDigitalPlans = false
        private set
    var showStartingAtText = false
        private set
    var price: String = ""
        private set

    var primaryButtonText: String = ""
        private set
    var purchasedBadge: BadgeModel? = null
        private set

    private var moreDetailsButtonClickListener: MNConsumer<BundleCardModel>? = null
    private var primaryButtonClickListener: MNConsumer<BundleCardModel>? = null

    fun populateFromBundle(bundle: BundleThinData): BundleCardModel
    {
        // The suggested plan supplies both the price text and the buy button text, so the two
        // describe the same plan.
        val plan = bundle.getSuggestedPlan()

        headerImage = bundle.headerImageUrl
        headerVideo = bundle.hasHeaderVideo()

        // A bundle bought outside of a space gives the membership of the community first.
        leadingAvatar = if (bundle.isExternalBundle()) bundle.associatedSpace.avatarUrl else ""
        avatarUrls = bundle.avatarUrls
        // Takes the larger of the product count and the number of avatar URLs, so the total never
        // falls below the avatars listed. For example, 2 products with 3 avatars gives 3.
        totalAvatarCount = maxOf(bundle.products.totalCount, bundle.avatarUrls.size)

        title = bundle.name
        salesPitch = bundle.pitch

        // Asks Community.intermediate(true) whether digital plans can be bought, so the answer
        // comes from that community, not from this bundle.
        canPurchaseDigitalPlans = Community.intermediate(true).canPurchaseDigitalPlans()
        // Only dual-plan bundles get the starting-at flag.
        showStartingAtText = bundle.isDualPlan()
        price = plan.buildPriceAmountWithIntervalText()

        // A null status badge leaves hasPurchasedBadge false, so hasButton then depends only on
        // the button text.
        purchasedBadge = BadgeModel.createStatusBadge(bundle)
        primaryButtonText = PaymentUtils.getBuyButtonShort(bundle, plan)
        return this
    }

    /**
     * The video flag alone counts as a header, even with no image URL.
     */
    fun hasHeader(): Boolean = headerImage.isNotEmpty() || headerVideo

    fun hasHeaderVideo(): Boolean = headerVideo

    fun hasSalesPitch(): Boolean = salesPitch.isNotEmpty()

    fun hasPurchasedBadge(): Boolean = purchasedBadge != null

    /**
     * A bundle the user already has is not offered again.
     */
    fun hasButton(): Boolean = primaryButtonText.isNotEmpty() && !hasPurchasedBadge()

    fun setMoreDetailsButtonClickListener(listener: MNConsumer<BundleCardModel>?): BundleCardModel
    {
        moreDetailsButtonClickListener = listener
        return this
    }

    fun setPrimaryButtonClickListener(listener: MNConsumer<BundleCardModel>?): BundleCardModel
    {
        primaryButtonClickListener = listener
        return this
    }

    fun signalMoreDetailsButtonClick()
    {
        MNCallback.safeInvoke(moreDetailsButtonClickListener, this)
    }

    fun signalPrimaryButtonClick()
    {
        MNCallback.safeInvoke(primaryButtonClickListener, this)
    }
}
