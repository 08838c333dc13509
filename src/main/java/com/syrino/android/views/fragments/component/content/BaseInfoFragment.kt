/*
 * Lays out an information page as a vertical stack of components: a white hero box at the top,
 * followed by carded or full-width boxes that subclasses append through the protected add helpers.
 * The hero box is built once per fragment and is cleared and added to the body again on every
 * setup pass. Member and bundle cards start hidden or with a spinner, then fill in when the
 * caller's fetch callback hands back a list; an empty list hides the card. The static companion
 * helpers handle rendering and clicks and take the fragment as a parameter. Boolean arguments can
 * switch on a lite mode and a one-time delayed scroll to the bottom.
 */
package com.syrino.android.views.fragments.component.content

import androidx.annotation.DimenRes
import androidx.annotation.StringRes
import androidx.recyclerview.widget.LinearLayoutManager
import com.syrino.android.R
import com.syrino.android.extensions.getDimen
import com.syrino.android.extensions.getDp
import com.syrino.android.models.component.composite.TableOfContentsModel
import com.syrino.android.models.component.content.shared.LegacyAvatarBarModel
import com.syrino.android.models.component.generic.ContainerModel
import com.syrino.android.models.component.generic.HtmlBlocksModel
import com.syrino.android.models.component.generic.RecyclerModel
import com.syrino.android.models.component.generic.SplitContainerModel
import com.syrino.android.models.data.DiscoveryEmpty
import com.syrino.android.models.data.SpaceInfo
import com.syrino.android.models.json.data.MemberData
import com.syrino.android.models.json.data.finance.BundleData
import com.syrino.android.models.json.data.finance.BundleThinData
import com.syrino.android.models.utils.StringUtil
import com.syrino.android.models.utils.StringUtil.SiloPart
import com.syrino.android.models.utils.StringUtil.getStringTemplate
import com.syrino.android.presenters.callbacks.MNAction
import com.syrino.android.presenters.callbacks.MNCallback
import com.syrino.android.presenters.callbacks.MNConsumer
import com.syrino.android.presenters.utils.CourseHelper
import com.syrino.android.views.adapters.DiscoveryCardAdapter
import com.syrino.android.views.component.BaseComponent
import com.syrino.android.views.component.composite.TableOfContentsComposite
import com.syrino.android.views.component.composite.TableOfContentsDriver
import com.syrino.android.views.component.content.shared.LegacyPresenceBarComponent
import com.syrino.android.views.component.generic.ContainerComponent
import com.syrino.android.views.component.generic.DividerComponent
import com.syrino.android.views.component.generic.HtmlBlocksComponent
import com.syrino.android.views.component.generic.PlaceholderComponent
import com.syrino.android.views.component.generic.RecyclerComponent
import com.syrino.android.views.component.generic.SplitContainerComponent
import com.syrino.android.views.component.generic.TextComponent
import com.syrino.android.views.fragments.about.plans.BaseAboutPlanFragment
import com.syrino.android.views.fragments.component.DynamicComponentFragment
import com.syrino.android.views.fragments.profile.ProfileFragment
import com.syrino.android.views.navigation.FragmentNavigator
import com.syrino.android.views.utils.ViewHelper
import timber.log.Timber

/**
 * Subclasses should call super.onSetupComponents before their own add helpers, because the hero
 * box is added to the body there and only then do later additions come after it.
 */
abstract class BaseInfoFragment<T : BaseInfoFragment<T>> : DynamicComponentFragment() {
    companion object {
        /**
         * Argument keys are read as Booleans that default to false when absent.
         */
        const val ARGUMENT_LITE: String = "lite"
        const val ARGUMENT_SCROLLED_TO_BOTTOM = "scrolled_to_bottom"
        /**
         * Compared with the total member count to decide on the presence bar's more chevron: with
         * 12 members the chevron shows, with 10 it does not.
         */
        const val MAX_PAGE_COUNT: Int = 10
        const val FIRST_PAGE: Int = 1
        /**
         * Dimension resource id, not a pixel value; it is turned into padding by withTopPaddingRes
         * on the bundle carousel.
         */
        @JvmField
        @DimenRes
        val CAROUSEL_TOP_PADDING: Int = R.dimen.pixel_16dp

        /**
         * Called only from the 500 ms delayed task queued in onSetupComponents.
         */
        private fun scrollToBottomDelayed(fragment: BaseInfoFragment<*>) {
            Timber.d("Scrolling to bottom")
            fragment.scrollToBottom()
        }

        /**
         * Runs when the member fetch callback delivers its list. An empty list hides the whole
         * card; otherwise it wires the listeners, syncs avatars from the members, marks the model
         * dirty and renders.
         */
        private fun populatePresenceBar(
            fragment: BaseInfoFragment<*>,
            presenceBar: LegacyPresenceBarComponent,
            disableMore: Boolean,
            totalMembers: Int,
            container: ContainerComponent,
            onMoreButtonClicked: MNAction,
            members: List<MemberData>
        ) {
            if (members.isNotEmpty()) {
                (presenceBar
                    .setStyle(0)
                    .setMoreClickListener { c: LegacyPresenceBarComponent -> onPresenceMoreClicked(disableMore, onMoreButtonClicked, c) }
                    .setItemClickListener { c: LegacyPresenceBarComponent?, item: LegacyAvatarBarModel.Item -> onPresenceItemClicked(fragment, c, item) }
                    .model as LegacyAvatarBarModel)
                    .syncFromMembersList(members)
                    .setMoreIconChevron()
                    .setShowMoreIcon(!disableMore && MAX_PAGE_COUNT < totalMembers)
                    .markDirty()
                // The card was hidden in addPresenceMembersCard, so it must be shown again before
                // it renders.
                container.model.show()
                presenceBar.renderAndPopulate()
            } else {
                container.model.gone()
            }
        }

        /**
         * The component argument is ignored. With disableMore set, a click does nothing, even
         * though the chevron is already hidden in that case.
         */
        private fun onPresenceMoreClicked(
            disableMore: Boolean,
            onMoreButtonClicked: MNAction,
            component: LegacyPresenceBarComponent
        ) {
            if (!disableMore) {
                onMoreButtonClicked.run()
            }
        }

        private fun onPresenceItemClicked(
            fragment: BaseInfoFragment<*>,
            component: LegacyPresenceBarComponent?,
            item: LegacyAvatarBarModel.Item
        ) {
            // Member profiles are not opened in the lite version or on plan about pages
            if (fragment.isLiteVersion || fragment is BaseAboutPlanFragment<*>) {
                return
            }

            // Assumes every item was synced from MemberData; any other dataTag type would throw
            // ClassCastException here.
            val data = item.dataTag as MemberData
            Timber.d("Launching Member Profile %s", data.id)
            FragmentNavigator.showFragment(ProfileFragment.createForUser(data.id))
        }

        /**
         * Runs when the bundle fetch callback delivers its list. A non-empty list swaps the
         * spinner placeholder for a horizontal recycler of discovery cards. An empty list removes
         * the card and reports through the empty action.
         */
        private fun populateBundleCarousel(
            component: ContainerComponent,
            placeholder: PlaceholderComponent,
            recyclerComponent: RecyclerComponent,
            fragment: BaseInfoFragment<*>,
            action: MNAction?,
            bundles: List<BundleThinData>
        ) {
            if (bundles.isNotEmpty()) {
                // The recycler takes the spinner's place inside the container, so the title added
                // earlier stays above it.
                component.replaceChild(placeholder, recyclerComponent)

                val adapter = DiscoveryCardAdapter(SpaceInfo.createFromIntermediateNetwork(true))
                adapter.updateFragment(fragment)
                adapter.updateModels(DiscoveryEmpty(), BundleThinData.toHackSearchResult(bundles))
                adapter.setSideMargins(getDimen(R.dimen.pixel_20dp))

                // Horizontal and not reversed, so the cards scroll left to right.
                val manager = LinearLayoutManager(fragment.viewContext, LinearLayoutManager.HORIZONTAL, false)
                val model = recyclerComponent.getModel()

                model.setAdapter(adapter)
                model.setLayoutManager(manager)
                // The recycler height is fixed to one card's height, converted with getDp.
                model.height = getDp(R.dimen.bundle_discovery_card_height)

                recyclerComponent.withTopMarginRes(R.dimen.pixel_8dp)
                    .withBottomMarginRes(R.dimen.pixel_8dp)
                    .renderAndPopulate()

                // Sunk edges are applied 500 ms later through the fragment's delayed runner, after
                // the render call above.
                fragment.runWithDelay({ enableSunkEdges(recyclerComponent) }, 500)
            } else {
                // An empty result hides the card and then gives the caller a chance to react, for
                // example by adding other content.
                component.removeChild(placeholder)
                component.model.gone()

                MNCallback.safeInvoke(action)
            }
        }

        private fun enableSunkEdges(recyclerComponent: RecyclerComponent) {
            recyclerComponent.applySunkEdges(true, true)
        }

        /**
         * Queued with post from addTableOfContentsCard, so it runs after the card has already been
         * added to the body.
         */
        private fun populateTableOfContents(driver: TableOfContentsDriver) {
            driver.populateData(true)
        }

        /**
         * The component argument is unused. A null description reaches the breakout as an empty
         * string, and the breakout's heading comes from the description string resource.
         */
        private fun openDescriptionBreakout(
            breakoutTitle: String,
            spaceInfo: SpaceInfo,
            description: String?,
            component: HtmlBlocksComponent
        ) {
            Timber.d("Showing Description Breakout")
            val fragment = HtmlBreakoutFragment.create(
                breakoutTitle,
                spaceInfo,
                StringUtil.getStringTemplate(R.string.description),
                description.orEmpty()
            )
            FragmentNavigator.showFragment(fragment)
        }
    }

    /**
     * Each argument is read on first access and then cached for the life of the fragment instance.
     */
    private val liteVersionLazy = lazy { readLiteVersionArgument() }
    private val scrollToBottomLazy = lazy { readScrollToBottomArgument() }
    /**
     * Created once per instance. Its children are rebuilt on every setup pass, but its style and
     * padding persist.
     */
    private val heroContainer: ContainerComponent = ContainerComponent(ContainerModel().setWhiteColor())
        .setStyle(ContainerComponent.Style.BOX)
        .withDefaultHorizontalPadding()
        .withBottomPaddingRes(R.dimen.pixel_42dp)

    /**
     * Makes the bottom scroll happen at most once per instance, even if setup runs again.
     */
    private var hasScrolledToBottom = false

    protected val isLiteVersion: Boolean
        get() = liteVersionLazy.value

    private val shouldScrollToBottomInitial: Boolean
        get() = scrollToBottomLazy.value

    private fun readLiteVersionArgument(): Boolean {
        return getArgumentSafe(ARGUMENT_LITE, false)
    }

    private fun readScrollToBottomArgument(): Boolean {
        return getArgumentSafe(ARGUMENT_SCROLLED_TO_BOTTOM, false)
    }

    /**
     * Clearing the hero children first means that a repeated setup pass does not stack duplicate
     * hero content.
     */
    override fun onSetupComponents() {
        setBackgroundColor(ViewHelper.getColor(R.color.grey_8))
        heroContainer.clearChildren()
        addBodyComponent(heroContainer)

        if (shouldScrollToBottomInitial && !hasScrolledToBottom) {
            // The scroll is delayed by 500 ms. The flag is set right away, so a second setup
            // inside that window does not queue another scroll.
            runWithDelay({ scrollToBottomDelayed(this) }, 500)
            hasScrolledToBottom = true
        }
    }

    protected fun toggleHeroContainer(show: Boolean) {
        // Passing false hides the hero box with gone, so it takes no space.
        heroContainer.model.toggleGone(!show)
    }

    protected fun addHeroComponent(vararg components: BaseComponent<*, *>) {
        components.forEach {
            heroContainer.addChild(it)
        }
    }

    protected fun replaceHeroComponent(oldComponent: BaseComponent<*, *>, vararg newComponents: BaseComponent<*, *>) {
        heroContainer.replaceChild(oldComponent, *newComponents)
    }

    protected fun removeHeroComponent(component: BaseComponent<*, *>) {
        heroContainer.removeChild(component)
    }

    /**
     * Returns the hero container rather than the split component itself. The split is given a
     * column width of 0.
     */
    protected fun addHeroSplit(
        leftComponent: BaseComponent<*, *>,
        rightComponent: BaseComponent<*, *>
    ): ContainerComponent {
        val split = SplitContainerComponent(SplitContainerModel().setColumnWidth(0))
            .setLeftComponent(leftComponent)
            .setRightComponent(rightComponent)

        heroContainer.addChild(split)
        return heroContainer
    }

    protected fun addCardedComponent(vararg components: BaseComponent<*, *>): ContainerComponent {
        // The cast picks the String? overload; a bare null would be ambiguous with the @StringRes
        // Int overload.
        return addCardedComponent(null as String?, *components)
    }

    protected fun addCardedComponent(
        @StringRes titleId: Int,
        vararg components: BaseComponent<*, *>
    ): ContainerComponent {
        return addCardedComponent(getStringTemplate(titleId), *components)
    }

    /**
     * All carded overloads end here. The result is a white box with 8dp side and top margins and
     * 16dp vertical padding, added to the body and returned so callers can adjust it.
     */
    protected fun addCardedComponent(
        title: String?,
        vararg components: BaseComponent<*, *>
    ): ContainerComponent {
        val component = ContainerComponent(ContainerModel().setWhiteColor(true))
            .setStyle(20)
            .withTopMarginRes(R.dimen.pixel_8dp)
            .withTopPaddingRes(R.dimen.pixel_16dp)
            .withBottomPaddingRes(R.dimen.pixel_16dp)
            .withLeftMarginRes(R.dimen.pixel_8dp)
            .withRightMarginRes(R.dimen.pixel_8dp)

        // A null or empty title adds no header text. Otherwise the title sits above the components
        // with a 16dp gap and horizontal margins.
        if (!title.isNullOrEmpty()) {
            component.addChild(
                TextComponent.create(title, 2162976)
                    .withBottomMarginRes(R.dimen.pixel_16dp)
                    .withDefaultHorizontalMargins()
            )
        }

        components.forEach {
            component.addChild(it)
        }

        addBodyComponent(component)
        return component
    }

    protected fun addWideComponent(vararg components: BaseComponent<*, *>): ContainerComponent {
        return addWideComponent(null as String?, *components)
    }

    protected fun addWideComponent(
        @StringRes titleId: Int,
        vararg components: BaseComponent<*, *>
    ): ContainerComponent {
        return addWideComponent(getStringTemplate(titleId), *components)
    }

    /**
     * Unlike the carded form, this box has no margins, and its title gets no margins of its own.
     */
    protected fun addWideComponent(
        title: String?,
        vararg components: BaseComponent<*, *>
    ): ContainerComponent {
        val component = ContainerComponent(ContainerModel().setWhiteColor())
            .setStyle(ContainerComponent.Style.BOX)

        if (!title.isNullOrEmpty()) {
            component.addChild(TextComponent.create(title, 2162976))
        }

        components.forEach {
            component.addChild(it)
        }

        addBodyComponent(component)
        return component
    }

    protected fun addPresenceMembersCard(
        @StringRes titleId: Int,
        totalMembers: Int,
        disableMore: Boolean,
        onFetchMembers: MNConsumer<MNConsumer<List<MemberData>>>?,
        onMoreButtonClicked: MNAction
    ): ContainerComponent {
        return addPresenceMembersCard(
            getStringTemplate(titleId),
            totalMembers,
            disableMore,
            onFetchMembers,
            onMoreButtonClicked
        )
    }

    /**
     * Builds the card hidden and asks the caller to fetch members. The card shows only if the
     * consumer is invoked with a non-empty list. If the fetch never calls back, the card stays
     * hidden.
     */
    protected fun addPresenceMembersCard(
        title: String?,
        totalMembers: Int,
        disableMore: Boolean,
        onFetchMembers: MNConsumer<MNConsumer<List<MemberData>>>?,
        onMoreButtonClicked: MNAction
    ): ContainerComponent {
        val presenceBar = LegacyPresenceBarComponent(LegacyAvatarBarModel().setFirstItemMarginDefault())
        val container = addCardedComponent(title, presenceBar)

        container.model.gone()

        // The consumer captures this fragment and the components just built, and each call
        // repopulates the same bar.
        MNCallback.safeInvoke(onFetchMembers, MNConsumer<List<MemberData>> { members ->
            populatePresenceBar(
                this,
                presenceBar,
                disableMore,
                totalMembers,
                container,
                onMoreButtonClicked,
                members
            )
        })

        return container
    }

    /**
     * The card is added with a spinner placeholder. Its content is decided only when
     * onFetchBundles hands a list to the consumer, and it may call back after other cards have
     * been added.
     */
    protected fun addBottomBundleCarouselCard(
        title: String?,
        onFetchBundles: MNConsumer<MNConsumer<List<BundleThinData>>>?,
        onCarouselEmpty: MNAction?
    ): ContainerComponent {
        val container = ContainerComponent(ContainerModel().setWhiteColor())
            .setStyle(ContainerComponent.Style.BOX)
            .withTopPaddingRes(CAROUSEL_TOP_PADDING)
            .withBottomPaddingRes(R.dimen.pixel_54dp)
            .withTopMarginRes(R.dimen.pixel_8dp)

        val recyclerComponent = RecyclerComponent(RecyclerModel())
        val placeholder = PlaceholderComponent.darkSpinner250DpPlaceholder()

        if (!title.isNullOrEmpty()) {
            container.addChild(
                TextComponent.create(title, 2162976)
                    .withLeftMarginRes(R.dimen.pixel_20dp)
            )
        }

        container.addChild(placeholder)
        addBodyComponent(container)

        MNCallback.safeInvoke(onFetchBundles, MNConsumer<List<BundleThinData>> { bundles ->
            populateBundleCarousel(
                container,
                placeholder,
                recyclerComponent,
                this,
                onCarouselEmpty,
                bundles
            )
        })
        return container
    }

    /**
     * The description comes from the bundle, and the theme context uses a freshly created
     * SpaceInfo.
     */
    protected fun addDescriptionCard(
        breakoutTitle: String,
        bundle: BundleData
    ): ContainerComponent? {
        val description = bundle.description
        val spaceInfo = SpaceInfo.createFromIntermediateNetwork(true)
        return createDescriptionCard(breakoutTitle, description, spaceInfo)
    }

    protected fun addDescriptionCard(
        breakoutTitle: String,
        spaceInfo: SpaceInfo
    ): ContainerComponent? {
        val description = spaceInfo.spaceDescription
        return createDescriptionCard(breakoutTitle, description, spaceInfo)
    }

    /**
     * Returns null, adding nothing, unless the space is a course with content preview enabled.
     */
    protected fun addTableOfContentsCard(space: SpaceInfo): ContainerComponent? {
        if (!space.isCourse()) {
            return null
        }

        if (space.isContentPreviewEnabled()) {
            val state = CourseHelper.getState(space.spaceId)
            // Members get viewing mode 1 and everyone else gets 10.
            val viewingMode = if (space.isMember()) 1
            else 10

            val component = TableOfContentsComposite(
                TableOfContentsModel().setSwipeToRefreshEnabled(false)
            ).apply {
                // The top padding is added only when the course state already has content posts.
                if (state.getCourseContentPosts().isNotEmpty()) {
                    withTopPadding(TableOfContentsDriver.SECTION_SPACING)
                }
            }

            val driver = TableOfContentsDriver(state, component).apply {
                setShowCurrentProgress(false)
                setViewingMode(viewingMode)
                setBackgroundStyle(1)
                setLastItemRemoveBottomMargin(true)
            }

            // The card title is the course content silo name in its singular form. The 1dp side
            // padding keeps the list close to the card's edges.
            val container = addCardedComponent(
                CourseHelper.getCourseContentSiloName(
                    state.spaceInfo.spaceId,
                    SiloPart.SINGULAR
                ), component
            )
                .withLeftPaddingRes(R.dimen.pixel_1dp)
                .withRightPaddingRes(R.dimen.pixel_1dp)
                .withBottomPaddingRes(R.dimen.pixel_3dp)

            post { populateTableOfContents(driver) }
            return container
        }
        return null
    }

    /**
     * Adds a 54dp empty divider to the end of the body.
     */
    protected fun addBottomSpacer() {
        val res = getDimen(R.dimen.pixel_54dp)
        val component = DividerComponent.spaceDivider(res)
        addBodyComponent(component)
    }

    /**
     * Returns null without adding anything when the description is null or empty. Otherwise it
     * adds a truncated HTML card whose see-more link opens the full text in a breakout.
     */
    private fun createDescriptionCard(
        breakoutTitle: String,
        description: String?,
        info: SpaceInfo
    ): ContainerComponent? {
        if (description.isNullOrEmpty()) {
            return null
        }

        val contents = HtmlBlocksComponent(
            HtmlBlocksModel()
                .setHtmlContent(description)
                .setDefaultTruncationHeight()
                .setThemeContext(info)
                .setDefaultSeeMoreText()
        )
            .withDefaultHorizontalMargins()
            .setOnMoreClickListener { component: HtmlBlocksComponent ->
                openDescriptionBreakout(breakoutTitle, info, description, component)
            }

        return addCardedComponent(R.string.description, contents)
    }
}
