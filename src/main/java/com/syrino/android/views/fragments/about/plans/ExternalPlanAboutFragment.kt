/*
 * Builds the about page for a plan of an external bundle, shown as a popup, and turns its button
 * taps into return intents for whoever opened it. onSetupComponents stacks the cards in a fixed
 * order, reading bundle, selectedPlan, space and isLiteVersion from the base class. A buy tap acts
 * only during onboarding: it stores the bundle and plan in the onboarding credentials and then
 * closes the dialog. Hosts are fetched through NetworkPresenter on demand. The companion factories
 * attach the bundle and mode flags as fragment arguments.
 */
package com.syrino.android.views.fragments.about.plans

import android.content.Intent

import com.syrino.android.R
import com.syrino.android.extensions.getString
import com.syrino.android.managers.app.AppSession
import com.syrino.android.models.component.BaseComponentModel
import com.syrino.android.models.component.content.ProductListItemModel
import com.syrino.android.models.component.content.ProductListItemPriceModel
import com.syrino.android.models.component.content.ProductListItemSeeMoreModel
import com.syrino.android.models.component.generic.ContainerModel
import com.syrino.android.models.data.Community
import com.syrino.android.models.data.SpaceInfo
import com.syrino.android.models.data.query.MemberQueryOptions
import com.syrino.android.models.json.data.ListData
import com.syrino.android.models.json.data.MemberData
import com.syrino.android.models.json.data.finance.BundleData
import com.syrino.android.models.json.data.finance.PlanData
import com.syrino.android.presenters.ContentController
import com.syrino.android.presenters.callbacks.MNConsumer
import com.syrino.android.presenters.network.CommandError
import com.syrino.android.presenters.network.NetworkPresenter
import com.syrino.android.presenters.utils.HackUtil
import com.syrino.android.presenters.utils.SubscriptionHandler
import com.syrino.android.views.component.content.ProductListItemComponent
import com.syrino.android.views.component.content.ProductListItemPriceComponent
import com.syrino.android.views.component.content.ProductListItemSeeMoreComponent
import com.syrino.android.views.component.generic.ContainerComponent
import com.syrino.android.views.component.generic.TextComponent
import com.syrino.android.views.dialogs.component.FullScreenContainerDialog
import com.syrino.android.views.fragments.GeneralMembersListFragment
import com.syrino.android.views.fragments.onboarding.Onboarding
import com.syrino.android.views.navigation.FragmentNavigator
import com.syrino.android.views.navigation.PopupNavigation

import kotlin.math.min

import timber.log.Timber

/**
 * Marked for popup navigation and built through the companion factories, which set its arguments.
 */
@PopupNavigation
class ExternalPlanAboutFragment : BaseAboutPlanFragment<ExternalPlanAboutFragment>()
{
    override fun onSetupComponents()
    {
        super.onSetupComponents()

        // The already-a-member button exists only for logged-out users, yet
        // onSecondaryActionClicked still branches on login state when it fires.
        if (!AppSession.isLoggedIn)
        {
            setSecondaryButton(getString(R.string.already_a_member), 202)
        }

        // 1. Header
        addImageBox(bundle.headerImageUrl, bundle.headerVideo)

        // 2. What you will get
        createWhatYouGetCard()

        // 3. Hosts card
        addPresenceMembersCard(getString(R.string.hosts), space.hostCount, true, ::loadHosts, ::showHostsList)

        // 4. About card
        addDescriptionCard(getString(R.string.description), space)
        addAboutCard(false, 0, 1, 2, 3)

        // 5. Benefits card
        addBenefits(bundle.benefits)

        // 6. Plan details card
        if (!isLiteVersion && (Community.intermediate(true).canPurchaseDigitalPlans() || selectedPlan.isFree()))
            addPriceBreakdown(bundle, selectedPlan)

        addBottomSpacer()
    }

    override fun onBuyButtonClicked(model: BaseComponentModel<*>, plan: PlanData)
    {
        // Outside onboarding the tap is only logged, so the dialog stays open and no return intent
        // is set.
        if (!Onboarding.isActive)
        {
            Timber.w("External Plan About Buy Button was Enabled outside of Onboarding")
            return
        }

        // The plan choice goes into the onboarding credentials and the success flag into the
        // container's return intent before the dialog is dismissed, so both are in place when it
        // closes.
        Onboarding.userCredentials.setBundleAndPlan(bundle, plan)
        containerHost.setReturnIntent(Intent().putExtra("Key::choose_plan_success", true))
        setCanNavigate(true)
        FullScreenContainerDialog.dismissIfShowing()
    }

    override fun onSecondaryActionClicked()
    {
        if (AppSession.isLoggedIn)
        {
            FragmentNavigator.setReturnIntent(Intent().putExtra("Key::sign_out_user", true))
        }
        else
        {
            FragmentNavigator.setReturnIntent(Intent().putExtra("Key::alternate_user", true))
        }

        // Dismissal is enabled before the dismiss call; the safe call skips this step when
        // getInstance returns null.
        FullScreenContainerDialog.getInstance()?.enableDismiss(true)
        FullScreenContainerDialog.dismissIfShowing()
    }

    private fun createWhatYouGetCard(): ContainerComponent
    {
        val container = ContainerComponent(ContainerModel())
        container.model.clipComponents = false
        container.withDefaultHorizontalPadding()
        val card = addCardedComponent(R.string.what_you_will_get, container)

        // Space for Community
        val communitySpace = SpaceInfo.createFromIntermediateNetwork(true)
        container.addChild(TextComponent.create(R.string.membership_to, 4260641).withBottomMarginRes(R.dimen.pixel_16dp))
        val spaceModel = ProductListItemModel.fromSpace(communitySpace)
                .toggleLine(bundle.isSingleProductBundle() && (Community.intermediate(true).canPurchaseDigitalPlans() || selectedPlan.isFree()))
                .setOnClickHandler { showSpaceAboutForBundle(communitySpace, it) }
        container.addChild(ProductListItemComponent(spaceModel))

        // Spaces for Bundle if applicable
        var hasSeeMore = false
        if (bundle.isMultiProductBundle())
        {
            val products = bundle.products
            // totalCount, not the loaded item count, decides the see-more row: with totalCount 9
            // and six items loaded, six rows plus see-more are shown, while with totalCount 6
            // there is no see-more.
            hasSeeMore = products.totalCount > 6
            container.addChild(TextComponent.create(R.string.access_to, 4260641)
                    .withTopMarginRes(R.dimen.pixel_16dp)
                    .withBottomMarginRes(R.dimen.pixel_16dp)
            )

            // At most six products are shown: a list of four gives subList(0, 4), and a list of
            // ten gives its first six.
            val shownProducts = products.items.subList(0, min(products.items.size, 6))
            for ((i, space) in shownProducts.withIndex())
            {
                val spaceInfo = SpaceInfo(space)
                val isLast = i == shownProducts.lastIndex
                val spaceInfoModel = ProductListItemModel.fromSpace(spaceInfo)
                // The last product row hides its line only when nothing follows it, which means no
                // price row (neither purchasable nor free) and no see-more row.
                if (isLast && !Community.intermediate(true).canPurchaseDigitalPlans() && !selectedPlan.isFree() && !hasSeeMore)
                    spaceInfoModel.hideLine()
                spaceInfoModel.setOnClickHandler { showSpaceAbout(spaceInfo, it) }
                container.addChild(ProductListItemComponent(spaceInfoModel))
            }

            if (hasSeeMore)
            {
                // Here space is the inherited property, because the loop variable of the same name
                // is out of scope.
                val seeMoreModel = ProductListItemSeeMoreModel()
                        .setSpaceInfo(space)
                        .setOnClickHandler(::showProductListPopup)

                container.addChild(ProductListItemSeeMoreComponent(seeMoreModel))
            }
        }

        // Overall Bundle Price
        if (Community.intermediate(true).canPurchaseDigitalPlans() || selectedPlan.isFree())
        {
            val priceModel = ProductListItemPriceModel.fromBundle(bundle)
                    .setShowLineDivider(hasSeeMore)
            container.addChild(ProductListItemPriceComponent(priceModel))
        }

        return card
    }

    /**
     * Fetches bundle members filtered to hosts and moderators, passing 1 and 10 to the request.
     * The callback gets the items on success and an empty list on failure, so the caller receives
     * a list either way.
     */
    private fun loadHosts(callback: MNConsumer<List<MemberData>>)
    {
        NetworkPresenter.getBundlesMembers(this as SubscriptionHandler,
                bundle.id,
                1,
                10,
                MemberQueryOptions.create(MemberQueryOptions.FilterId.HOSTS_MODERATORS),
                { onHostsLoaded(callback, it) },
                { onHostsError(callback, it) }
        )
    }

    private fun onHostsLoaded(callback: MNConsumer<List<MemberData>>, memberList: ListData<MemberData>)
    {
        callback.accept(memberList.items)
    }

    private fun onHostsError(callback: MNConsumer<List<MemberData>>, error: CommandError)
    {
        Timber.w("Could not obtain hosts list: %s", error.message)
        callback.accept(arrayListOf())
    }

    /**
     * Opens the full members list with the same hosts-and-moderators filter that loadHosts uses.
     */
    private fun showHostsList()
    {
        FragmentNavigator.showFragment(
                GeneralMembersListFragment.forBundleMembersFiltered(
                        getString(R.string.hosts), bundle.id, MemberQueryOptions.create(MemberQueryOptions.FilterId.HOSTS_MODERATORS)
                )
        )
    }

    private fun showSpaceAboutForBundle(info: SpaceInfo, clicked: ProductListItemModel)
    {
        // Only multi-product bundles open a space popup from the community row; for a
        // single-product bundle the tap does nothing.
        if (bundle.isMultiProductBundle())
        {
            Timber.d("Showing Space About UI (Bundled Product Mode)...")
            ContentController.selectSpaceInfoForAboutPopup(info)
                    .withForceSkipPlanAboutPage(true)
                    .withBundledProductMode(true)
                    .go()
        }
    }

    /**
     * Product rows open the space popup unconditionally, skipping that space's plan about page and
     * using bundled-product mode.
     */
    private fun showSpaceAbout(space: SpaceInfo, clicked: ProductListItemModel)
    {
        Timber.d("Showing Space About UI (Bundled Product Mode)...")
        ContentController.selectSpaceInfoForAboutPopup(space)
                .withForceSkipPlanAboutPage(true)
                .withBundledProductMode(true)
                .go()
    }

    /**
     * The see-more row opens the full product list for this bundle and the selected plan; the
     * clicked model is not read.
     */
    private fun showProductListPopup(clicked: ProductListItemSeeMoreModel)
    {
        ProductListPopup.forBundle(bundle, selectedPlan)
                .show()
    }

    companion object
    {
        // Attaches the bundle and the scrolled_to_bottom flag, which defaults to false, as
        // arguments; JvmStatic exposes the factory to Java as a static method.
        @JvmStatic
        fun create(bundle: BundleData, scrolledToBottom: Boolean = false): ExternalPlanAboutFragment
        {
            return ExternalPlanAboutFragment().apply {
                HackUtil.attachFragmentArgs(this,
                        mapOf(
                                "bundle" to bundle,
                                "scrolled_to_bottom" to scrolledToBottom
                        )
                )
            }
        }

        // Attaches the bundle with lite set to true and no scrolled_to_bottom flag.
        @JvmStatic
        fun createLite(bundle: BundleData): ExternalPlanAboutFragment
        {
            return ExternalPlanAboutFragment().apply {
                HackUtil.attachFragmentArgs(this,
                        mapOf(
                                "bundle" to bundle,
                                "lite" to true
                        )
                )
            }
        }
    }
}
