/*
 * Builds a popup "about" screen for a plan bundle by stacking cards in the order they are added in
 * onSetupComponents: header media, a capped list of included products, a presence-members card,
 * description, table of contents, benefits and, when purchasable or free, a price breakdown. The
 * members card and, for single-product bundles, a carousel of other internal bundles get their
 * data through network loaders that hand a list to a consumer, falling back to an empty list on
 * error so the card still gets a result. The bundle load also sets the secondary button's label
 * and the hasPurchaseOptions flag, which onSecondaryActionClicked later reads. Instances come from
 * create, which attaches the bundle and a scrolled-to-bottom flag as arguments.
 */
package com.syrino.android.views.fragments.about.plans

import com.syrino.android.models.json.data.MemberData
import com.syrino.android.models.json.data.finance.BundleThinData
import com.syrino.android.R
import com.syrino.android.extensions.getString as getResourceString
import com.syrino.android.models.component.content.ProductListItemModel
import com.syrino.android.models.component.content.ProductListItemPriceModel
import com.syrino.android.models.component.content.ProductListItemSeeMoreModel
import com.syrino.android.models.component.generic.ContainerModel
import com.syrino.android.models.data.Community
import com.syrino.android.models.data.SpaceInfo
import com.syrino.android.models.data.query.BundleQueryOptions
import com.syrino.android.models.data.query.MemberQueryOptions
import com.syrino.android.models.json.data.ListData
import com.syrino.android.models.json.data.SearchResultData
import com.syrino.android.models.json.data.finance.BundleData
import com.syrino.android.presenters.ContentController
import com.syrino.android.presenters.callbacks.MNConsumer
import com.syrino.android.presenters.network.CommandError
import com.syrino.android.presenters.network.NetworkPresenter
import com.syrino.android.presenters.utils.HackUtil
import com.syrino.android.views.component.content.ProductListItemComponent
import com.syrino.android.views.component.content.ProductListItemPriceComponent
import com.syrino.android.views.component.content.ProductListItemSeeMoreComponent
import com.syrino.android.views.component.generic.ContainerComponent
import com.syrino.android.views.component.generic.TextComponent
import com.syrino.android.views.fragments.GeneralMembersListFragment
import com.syrino.android.views.navigation.FragmentNavigator
import com.syrino.android.views.navigation.PopupNavigation
import timber.log.Timber
import kotlin.math.min

@PopupNavigation
class InternalPlanAboutFragment : BaseAboutPlanFragment<InternalPlanAboutFragment>()
{
    /**
     * Starts false and becomes true only after other bundles load non-empty for a bundle not yet
     * purchased, so clicks made before that load finishes go to the superclass action.
     */
    private var hasPurchaseOptions = false

    /**
     * The order of these add calls is the order of the cards on screen.
     */
    override fun onSetupComponents()
    {
        super.onSetupComponents()

        this.addImageBox(bundle.headerImageUrl, bundle.headerVideo)

        addWhatYouWillGetCard()

        val hostPluralName = getHostPluralName()

        // The first lambda is the loader, handed a consumer to fill; the second opens the full
        // list using the same plural label shown on the card.
        addPresenceMembersCard(
            hostPluralName,
            space.hostCount,
            true,
            { loadBundleMembers(consumer = it) },
            { showMembersList(hostPluralName) }
        )

        // some things render (or not) depending on whether
        // the route is a single product bundle or an actual bundle.
        if (bundle.isSingleProductBundle) this.addDescriptionCard(getResourceString(R.string.description), space)
        else this.addDescriptionCard(getResourceString(R.string.description), bundle)

        // Only single-product bundles get this about card.
        if (bundle.isSingleProductBundle) this.addAboutCard(
            false,
            0, 1, 2, 3
        )

        this.addTableOfContentsCard(space)
        this.addBenefits(bundle.benefits)

        // Same condition as the price row inside addWhatYouWillGetCard, so the breakdown and the
        // price row appear together.
        if (Community.current().canPurchaseDigitalPlans() || selectedPlan.isFree)
        {
            this.addPriceBreakdown(bundle, selectedPlan)
        }

        if (bundle.isSingleProductBundle)
        {
            // Here the bottom spacer is added through showBottomSpacer, passed to the carousel;
            // for real bundles it is added directly below.
            addBottomBundleCarouselCard(
                getResourceString(R.string.or_buy_following_plans),
                { loadOtherBundles(consumer = it) },
                { showBottomSpacer() }
            )
        }
        else this.addBottomSpacer()
    }

    private fun loadBundleMembers(consumer: MNConsumer<List<MemberData>>)
    {
        // Asks for page 1 with 10 members, using the same presence filter as showMembersList so
        // the card and the full list agree.
        NetworkPresenter.getBundlesMembers(
            this,
            bundle.id,
            1,
            10,
            MemberQueryOptions.create(presenceFilterID),
            { this.passMemberItems(consumer, it) },
            { this.onMembersLoadFailed(consumer, it) }
        )
    }

    private fun passMemberItems(consumer: MNConsumer<List<MemberData>>, memberList: ListData<MemberData>)
    {
        consumer.accept(memberList.items)
    }

    /**
     * Logs and passes an empty list so the card still gets a list on failure.
     */
    private fun onMembersLoadFailed(consumer: MNConsumer<List<MemberData>>, error: CommandError)
    {
        Timber.w("Could not obtain bundle members list: %s", error.message)
        consumer.accept(arrayListOf())
    }

    private fun showMembersList(pluralName: String)
    {
        FragmentNavigator.showFragment(
            GeneralMembersListFragment.forBundleMembersFiltered(
                pluralName,
                bundle.id,
                MemberQueryOptions.create(presenceFilterID)
            )
        )
    }

    private fun loadOtherBundles(consumer: MNConsumer<List<BundleThinData>>)
    {
        // Lists other internal bundles in the same space, of types Circle or Course, excluding the
        // bundle being shown.
        NetworkPresenter.getBundles(
            this,
            BundleQueryOptions()
                .withExcludedBundleIds(longArrayOf(bundle.id))
                .withSpaceIds(longArrayOf(space.spaceId))
                .withSpaceTypes(arrayOf("Circle", "Course"))
                .withInternalBundles(),
            { this.onOtherBundlesLoaded(consumer, it) },
            { this.onOtherBundlesLoadFailed(consumer, it) }
        )
    }

    private fun onOtherBundlesLoaded(consumer: MNConsumer<List<BundleThinData>>, bundleList: ListData<BundleThinData>)
    {
        // Items go to the carousel first; an empty list leaves the secondary button and
        // hasPurchaseOptions untouched.
        consumer.accept(bundleList.items)

        if (bundleList.items.isNotEmpty())
        {
            // An already-purchased bundle gets the already-purchased label and never sets
            // hasPurchaseOptions.
            if (isAlreadyPurchased()) setSecondaryButton(getResourceString(R.string.already_purchased), 600)
            else
            {
                setSecondaryButton(getResourceString(R.string.more_purchase_options))
                hasPurchaseOptions = true
            }
        }
    }

    private fun onOtherBundlesLoadFailed(consumer: MNConsumer<List<BundleThinData>>, error: CommandError)
    {
        Timber.w("Could not obtain bundle list: %s", error.message)
        consumer.accept(arrayListOf())
    }

    private fun showBottomSpacer()
    {
        this.addBottomSpacer()
    }

    override fun onSecondaryActionClicked()
    {
        // Already purchased: the click does nothing. Otherwise, with other plans loaded, it
        // scrolls down to their carousel.
        if (isAlreadyPurchased()) return

        if (hasPurchaseOptions) scrollToBottom()
        else super.onSecondaryActionClicked()
    }

    private fun addWhatYouWillGetCard(): ContainerComponent
    {
        val body = ContainerComponent(ContainerModel())
            .apply {
                model.clipComponents = false
                withDefaultHorizontalPadding()
            }
        val card = addCardedComponent(R.string.what_you_will_get, body)

        val bundleProducts = bundle.products
        // Compares the server's total, not the loaded items; e.g. totalCount 9 shows six rows plus
        // a see-more row, while totalCount 6 shows no see-more.
        val hasMoreThanSeven = (bundleProducts.totalCount > 6) // cap for 6 products

        body.addChild(
            TextComponent.create(R.string.access_to, 4260641)
                .withBottomMarginRes(R.dimen.pixel_16dp)
        )

        // min guards short lists: with 4 loaded items this is subList(0, 4).
        val displayedProducts = bundleProducts.items
            .subList(0, min(bundleProducts.items.size, 6))

        displayedProducts.forEachIndexed { index, productData ->

                val productSpaceInfo = SpaceInfo(productData)

                val productListItemModel = ProductListItemModel
                    .fromSpace(productSpaceInfo)
                    // if it's the last product in the list, it won't have a bottom divider.
                    .apply {
                        // The last row loses its divider only when nothing follows it, meaning no
                        // price row (digital plans not purchasable and plan not free) and no
                        // see-more row.
                        if (index == displayedProducts.lastIndex
                            && !Community.current().canPurchaseDigitalPlans()
                            && !selectedPlan.isFree && !hasMoreThanSeven) hideLine()

                        setOnClickHandler {

                            openProductAbout(productSpaceInfo, it!!)
                        }
                    }

                val productListItemComponent = ProductListItemComponent(productListItemModel)

                body.addChild(productListItemComponent)
            }

        // if we have more than 6 products, add the see more widget
        if (hasMoreThanSeven)
        {
            // The see-more row opens ProductListPopup for this bundle and selected plan through
            // showAllProducts.
            val productListItemSeeMoreModel =
                ProductListItemSeeMoreModel().setSpaceInfo(space)
                    .apply {
                        setOnClickHandler {

                            showAllProducts(it!!)
                        }
                    }
            val seeMoreItemComponent = ProductListItemSeeMoreComponent(productListItemSeeMoreModel)

            body.addChild(seeMoreItemComponent)
        }

        // if the community can purchase digital plans OR the plan is free,
        // add in the price component to the card
        if (Community.current().canPurchaseDigitalPlans() || selectedPlan.isFree)
        {
            // The price row draws its divider only when the see-more row sits above it.
            val price = ProductListItemPriceComponent(
                ProductListItemPriceModel
                    .fromBundle(bundle)
                    .setShowLineDivider(hasMoreThanSeven)
            )

            body.addChild(price)
        }

        return card
    }

    private fun openProductAbout(space: SpaceInfo, it: ProductListItemModel)
    {
        // Opens the product's about popup, skipping the plan about page and using bundled-product
        // mode.
        ContentController
            .selectSpaceInfoForAboutPopup(space)
            .withForceSkipPlanAboutPage(true)
            .withBundledProductMode(true)
            .go()
    }

    private fun showAllProducts(it: ProductListItemSeeMoreModel)
    {
        ProductListPopup.forBundle(bundle, selectedPlan).show()
    }

    private fun getHostPluralName(): String
    {
        // Courses use the instructor silo's plural name; any other space uses the generic hosts
        // string.
        return if (space.isCourse) space.course.instructorSilo.pluralName
        else getResourceString(R.string.hosts)
    }

    companion object
    {
        @JvmStatic
        fun create(bundle: BundleData, scrolledToBottom: Boolean = false): InternalPlanAboutFragment
        {
            return InternalPlanAboutFragment().apply {
                // Arguments are stored under the keys "bundle" and "scrolled_to_bottom";
                // scrolledToBottom defaults to false.
                HackUtil.attachFragmentArgs(this,
                                            mapOf("bundle" to bundle,
                                                  "scrolled_to_bottom" to scrolledToBottom))
            }
        }
    }
}
