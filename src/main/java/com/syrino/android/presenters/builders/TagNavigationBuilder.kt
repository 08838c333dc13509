package com.syrino.android.presenters.builders

import com.syrino.android.appcore.models.spaces.Network
import com.syrino.android.appcore.models.spaces.OwnableSpace
import com.syrino.android.appcore.navigation.SpaceContext
import com.syrino.android.extensions.isEqualAny
import com.syrino.android.features.feed.models.Feed
import com.syrino.android.features.feed.query.SpaceFeedQuery
import com.syrino.android.features.feed.screens.ContextualFeedFragment
import com.syrino.android.features.feed.screens.MainFeedFragment
import com.syrino.android.features.feed.screens.PostFragment
import com.syrino.android.models.data.SpaceInfo
import com.syrino.android.models.data.Tag
import com.syrino.android.models.data.cards.PostCard
import com.syrino.android.models.data.content.DraftPost
import com.syrino.android.models.json.data.FeedQueryEntry
import com.syrino.android.presenters.ContentController
import com.syrino.android.presenters.network.CommandError
import com.syrino.android.presenters.utils.SubscriptionHandler
import com.syrino.android.views.dialogs.component.FullScreenContainerDialog
import com.syrino.android.views.navigation.FragmentNavigator
import timber.log.Timber

/**
 * Computes a navigation path for a [Tag] in order to discover app content.
 *
 * This Builder will account for the owning space and topic of the content that the [Tag]
 * belongs to as well as the main feed vs contextual feed.
 */
class TagNavigationBuilder : NavigationBuilder<TagNavigationBuilder>() {
    companion object {
        /**
         * Creates a [TagNavigationBuilder] for a card and a [Tag] found on it.
         *
         * This overload takes the owning space and topic context from a [PostCard].
         *
         * @param card The context from where the tag was found
         * @param targetTag The [Tag] to route to
         * @return A configured [TagNavigationBuilder] with as much context
         * as possible from the provided [PostCard] applied to its properties.
         */
        fun createForCard(
            card: PostCard,
            targetTag: Tag
        ): TagNavigationBuilder {
            val builder = TagNavigationBuilder()

            // Try to find the owning space of this card, or fall back
            // to its owning space id.
            val holderSpace = OwnableSpace.get(card.owningSpaceId)

            // An empty lookup result means the space is not held locally, so only the id is set
            // and loadDependenciesAndLaunch fetches it.
            if (holderSpace.isNotEmpty) {
                builder.withOwningSpace(holderSpace.toLegacySpace())
            } else {
                builder.withOwningSpaceId(card.owningSpaceTag.id)
            }
            builder.withTopicTag(card.topicTag)
            builder.withTargetTag(targetTag)

            return builder
        }

        /**
         * Creates a [TagNavigationBuilder] in composer mode for a draft and a [Tag] clicked on it.
         *
         * This overload takes the owning space and topic context from a [DraftPost].
         *
         * @param draftPost The context from where the tag was found
         * @param clickedTag The [Tag] to route to
         * @return A configured [TagNavigationBuilder] with as much context
         * as possible from the provided [DraftPost] applied to its properties.
         */
        fun createForDraft(
            draftPost: DraftPost,
            clickedTag: Tag
        ): TagNavigationBuilder {
            val builder = TagNavigationBuilder()
            builder.withComposerMode()

            // Try to find the owning space of this draft, or fall back
            // to its owning space id.
            val holderSpace = OwnableSpace.get(draftPost.owningSpaceTag.id);

            // Same fallback as createForCard; the lookup and the fallback both use the draft's
            // owning space tag id.
            if (holderSpace.isNotEmpty) {
                builder.withOwningSpace(holderSpace.toLegacySpace())
            } else {
                builder.withOwningSpaceId(draftPost.owningSpaceTag.id)
            }

            builder.withTopicTag(draftPost.topicTag)
            builder.withTargetTag(clickedTag)

            return builder
        }
    }

    private var composerMode = false
    private var owningSpaceId = -1L
    private var owningSpace: SpaceInfo = SpaceInfo.createFromCurrentNetwork()
    private var topicTag : Tag = Tag.empty()
    private var targetTag : Tag = Tag.empty()

    /**
     * A topic tag narrows the feed to that topic's id; otherwise the owning space's id picks the
     * feed.
     */
    private fun resolveFeedSpaceId() = when {
        topicTag.isTopicType() -> topicTag.id
        else -> owningSpace.spaceId
    }

    override fun loadDependenciesAndLaunch() {
        // A fetch is needed only when an explicit owning space id was set and differs from the
        // space already held; -1 means no id was given.
        if (owningSpaceId > -1L && owningSpaceId != owningSpace.spaceId) {
            SpaceInfo.fetchFromSpaceId(
                    FragmentNavigator.getCurrentFragment() as SubscriptionHandler,
                    owningSpaceId,
                    { onOwningSpaceLoaded(it) },
                    { onOwningSpaceLoadFailed(it) }
            )

            // Navigation continues from the fetch callbacks, so this path must not fall through to
            // navigateToTarget.
            return
        }

        navigateToTarget()
    }

    private fun onOwningSpaceLoaded(space: SpaceInfo) {
        owningSpace = space

        navigateToTarget()
    }

    private fun onOwningSpaceLoadFailed(error: CommandError) {
        onFailure(error)
    }

    /**
     * Sets a [Tag] to navigate to. This may be a space, or a content type.
     */
    fun withTargetTag(tag: Tag) : TagNavigationBuilder {
        this.targetTag = tag

        return this
    }

    /**
     * Sets the owning space of the provided [Tag] along with its space id.
     *
     * @param space The owning space
     */
    fun withOwningSpace(space: SpaceInfo) : TagNavigationBuilder {
        this.owningSpace = space
        this.owningSpaceId = space.spaceId

        return this
    }

    /**
     * Sets the id of the owning space. If it differs from the current owning space, the space
     * is fetched before navigating.
     */
    fun withOwningSpaceId(id: Long) : TagNavigationBuilder {
        this.owningSpaceId = id

        return this
    }

    /**
     * Checks if the provided [Tag] is a topic type and if so, will apply it to the builder.
     * @param tag
     */
    fun withTopicTag(tag: Tag) : TagNavigationBuilder {
        // Non-topic tags are ignored, leaving the previous topic tag in place, so
        // resolveFeedSpaceId keeps falling back to the owning space.
        if (tag.isTopicType()) {
            this.topicTag = tag
        }

        return this
    }

    /**
     * Setting this to true will yield different behavior intended for the Composer context,
     * provided we can route correctly.
     */
    @JvmOverloads
    fun withComposerMode(composing: Boolean = true) : TagNavigationBuilder {
        this.composerMode = composing

        return this
    }

    private fun navigateToTarget() {
        if (targetTag.isEmpty()) {
            Timber.w("Attempted to navigate to an empty target tag!")
            onSuccess()
            return
        }

        // First we'll try to see if we are already at the correct navigation endpoint. There may
        // be situations where we are at spaces deep in the stack that the tag encompasses, so
        // we will just accept this correct endpoint and resume things.
        val currentFragment = FragmentNavigator.getCurrentFragmentNonDialog()
        // If the current non-dialog screen is already the primary or secondary space of the tag,
        // any full screen dialog is forced closed and no new navigation is pushed.
        if (currentFragment is ContextualFeedFragment &&
            targetTag.id.isEqualAny(
                    SpaceContext.getPrimarySpace(currentFragment).id,
                    SpaceContext.getSecondarySpace(currentFragment).id
                )
        ) {
            FullScreenContainerDialog.forceDismissIfShowing()
            Timber.d("Skipping navigation - already at destination")
            onSuccess()
            return
        }

        Timber.d("Computing Navigation Path for Tag ${targetTag.type} [${targetTag.id}]...")

        // Determine behavior based upon if we desire navigation in the composer path or not
        if (composerMode) {
            // In composer mode the tag opens a picker on the current PostFragment instead of
            // navigating; if that fragment is not a PostFragment nothing opens, but success is
            // still reported.
            when {
                // Cant use this IF in composer mode
                targetTag.isReadOnly -> {
                    Timber.w("Composer Nav: Tag can not be edited in Read Only mode.")
                }
                // The Tag in composer mode is a Topic-Tag thing, open the Topic picker
                targetTag.isTopicPlaceholder || targetTag.isType("Topic") -> {
                    Timber.d("Composer Nav: The tag is a topic or a topic placeholder...")
                    (FragmentNavigator.getCurrentFragment() as? PostFragment)
                        ?.openTopicPicker(targetTag)
                }
                else -> {
                    Timber.d("Composer Nav: Tag is (probably) a space type...")
                    (FragmentNavigator.getCurrentFragment() as? PostFragment)
                        ?.openSpacePicker(targetTag)
                }
            }

            onSuccess()
            return
        }

        // In the network context only topics, circles and courses navigate to a space; any other
        // unknown type is logged and still ends in success.
        if (owningSpace.isNetwork()) {
            when (targetTag.type) {
                "Event" -> {
                    Timber.d("Network Context: Tag is an EVENT Content Type...")
                    // This content type string has one colon while the others have two; the filter
                    // lookup depends on the exact string.
                    openContentTypeFeed("Content:Events")
                }
                "Poll", "Question" -> {
                    Timber.d("Network Context: Tag is a POLL Content Type...")
                    // Poll and Question tags share the questions feed filter.
                    openContentTypeFeed("Content::Questions")
                }
                "Article" -> {
                    Timber.d("Network Context: Tag is an ARTICLE Content Type...")
                    openContentTypeFeed("Content::Articles")
                }
                "Topic", "Circle", "Course" -> {
                    Timber.d("Network Context: Tag is a space type...")
                    ContentController.selectSpaceId(targetTag.id)
                        .withSpinner(true)
                        .go()
                }
                else -> {
                    Timber.w("Network Context: Tag does not map to any known navigation path.")
                }
            }

            onSuccess()
            return
        }

        // Outside the network, any tag type not listed as a content type is treated as a space and
        // opened with the owning space info attached.
        when (targetTag.type) {
            "Event" -> {
                Timber.d("Space Context: Tag is an EVENT Content Type...")
                openContentTypeFeed("Content:Events")
            }
            "Poll" -> {
                Timber.d("Space Context: Tag is a POLL Content Type...")
                openContentTypeFeed("Content::Questions")
            }
            "Question" -> {
                Timber.d("Space Context: Tag is a POLL Content Type...")
                openContentTypeFeed("Content::Questions") // Yes 2 colons
            }
            "Article" -> {
                Timber.d("Space Context: Tag is an ARTICLE Content Type...")
                openContentTypeFeed("Content::Articles")
            }
            else -> {
                Timber.d("Space Context: Tag is a space type...")
                ContentController.selectSpaceId(targetTag.id)
                    .withOwningSpaceInfo(owningSpace)
                    .withSpinner(true)
                    .go()
            }
        }

        onSuccess()
    }

    private fun openContentTypeFeed(contentType: String) {
        // The feed instance is shared, so the filter is reset and the collection marked stale
        // before any screen shows it.
        val feedInstance =
            Feed.getOrCreateFeedInstanceForSpace(owningSpaceId, topicTag.id)
        applyContentTypeFilter((feedInstance.query as SpaceFeedQuery), contentType)
        feedInstance.signalCollectionStale()

        val currentFragment = FragmentNavigator.getCurrentFragment()
        val currentFragmentNonDialog = FragmentNavigator.getCurrentFragmentNonDialog()

        when (resolveFeedSpaceId()) {
            // When the resolved space is the network, the main feed is reused: a dialog over it is
            // dismissed, otherwise the stack is popped back to it.
            Network.current().id -> when {
                currentFragment !is MainFeedFragment -> {
                    if (currentFragmentNonDialog is MainFeedFragment) {
                        Timber.d("Returning to Main Feed and Adjusting Filters...")
                        FullScreenContainerDialog.dismissIfShowing()
                    } else {
                        Timber.d("Navigating to Main Feed with Adjusted Filters...")
                        FragmentNavigator.popToMainFeedFragment()
                    }
                }
                else -> Timber.d("Adjusting Main Feed Filters...")
            }
            else -> when {
                // For other spaces an existing contextual feed under a dialog is reused; otherwise
                // the space is opened with the content type preselected.
                currentFragment !is ContextualFeedFragment -> {
                    if (currentFragmentNonDialog is ContextualFeedFragment) {
                        Timber.d("Returning to Filtered Feed and Adjusting Filters...")
                        FullScreenContainerDialog.dismissIfShowing()
                    } else {
                        Timber.d("Navigating to Content Filtered Space Feed...")
                        ContentController.selectSpaceId(resolveFeedSpaceId())
                            .withContentType(contentType)
                            .go()
                    }
                }
                else -> Timber.d("Adjusting Filtered Feed Filters...")
            }
        }
    }

    /**
     * Existing filters and custom sort are cleared before the lookup; if no filter in the owning
     * space matches the content type, the feed is left with no filters.
     */
    private fun applyContentTypeFilter(query: SpaceFeedQuery, contentType: String) {
        val feedFilter = query.getFilter()
        feedFilter.clearFilters()
        feedFilter.clearCustomSort()
        feedFilter.addFilter(owningSpace.feedFilters
            .firstOrNull { it.id == FeedQueryEntry.getFilterIdFromContentType(contentType) }
            ?: return
        )
    }
}
