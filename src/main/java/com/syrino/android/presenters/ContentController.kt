/*
 * Turns a request to open a post or space into a builder whose options are set by chained calls;
 * go(), from the NavigationBuilder base, then loads what is missing and shows a screen.
 * SpaceNavigationBuilder fetches the space when only its id is known and fetches course state
 * before a course's feed. It then picks the about popup, a plan page, the main feed, a table of
 * contents or a filtered feed, applying any content-type filter to the feed first. Every path ends
 * in onSuccess or onFailure, which call the caller's handlers.
 */
package com.syrino.android.presenters

import android.content.Intent
import com.syrino.android.features.feed.models.Feed
import com.syrino.android.features.feed.navigation.PostNavigationBuilder
import com.syrino.android.features.feed.query.SpaceFeedQuery
import com.syrino.android.features.feed.screens.ContextualFeedFragment
import com.syrino.android.models.data.SpaceInfo
import com.syrino.android.models.data.cards.PostCard
import com.syrino.android.models.json.data.FeedQueryEntry
import com.syrino.android.presenters.builders.NavigationBuilder
import com.syrino.android.presenters.callbacks.MNCallback
import com.syrino.android.presenters.callbacks.MNConsumer
import com.syrino.android.presenters.network.CommandError
import com.syrino.android.presenters.utils.CourseHelper
import com.syrino.android.presenters.utils.SubscriptionHandler
import com.syrino.android.contexts.MBApplication
import com.syrino.android.views.fragments.MBFragment
import com.syrino.android.views.fragments.about.AboutCircleFragment
import com.syrino.android.views.fragments.about.AboutCourseFragment
import com.syrino.android.views.fragments.about.AboutNetworkFragment
import com.syrino.android.views.fragments.about.AboutTopicFragment
import com.syrino.android.views.fragments.content.TableOfContentsFragment
import com.syrino.android.views.navigation.FragmentNavigator
import timber.log.Timber

/**
 * Opens content: a post (by card or id) or a space (by info or id), either its content screen or
 * its about popup. Each select call gives a builder; options are set on it and [NavigationBuilder.go]
 * opens the screen.
 */
object ContentController
{
    //region Posts
    @JvmStatic
    fun selectCard(card: PostCard): PostNavigationBuilder = PostNavigationBuilder().withPostCard(card)

    @JvmStatic
    fun selectPostId(postId: Long): PostNavigationBuilder = PostNavigationBuilder().withPostId(postId)
    //endregion

    //region Spaces
    /** The space's content: its feed (or its table of contents), or its about popup when its content is closed to the user. */
    @JvmStatic
    fun selectSpaceInfo(spaceInfo: SpaceInfo): SpaceNavigationBuilder = SpaceNavigationBuilder().withSpaceInfo(spaceInfo)

    @JvmStatic
    fun selectSpaceId(spaceId: Long): SpaceNavigationBuilder = SpaceNavigationBuilder().withSpaceId(spaceId)

    // Topics use the same builder as any other space; the kind of space decides the screen.
    @JvmStatic
    fun selectTopic(topic: SpaceInfo): SpaceNavigationBuilder = selectSpaceInfo(topic)

    @JvmStatic
    fun selectTopicId(topicId: Long): SpaceNavigationBuilder = selectSpaceId(topicId)

    // Asking for the about popup opens it even for a space whose content the user can see.
    @JvmStatic
    fun selectSpaceInfoForAboutPopup(spaceInfo: SpaceInfo): SpaceNavigationBuilder = selectSpaceInfo(spaceInfo).withAboutPopup()

    @JvmStatic
    fun selectSpaceIdForAboutPopup(spaceId: Long): SpaceNavigationBuilder = selectSpaceId(spaceId).withAboutPopup()

    /** The about popup of the current network. */
    @JvmStatic
    fun selectNetworkInfo(): SpaceNavigationBuilder = selectSpaceInfoForAboutPopup(SpaceInfo.createFromCurrentNetwork())
    //endregion

    /**
     * Opens a space. A space given by id is fetched first. The about popup opens when asked for,
     * or when the space's content is closed to the user (a private or secret space they are not a
     * member of); a space with a suggested plan shows the plan's about page instead, unless that
     * is skipped. Otherwise the network opens the main feed and other spaces their feed, or a
     * course its table of contents when that is its landing page (or when asked for).
     */
    class SpaceNavigationBuilder : NavigationBuilder<SpaceNavigationBuilder>()
    {
        // Set by withSpaceId or withSpaceInfo, which keep it in step with spaceInfo; it is the id
        // fetched when no info is known.
        var spaceId: Long = -1L
            private set
        // While this is null, the space is fetched; launch stores the fetched space here.
        private var spaceInfo: SpaceInfo? = null
        private var owningSpace: SpaceInfo? = null
        private var aboutPopup = false
        private var contentType: String? = null
        // Null means not asked for; only true changes the outcome, in showsTableOfContents.
        private var feedOverride: Boolean? = null
        // Null means not asked for; a set value overrides the landing-page rule either way.
        private var tableOfContentsOverride: Boolean? = null
        private var forceSkipPlanAboutPage = false
        private var bundledProductMode = false
        private var scrolledToBottom = false
        private var dismissListener: MNConsumer<Intent>? = null

        // Clearing spaceInfo makes a later go() fetch the space by this id, even if info was given
        // before.
        fun withSpaceId(spaceId: Long) = apply { this.spaceId = spaceId; this.spaceInfo = null }

        fun withSpaceInfo(spaceInfo: SpaceInfo) = apply { this.spaceInfo = spaceInfo; this.spaceId = spaceInfo.spaceId }

        @JvmOverloads
        fun withAboutPopup(aboutPopup: Boolean = true) = apply { this.aboutPopup = aboutPopup }

        /** The space that holds this one (e.g. the circle of a topic), whose feed is then filtered by this space. */
        fun withOwningSpace(owningSpace: SpaceInfo?) = apply { this.owningSpace = owningSpace }

        fun withOwningSpaceInfo(owningSpace: SpaceInfo?) = withOwningSpace(owningSpace)

        /** Opens the feed filtered to one content type, e.g. "Content::Articles". */
        fun withContentType(contentType: String) = apply { this.contentType = contentType }

        /** Forces the feed to open (true) for a course whose landing page is its table of contents. */
        fun withFeedOverride(showFeed: Boolean) = apply { this.feedOverride = showFeed }

        /** Forces a course's table of contents to open (true) or not (false). */
        fun withTableOfContentsOverride(showTableOfContents: Boolean) = apply { this.tableOfContentsOverride = showTableOfContents }

        fun withForceSkipPlanAboutPage(skip: Boolean) = apply { this.forceSkipPlanAboutPage = skip }

        /** Shows the about popup in its lite form, for a space seen as a product of a plan. */
        fun withBundledProductMode(bundledProductMode: Boolean) = apply { this.bundledProductMode = bundledProductMode }

        fun withScrolledToBottom(scrolledToBottom: Boolean) = apply { this.scrolledToBottom = scrolledToBottom }

        /** Receives the result of the about popup (or plan page) when it closes. */
        fun withDismissListener(listener: MNConsumer<Intent>?) = apply { this.dismissListener = listener }

        override fun loadDependenciesAndLaunch()
        {
            // Copied to a local so the null check holds for the call; a space given by info
            // launches with no network request.
            val knownSpace = spaceInfo
            if (knownSpace != null)
            {
                launch(knownSpace)
                return
            }

            // A failed fetch ends the navigation through onFailure, so the caller's error handler,
            // or the error dialog, receives it.
            SpaceInfo.fetchFromSpaceId(
                handler(),
                spaceId,
                { launch(it) },
                { onFailure(it) }
            )
        }

        // Ties the requests to the fragment on screen when it can handle subscriptions, and
        // otherwise to the main activity.
        private fun handler(): SubscriptionHandler =
            FragmentNavigator.getCurrentFragment() as? SubscriptionHandler ?: MBApplication.getMainActivity()

        private fun launch(space: SpaceInfo)
        {
            spaceInfo = space
            // The network is always open; any other space is closed when the user is neither a
            // member nor the space is public, so a private space the user has not joined gives
            // true.
            val isContentClosed = !space.isNetwork && !space.isMember && !space.isPublic
            when
            {
                // An explicit about request wins over every other branch, even for a course whose
                // state is missing.
                aboutPopup || isContentClosed -> showAbout(space)
                // A course's feed cards read its course state (silo names, progress, content): it
                // is fetched first, as PostNavigationBuilder does for a course item.
                space.isCourse && !CourseHelper.hasState(space.spaceId) ->
                    CourseHelper.fetchAllCourseData(handler(), space, { _, _, _ -> showContent(space) }, { onFailure(it) })
                else -> showContent(space)
            }
        }

        private fun showAbout(space: SpaceInfo)
        {
            // A member never sees the plan page, and the network never shows one. A non-member of
            // a space with a suggested plan sees it unless the skip flag is set.
            if (!forceSkipPlanAboutPage && !space.isNetwork && !space.isMember && space.hasSuggestedPlan())
            {
                Timber.d("Opening the plan about page of space %s...", space.spaceId)
                // The plan page reports to this builder's own handlers, so its success or error
                // ends this navigation, and the return skips the onSuccess below.
                PlanAboutLauncher.forBundle(space.suggestedPlan.bundleId)
                    .withScrolledToBottom(scrolledToBottom)
                    .withDismissHandler(MNConsumer { MNCallback.safeInvoke(dismissListener, it) })
                    .withSuccessHandler { onSuccess() }
                    .withErrorHandler<CommandError> { onFailure(it) }
                    .go()
                return
            }

            val fragment: MBFragment = when
            {
                space.isNetwork -> AboutNetworkFragment.create(bundledProductMode, scrolledToBottom)
                space.isCircle -> AboutCircleFragment.create(space, bundledProductMode, scrolledToBottom)
                space.isCourse -> AboutCourseFragment.create(space, bundledProductMode, scrolledToBottom)
                // A topic's about page gets the owning space instead of the lite-mode and scroll
                // options.
                space.isTopic -> AboutTopicFragment.create(space, owningSpace)
                else ->
                {
                    Timber.d("Space %s has no about page; opening its content", space.spaceId)
                    // showContent ends the navigation itself, so the return skips the onSuccess
                    // below.
                    showContent(space)
                    return
                }
            }

            Timber.d("Opening the about popup of space %s...", space.spaceId)
            // The dismiss listener gets the intent the popup closes with; the navigation counts as
            // done once the popup is shown, not when it closes.
            FragmentNavigator.showFragment(fragment) { intent -> MNCallback.safeInvoke(dismissListener, intent) }
            onSuccess()
        }

        private fun showContent(space: SpaceInfo)
        {
            // The owning space counts only when it is non-empty, differs from this space and is
            // not the network. A topic opened with the network or itself as owner gets a
            // single-filtered feed.
            val owning = owningSpace?.takeIf { !it.isEmpty && it.spaceId != space.spaceId && !it.isNetwork }
            // This runs before any branch below, so even the network's feed instance is refiltered
            // when a content type is given.
            contentType?.let { applyContentTypeFilter(space, owning, it) }

            when
            {
                // Checked first, so the network ignores the owning space and the table-of-contents
                // options.
                space.isNetwork ->
                {
                    Timber.d("Opening the main feed...")
                    FragmentNavigator.popToMainFeedFragment()
                }
                space.isCourse && showsTableOfContents(space) ->
                {
                    Timber.d("Opening the table of contents of course %s...", space.spaceId)
                    // When createForSpace gives null, no screen is shown, but onSuccess below
                    // still runs.
                    TableOfContentsFragment.createForSpace(space)?.let { FragmentNavigator.showFragment(it) }
                }
                owning != null ->
                {
                    Timber.d("Opening the feed of space %s within space %s...", space.spaceId, owning.spaceId)
                    FragmentNavigator.showFragment(ContextualFeedFragment.createDoubleFiltered(owning, space))
                }
                else ->
                {
                    Timber.d("Opening the feed of space %s...", space.spaceId)
                    FragmentNavigator.showFragment(ContextualFeedFragment.createSingleFiltered(space))
                }
            }
            onSuccess()
        }

        /**
         * A course opens its table of contents when asked to, or when that is its landing page and
         * neither the feed nor a content type was asked for.
         */
        private fun showsTableOfContents(space: SpaceInfo): Boolean = tableOfContentsOverride
            ?: (space.isTableOfContentsDefaultLanding && feedOverride != true && contentType == null)

        /**
         * Resets the space feed's filters to the filter of the content type (none when the space
         * has no such filter) and marks the feed stale, so the screen loads it filtered.
         */
        private fun applyContentTypeFilter(space: SpaceInfo, owning: SpaceInfo?, contentType: String)
        {
            // With an owning space, the feed instance is keyed by both spaces, so a topic's feed
            // inside a circle is filtered apart from the topic's own feed.
            val feedInstance = if (owning != null) Feed.getOrCreateFeedInstanceForSpace(owning.spaceId, space.spaceId)
                               else Feed.getOrCreateFeedInstanceForSpace(space.spaceId)
            // A feed whose query is not a SpaceFeedQuery is left unchanged and is not marked
            // stale.
            val query = feedInstance.query as? SpaceFeedQuery ?: return
            val filterId = FeedQueryEntry.getFilterIdFromContentType(contentType)
            // Filters and custom sort are cleared first, so a filter chosen earlier does not stack
            // with the new one; when no feed filter matches the id, the feed ends up unfiltered.
            query.getFilter().clearFilters()
            query.getFilter().clearCustomSort()
            (owning ?: space).feedFilters.firstOrNull { it.id == filterId }?.let { query.getFilter().addFilter(it) }
            feedInstance.signalCollectionStale()
        }
    }
}
