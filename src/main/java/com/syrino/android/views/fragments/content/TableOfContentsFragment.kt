/*
 * Shows a course space's table of contents as a scrolling list under a title bar. When the
 * contents page is the space's landing page, it also shows a space header and, for non-members, a
 * join button. Setup builds the header and body components, renders the cached course state, then
 * adds a spinner and fetches all course data; the first successful fetch removes the spinner and
 * renders again. Every render goes through populateData, which rebinds the title and header,
 * configures the driver from the membership state and then renders. The space field is set in
 * onCreate and must be set before any lazy component is first used.
 */
package com.syrino.android.views.fragments.content

import com.syrino.android.models.component.composite.TableOfContentsModel
import android.content.Intent
import android.os.Bundle
import com.syrino.android.R
import com.syrino.android.appcore.models.spaces.Network
import com.syrino.android.appcore.models.spaces.OwnableSpace
import com.syrino.android.appcore.navigation.DrawerContext
import com.syrino.android.appcore.navigation.SpaceContext
import com.syrino.android.contexts.MBApplication
import com.syrino.android.extensions.getStringTemplate
import com.syrino.android.extensions.iff
import com.syrino.android.extensions.withSpaceId
import com.syrino.android.features.feed.headers.SpaceHeaderComponent
import com.syrino.android.features.feed.headers.SpaceHeaderModel
import com.syrino.android.models.component.generic.ButtonModel
import com.syrino.android.models.component.headers.TitleModel
import com.syrino.android.models.component.subcomponent.title.IconGutterModel
import com.syrino.android.models.component.subcomponent.title.TextGutterModel
import com.syrino.android.models.constants.TableOfContentsViewingMode
import com.syrino.android.models.data.SpaceInfo
import com.syrino.android.models.json.data.CourseContentTinyData
import com.syrino.android.models.json.data.UserData
import com.syrino.android.models.utils.StringUtil
import com.syrino.android.models.utils.ToastUtil
import com.syrino.android.presenters.ContentController
import com.syrino.android.presenters.callbacks.MNAction
import com.syrino.android.presenters.callbacks.MNConsumer
import com.syrino.android.presenters.network.CommandError
import com.syrino.android.presenters.network.NetworkPresenter
import com.syrino.android.presenters.utils.BroadcastUtil
import com.syrino.android.presenters.utils.CourseHelper
import com.syrino.android.presenters.utils.HackUtil
import com.syrino.android.views.component.composite.TableOfContentsComposite
import com.syrino.android.views.component.composite.TableOfContentsDriver
import com.syrino.android.views.component.generic.ButtonComponent
import com.syrino.android.views.component.generic.ContainerComponent
import com.syrino.android.views.component.generic.PlaceholderComponent
import com.syrino.android.views.component.headers.TitleComponent
import com.syrino.android.views.fragments.SearchAllFragment
import com.syrino.android.views.fragments.component.FullComponentFragment
import com.syrino.android.views.navigation.FeedNavigation
import com.syrino.android.views.navigation.FragmentNavigator
import com.syrino.android.views.navigation.ShowDrawerButton
import com.syrino.android.views.utils.DialogUtil
import kotlin.jvm.JvmStatic

@FeedNavigation
@ShowDrawerButton
class TableOfContentsFragment : FullComponentFragment(), DrawerContext, SpaceContext {

    companion object {
        @JvmStatic
        fun createForSpace(space: SpaceInfo): TableOfContentsFragment? {
            if (!space.isCourse) return null
            val fragment = TableOfContentsFragment()
            HackUtil.attachFragmentArg(fragment, "space", space)
            return fragment
        }
    }

    /**
     * Read by every lazy field below, so none of them may be touched before onCreate assigns it;
     * replaced after a course join.
     */
    private lateinit var space: SpaceInfo

    private var titleComponent = TitleComponent(TitleModel.createFor(this))

    /**
     * Holds the loading placeholder until a fetch succeeds and is null once it is removed, so the
     * refresh path and the initial fetch never remove it twice.
     */
    private var spinner: PlaceholderComponent? = null

    private val headerContainer: ContainerComponent by lazy { ContainerComponent.create() }
    /**
     * Built from the space on first access and not rebuilt when the space field is later replaced.
     */
    private val spaceHeader: SpaceHeaderComponent by lazy { SpaceHeaderComponent.forSpace(space) }
    private val joinButton: ButtonComponent by lazy { createJoinButton() }

    private val isTableOfContentsDefaultLanding: Boolean get() = space.isTableOfContentsDefaultLanding

    private val composite: TableOfContentsComposite by lazy { TableOfContentsComposite(TableOfContentsModel()) }
    /**
     * Bound on first access to the shared course state for this space id, the same state that
     * configureDriver edits.
     */
    private val driver: TableOfContentsDriver by lazy { TableOfContentsDriver(CourseHelper.getState(space.spaceId), composite) }

    /**
     * The composite list is checked first, with 1 meaning down and -1 meaning up; the body itself
     * never scrolls because the composite handles its own scrolling.
     */
    override fun canScrollDown(): Boolean = composite.canScroll(1) || super.canScrollDown()
    override fun canScrollUp(): Boolean = composite.canScroll(-1) || super.canScrollUp()
    override fun canBodyScroll(): Boolean = false

    override fun getStatusBarColor(): Int? = space.theme.headerColor

    /**
     * Members get the "content" navigation id and their own space as the primary context;
     * non-members get an empty id and the current network.
     */
    override val navigationId: String get() = iff(space.isMember, "content", "")
    override val primarySpaceContext: OwnableSpace<*> get() = if (space.isMember) OwnableSpace.get(space.spaceId) else Network.current()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        space = getArgumentSafe("space", SpaceInfo.createFromCurrentNetwork()) as SpaceInfo
    }

    override fun onMainFragmentResume() {
        CourseHelper.refreshCourseAfterAppResume(this, space)
    }

    override fun onUpdateFragmentView(intent: Intent?) {
        super.onUpdateFragmentView(intent)

        // Before onSetupComponents has attached the composite there is nothing to render into, so
        // view updates are skipped until then.
        if (composite.hasRootView()) {
            populateData(false)
        }
    }

    override fun onSetupComponents() {
        // Clearing first lets setup run again without adding duplicate components.
        clearHeaderComponent()
        clearBodyComponents()

        addHeaderComponent(titleComponent)

        titleComponent.model.setupFeedActivityListeners(space.spaceId, this)

        // The header children are rebuilt on each setup: the space header only on the landing
        // page, and the join button only there and only for non-members.
        headerContainer.clearChildren()
        if (isTableOfContentsDefaultLanding) {
            headerContainer.addChild(spaceHeader)
            if (!space.isMember) {
                headerContainer.addChild(joinButton)
            }
        }
        updateHeaderBindings()

        addBodyComponent(composite)
        composite
            .setOnRefreshListener(::onRefreshRequested)
            .setRecyclerHeader(headerContainer)
            .setHeaderVisibilityListener(::onHeaderVisibilityChanged)
        // Renders any course state already cached before the network fetch, with completed items
        // collapsed.
        populateData(true)

        val spinner = PlaceholderComponent.whiteSpinnerTallPlaceholder()
        this.spinner = spinner
        addBodyComponent(spinner)

        // A failed initial fetch is ignored, so the spinner stays in place until a refresh
        // succeeds. The user can still pull to refresh, which shows the error.
        fetchCourseData({ onSpinnerReady(spinner) }, ::ignoreCommandError)
    }

    /**
     * The single render path, used by setup, view updates, refresh, spinner removal and joining.
     */
    private fun populateData(collapseTrail: Boolean) {
        updateHeaderBindings()
        configureDriver(collapseTrail)
        renderAndPopulate()
    }

    private fun updateHeaderBindings() {
        val spaceTitle = if (isTableOfContentsDefaultLanding) space.spaceTitle
        else CourseHelper.getCourseContentSiloName(space.spaceId, StringUtil.SiloPart.SINGULAR)

        titleComponent.model.let { model ->
            val isCenterToggled = model.getCenterItem("ID:Title")?.getVisibilityFlag() ?: 0
            model.setTitle(spaceTitle, ::onAboutGutterClicked)
            model.toggleCenterItemGone("ID:Title", isCenterToggled != 0)
            // Members get a drawer menu and a search button; non-members get a back arrow and an
            // info icon, which open the about popup (see the gutter handlers).
            model.setPrimaryLeftIcon(if (space.isMember) R.drawable.menu_show_24 else R.drawable.arrow_back_24, ::onBackGutterClicked)
            model.setPrimaryRightIcon(if (space.isMember) R.drawable.search_24 else R.drawable.info_circle_24, ::onSearchGutterClicked)
            model.setColorStyle(100)
            model.setThemeContext(space)
        }

        when {
            // The header shows only on the landing page; its bottom padding is 20dp when the join
            // button sits under it and 35dp otherwise.
            isTableOfContentsDefaultLanding -> {
                headerContainer.model.show().setColorFromSpace(space)
                spaceHeader.model.setOnClickHandler(::onHeaderClicked)
                if (!space.isMember) {
                    joinButton.model.show()
                    headerContainer.withBottomPaddingRes(R.dimen.pixel_20dp)
                } else {
                    joinButton.model.gone()
                    headerContainer.withBottomPaddingRes(R.dimen.pixel_35dp)
                }
            }
            else -> headerContainer.model.gone()
        }
    }

    private fun onAboutGutterClicked(model: TextGutterModel) {
        ContentController.selectSpaceInfoForAboutPopup(space).go()
    }

    private fun onBackGutterClicked(model: IconGutterModel) {
        // Members open the drawer; non-members go back instead.
        if (space.isMember) MBApplication.getMainActivity().openDrawer(true) else FragmentNavigator.handleBackPressed()
    }

    private fun onSearchGutterClicked(model: IconGutterModel) {
        if (space.isMember) SearchAllFragment.newInstance(space).show() else ContentController.selectSpaceInfoForAboutPopup(space).go()
    }

    private fun onHeaderClicked(model: SpaceHeaderModel) {
        ContentController.selectSpaceInfoForAboutPopup(space).go()
    }

    private fun onRefreshRequested(composite: TableOfContentsComposite) {
        // On success the spinner is removed if the initial fetch has not already done so, and the
        // list is re-rendered with items collapsed. Both the success and the error path clear the
        // refresh indicator, which would otherwise keep spinning.
        fetchCourseData({
            spinner?.let { removeBodyComponent(it) }
            spinner = null
            populateData(true)
            this.composite.setIsRefreshing(false)
        }, { error ->
            DialogUtil.showError(error)
            this.composite.setIsRefreshing(false)
        })
    }

    private fun onSpinnerReady(spinner: PlaceholderComponent) {
        hideSpinner(spinner)
    }

    private fun onHeaderVisibilityChanged(visible: Boolean) {
        when {
            // On the landing page the title is hidden while the space header is visible and comes
            // back once the header scrolls away.
            isTableOfContentsDefaultLanding -> titleComponent.model.toggleCenterItemGone("ID:Title", visible)
        }
    }

    private fun hideSpinner(spinner: PlaceholderComponent) {
        removeBodyComponent(spinner)
        // The field is cleared only if it still points to this spinner, so a newer spinner from a
        // later setup is kept.
        if (this.spinner === spinner) this.spinner = null
        populateData(true)
    }

    private fun configureDriver(forceCollapse: Boolean) {
        // Current progress is shown only to members who are not the host. Collapsing happens only
        // when TableOfContentsViewingMode.isFull accepts the chosen mode.
        val viewingMode = if (space.isMember) 0 else 20
        driver.setShowCurrentProgress(space.isMember && !space.isHost)
                .setViewingMode(viewingMode)
        if (forceCollapse && TableOfContentsViewingMode.isFull(viewingMode)) {
            // Collapse completed top-level items
            val state = CourseHelper.getState(space.spaceId)
            state.courseContent.topLevelItems.forEach { model: CourseContentTinyData ->
                if (state.isCompleted(model.id) && model.isExpanded) {
                    state.courseContent.toggleExpansion(model)
                }
            }
        }
        driver.populateData()
    }

    private fun createJoinButton(): ButtonComponent {
        val buttonText = R.string.start_group_template.getStringTemplate(space.siloName)
        // The label is filled from a template with the space's silo name, and the click handler
        // captures this component so the busy and idle state can be reset on it.
        return ButtonComponent.create(buttonText, 122)
            .withDefaultHorizontalMargins()
            .withTopMarginRes(R.dimen.pixel_35dp)
            .also { component ->
                component.model
                    .setThemeContext(space)
                    .setOnClickHandler { model -> onJoinClicked(component, model) }
            }
    }

    private fun onJoinClicked(component: ButtonComponent, model: ButtonModel) {
        // The button stays busy until either onJoinSucceeded or onJoinFailed marks it idle.
        component.model.markBusy()

        val onSuccess: MNConsumer<SpaceInfo> = MNConsumer { space -> onJoinSucceeded(component, space) }
        val onError: MNConsumer<CommandError> = MNConsumer { error -> onJoinFailed(component, error) }

        // After joining a circle the space info is refetched; after joining a course it is read
        // from the course state instead. Both paths finish in the same success and error handlers.
        if (space.isCircle) {
            NetworkPresenter.joinCircle(component, space.spaceId, { user -> onCircleJoined(onSuccess, onError, user) }, onError)
        } else {
            NetworkPresenter.joinCourse(component, space.spaceId, { user -> onCourseJoined(onSuccess, user) }, onError)
        }
    }

    private fun onJoinSucceeded(component: ButtonComponent, space: SpaceInfo) {
        component.model.markIdle()
        ToastUtil.showDefault(R.string.joined)
        MBApplication.getMainActivity().refreshDrawer()
        // Re-renders with the current space, so the join button and the icons follow the new
        // membership.
        populateData(true)
    }

    private fun onJoinFailed(component: ButtonComponent, error: CommandError) {
        component.model.markIdle()
        DialogUtil.showError(error)
    }

    private fun onCircleJoined(onSuccess: MNConsumer<SpaceInfo>, onError: MNConsumer<CommandError>, user: UserData) {
        space.refetch(onSuccess, onError)
    }

    private fun onCourseJoined(onSuccess: MNConsumer<SpaceInfo>, user: UserData) {
        // Joining a course already fetches course and progress; only the updated SpaceInfo is needed
        val spaceInfo = CourseHelper.getState(space.spaceId).spaceInfo
        // The field is replaced so that membership checks in later renders see the joined state.
        space = spaceInfo
        onSuccess.accept(spaceInfo)
    }

    private fun fetchCourseData(onSuccess: MNAction, onError: MNConsumer<CommandError>) {
        // The caller's success action runs first. For members only, the contents are then marked
        // as seen on the server, and when that succeeds the local new-coursework flag is cleared;
        // a failure of that sync call is dropped.
        CourseHelper.fetchAllCourseData(
            this, space.spaceId,
            { progressData, courseData, silosResponse ->
                onSuccess.run()
                if (space.isMember) {
                    NetworkPresenter.updateSpaceTableOfContentsSeen(
                        this,
                        space.spaceId,
                        { markCourseworkSeen() },
                        ::ignoreSyncError
                    )
                }
            },
            onError
        )
    }

    private fun markCourseworkSeen() {
        CourseHelper.clearHasNewCourseworkFlag(space)

        Bundle().withSpaceId(space.spaceId).apply {
            // The broadcast bundle carries the space id, so local receivers registered for this
            // action learn which space's flag was cleared.
            BroadcastUtil.sendLocalBroadcast("event:data:coursework_activity", this)
        }
    }

    /**
     * No-op handlers for failures that are dropped on purpose: the initial fetch and the
     * seen-state sync.
     */
    private fun ignoreCommandError(ignored: CommandError) {}
    private fun ignoreSyncError(ignored: CommandError) {}
}
