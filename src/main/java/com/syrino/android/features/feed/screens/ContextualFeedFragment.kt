/*
 * Shows a feed filtered to one space or to a pair of spaces, a primary plus an optional secondary,
 * and adapts the title bar, header divider, empty state, presence bar and search actions to that
 * pair. Both factories store the spaces as serializable arguments. onParseArguments reads them
 * back into space and secondarySpace, and every later override reads those fields, so it must run
 * first. A missing secondary argument becomes an empty SpaceInfo, which hasSecondarySpace reads as
 * single-space mode. Most choices below branch on whether a secondary exists and whether the
 * primary is a network.
 */
package com.syrino.android.features.feed.screens

import android.os.Bundle
import android.view.Gravity

import com.syrino.android.R
import com.syrino.android.appcore.models.spaces.NonOwnableSpace
import com.syrino.android.appcore.models.spaces.OwnableSpace
import com.syrino.android.appcore.models.spaces.Space
import com.syrino.android.appcore.navigation.DrawerContext
import com.syrino.android.appcore.navigation.DualSpaceContext
import com.syrino.android.extensions.getDp
import com.syrino.android.extensions.getStringTemplate
import com.syrino.android.features.feed.query.FeedQuery
import com.syrino.android.features.feed.query.SpaceFeedFilter
import com.syrino.android.features.feed.query.SpaceFeedQuery
import com.syrino.android.models.component.generic.DividerModel
import com.syrino.android.models.component.subcomponent.title.IconGutterModel
import com.syrino.android.models.component.subcomponent.title.TextGutterModel
import com.syrino.android.models.data.SpaceInfo
import com.syrino.android.models.data.people.MemberPresence
import com.syrino.android.models.view.BadgeModel
import com.syrino.android.presenters.ContentController
import com.syrino.android.presenters.utils.HackUtil
import com.syrino.android.views.component.BaseComponent
import com.syrino.android.views.component.generic.DividerComponent
import com.syrino.android.views.component.generic.TextComponent
import com.syrino.android.views.fragments.SearchAllFragment
import com.syrino.android.views.fragments.SpaceMembersFragment
import com.syrino.android.views.fragments.content.FeedQueryFragment
import com.syrino.android.views.navigation.FeedNavigation
import com.syrino.android.views.navigation.FragmentNavigator

import java.io.Serializable

import kotlin.jvm.JvmStatic

import timber.log.Timber

@FeedNavigation
class ContextualFeedFragment : BaseSpaceFeedFragment(), DrawerContext, DualSpaceContext {

    /**
     * Set only in onParseArguments, and reading it before that throws because it is lateinit.
     * Holds SpaceInfo.empty() when no secondary was passed.
     */
    private lateinit var secondarySpace: SpaceInfo

    /**
     * A single divider kept for the fragment's lifetime; onRefreshTitleComponent reconfigures its
     * model on every refresh to show or hide it.
     */
    private val headerDivider = DividerComponent(DividerModel())


    companion object {
        @JvmStatic
        fun createDoubleFiltered(
            primarySpace: SpaceInfo,
            secondarySpace: SpaceInfo
        ): ContextualFeedFragment {
            val fragment = ContextualFeedFragment()
            // Falls back to a new Bundle when the fragment has no arguments yet.
            val arguments = fragment.arguments ?: Bundle()
            val map = LinkedHashMap<String, Serializable>()
            map["primary_space"] = primarySpace
            map["secondary_space"] = secondarySpace
            for ((key, value) in map) {
                arguments.putSerializable(key, value)
            }
            fragment.arguments = arguments
            return fragment
        }

        @JvmStatic
        fun createSingleFiltered(space: SpaceInfo): ContextualFeedFragment {
            // Looks up the stored space by id to pick the layout: an ownable space becomes the
            // sole primary, and any other space is filed as secondary under the current network.
            val persistedSpace = Space.get(space.spaceId)
            val fragment = ContextualFeedFragment()
            val arguments = fragment.arguments ?: Bundle()
            val map = LinkedHashMap<String, Serializable>()
            if (persistedSpace is OwnableSpace<*>) {
                map["primary_space"] = space
            } else {
                map["primary_space"] = SpaceInfo.createFromCurrentNetwork()
                map["secondary_space"] = space
            }
            for ((key, value) in map) {
                arguments.putSerializable(key, value)
            }
            fragment.arguments = arguments
            return fragment
        }
    }

    override val primarySpaceContext: OwnableSpace<*> get() {
        // Looked up by id; onParseArguments has already replaced a topic or segment primary with
        // the current network.
        return OwnableSpace[space.spaceId]
        }
    override val secondarySpaceContext: NonOwnableSpace<*> get() {
        return NonOwnableSpace.get(secondarySpace.spaceId)
    }
    override val navigationId: String
        get() = when {
            secondarySpace.isTopic -> "topics"
            secondarySpace.isSegment -> ""
            space.isMember -> "feed"
            space.isCourse -> "courses"
            else -> "circles"
        }

    override val hostContext: Int get() {
        return 1
    }

    override fun onParseArguments() {
        // A topic or segment given as primary is replaced by the current network and is dropped
        // unless it was also passed as secondary.
        var newSpace = getArgumentSafe("primary_space", SpaceInfo.empty())

        if (newSpace.isTopic || newSpace.isSegment)
            newSpace = SpaceInfo.createFromCurrentNetwork()

        space = newSpace
        // A missing secondary yields an empty SpaceInfo, which hasSecondarySpace reads as
        // single-space mode.
        secondarySpace = getArgumentSafe("secondary_space", SpaceInfo.empty())
        Timber.d("Primary Space: ${space.spaceId}")
        Timber.d("Secondary Space: ${secondarySpace.spaceId}")
    }

    override fun onRefreshTitleComponent() {
        val model = titleComponent.model

        // Themed colouring applies only to a lone Circle or Course, the same test as shouldColor.
        if (shouldColor()) {
            model.setColorStyle(100)
            model.setThemeContext(space.theme)
        } else {
            model.setColorStyle(1)
        }

        // With a secondary under a network primary, only the secondary's title is shown, and
        // tapping it scrolls or opens an about popup. Under any other primary, both spaces appear
        // as badges, primary first.
        if (hasSecondarySpace()) {
            if (space.isNetwork) {
                model.setTitle(secondarySpace.spaceTitle) { onTitleTextClicked(it) }
            } else {
                model.setBadgeTitle(
                    HackUtil.createList(
                        BadgeModel.createFromSpace(space, 2, false, true),
                        BadgeModel.createFromSpace(secondarySpace, 2, false, true)
                    )
                ) { onTitleBadgeClicked(it) }
            }
        } else if (space.isCourse && space.isTableOfContentsDefaultLanding) {
            // A lone Course that lands on its table of contents titles this screen as the activity
            // feed.
            model.updateTitle(R.string.activity_feed)
        }

        // Left button: a drawer only for a lone member space that isn't a network, back-or-dismiss
        // for the other non-network cases, and plain back under a network.
        if (!space.isNetwork) {
            if (space.isMember && !hasSecondarySpace()) {
                model.setPrimaryLeftAsDrawer()
            } else {
                model.setPrimaryLeftAsBackOrDismiss(this)
            }
        } else {
            model.setPrimaryLeftAsBack()
        }

        // The right icon is removed when the title shows badges. Otherwise non-member Circles and
        // Courses get an info icon and everything else gets a search icon, and both icons go to
        // clickOnActionButton.
        if (hasSecondarySpace() && !space.isNetwork) {
            model.removePrimaryRightItem()
        } else {
            val icon = if (space.isAnyOfTypes("Circle", "Course") && !space.isMember) {
                R.drawable.info_circle_24
            } else {
                R.drawable.search_24
            }
            model.setPrimaryRightIcon(icon) { onTitleIconClicked(it) }
        }

        headerDivider.model.apply {
            // The divider shows, themed by the secondary, only for a topic under a network
            // primary; every other case hides it.
            if (hasSecondarySpace()) {
                if (secondarySpace.isTopic && space.isNetwork) {
                    isFullWidth = true
                    setHeightDimen(R.dimen.pixel_4dp)
                    showLineThemeHeaderColor(getDp(R.dimen.pixel_4dp), secondarySpace.theme)
                    toggleGone(false)
                } else {
                    toggleGone(true)
                }
            } else {
                toggleGone(true)
            }
        }

        addHeaderComponent(headerDivider)
    }

    private fun onTitleTextClicked(textGutterModel: TextGutterModel) {
        // canScrollVertically(-1) is true while the list is not at its top. So the first tap
        // scrolls up, and only a tap at the top opens the topic's about popup.
        if (feedComponent.canScrollVertically(-1)) {
            feedComponent.scrollToTop()
        } else {
            if (secondarySpace.isTopic) {
                ContentController.selectSpaceInfoForAboutPopup(secondarySpace).go()
            }
        }
    }

    private fun onTitleBadgeClicked(badgeModel: BadgeModel) {
        // The badge id is matched against both space ids. The primary branch is checked first, and
        // an id that matches neither does nothing.
        when (badgeModel.id) {
            space.spaceId -> ContentController.selectSpaceInfoForAboutPopup(space).go()
            secondarySpace.spaceId -> ContentController.selectSpaceInfoForAboutPopup(secondarySpace).go()
        }
    }

    private fun onTitleIconClicked(iconGutterModel: IconGutterModel) {
        clickOnActionButton()
    }

    override fun onCreateEmptyFeedComponent(): BaseComponent<*, *> {
        // Courses show a getting-started template and every other space shows a no-posts message,
        // centred horizontally.
        return TextComponent.create(
            if (space.isCourse) {
                getStringTemplate(R.string.course_getting_started_template)
            } else {
                com.syrino.android.extensions.getString(R.string.no_posts_yet)
            },
            3213072
        ).apply {
            setHorizontalAlignment(Gravity.CENTER_HORIZONTAL)
        }
    }

    override fun onCreateFeedQuery(): FeedQuery {
        // The secondary id is passed every time, including the empty one in single-space mode.
        return SpaceFeedQuery.createByPosition(
            space.defaultFeedSortId,
            space.spaceId,
            secondarySpace.spaceId
        )
    }

    override fun onSetupComponents() {
        super.onSetupComponents()
        addHeader(space, secondarySpace)
    }

    override fun isCoachMarkApplicable(): Boolean {
        // Same condition as shouldColor and shouldHaveActionBar: a lone Circle or Course.
        return !hasSecondarySpace() && space.isAnyOfTypes("Circle", "Course")
    }

    override fun shouldHaveCollapsibleHeader(): Boolean {
        // Collapsible only for a lone Circle, or for a lone Course that doesn't land on its table
        // of contents.
        return !hasSecondarySpace() && (space.isCircle ||
                (space.isCourse && !space.isTableOfContentsDefaultLanding))
    }

    override fun shouldHaveActionBar(): Boolean {
        return !hasSecondarySpace() && space.isAnyOfTypes("Circle", "Course")
    }

    override fun onCreateMemberPresence(): MemberPresence {
        // With a secondary, presence is scoped to both space ids instead of the base class's
        // default.
        return if (hasSecondarySpace())
            MemberPresence.createForSpace(space.spaceId, secondarySpace.spaceId)
        else
            super.onCreateMemberPresence()
    }

    override fun onSeeMoreClicked() {
        // Under a network primary the member list covers only the secondary; otherwise it is
        // filtered by both spaces.
        if (hasSecondarySpace()) {
            if (space.isNetwork) {
                SpaceMembersFragment.newInstance(secondarySpace).show()
            } else {
                SpaceMembersFragment.newInstance(space, secondarySpace).show()
            }
        } else {
            super.onSeeMoreClicked()
        }
    }

    override fun shouldShowPresenceBar(): Boolean {
        // Hidden only when a secondary sits under a primary that isn't a network, the same case
        // that shows badge titles.
        return !hasSecondarySpace() || space.isNetwork
    }

    override val mainSpace: Space<*> get() {
        // The secondary counts as the main space whenever one exists.
        return when {
            hasSecondarySpace() -> secondarySpaceContext
            else -> primarySpaceContext
        }
    }

    override fun launchFeedFilterEditor(spaceFeedFilter: SpaceFeedFilter) {
        FeedQueryFragment.newInstance(space, secondarySpace, feedModel, spaceFeedFilter).show()
    }

    override fun getStatusBarColor(): Int? {
        return if (shouldColor()) space.theme.headerColor else null
    }


    override fun clickOnActionButton() {
        // Search targets the secondary when one exists. For a lone Circle or Course, members get
        // in-space search and non-members get its about popup; other single spaces do nothing.
        if (hasSecondarySpace()) {
            FragmentNavigator.showFragment(SearchAllFragment.newInstance(secondarySpace))
        } else if (space.isAnyOfTypes("Circle", "Course")) {
            if (space.isMember) {
                FragmentNavigator.showFragment(SearchAllFragment.newInstance(space))
            } else {
                ContentController.selectSpaceInfoForAboutPopup(space).go()
            }
        }
    }

    private fun hasSecondarySpace(): Boolean {
        return !secondarySpace.isEmpty
    }

    private fun shouldColor(): Boolean {
        return !hasSecondarySpace() && space.isAnyOfTypes("Circle", "Course")
    }
}
