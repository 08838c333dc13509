/*
 * Wraps one feed item's post in a card that the feed UI reads for display text, colors, tags,
 * media and cheer, comment, bookmark and ownership state, and that changes that post for the user.
 * Most state is read through on demand from feedData.post, and the changes mostly edit that same
 * object. Cheers are applied locally before the network call and rolled back in the failure
 * callback; bookmarks, deletes and refreshes change local state only after the server succeeds.
 * The inner CheerLoader pages the post's cheers and keeps the current user's cheer in the list.
 * The companion factory picks the card subclass from the post's type string.
 */
package com.syrino.android.models.data.cards

import com.syrino.android.R
import com.syrino.android.datacore.contracts.IndexablePageableModel
import com.syrino.android.extensions.getDp
import com.syrino.android.extensions.getStringTemplate
import com.syrino.android.extensions.iff
import com.syrino.android.extensions.removeLast
import com.syrino.android.extensions.empty
import com.syrino.android.features.feed.cards.post.course.CourseItemCard
import com.syrino.android.features.feed.models.Feed
import com.syrino.android.features.feed.models.FeedCard
import com.syrino.android.features.feed.query.SavedPostQuery
import com.syrino.android.models.configs.Config
import com.syrino.android.models.constants.NetworkFeature
import com.syrino.android.models.constants.PostType
import com.syrino.android.models.data.Community
import com.syrino.android.models.data.Tag
import com.syrino.android.models.data.User
import com.syrino.android.models.data.content.Comment
import com.syrino.android.models.json.data.AssetData
import com.syrino.android.models.json.data.CheerData
import com.syrino.android.models.json.data.CommentData
import com.syrino.android.models.json.data.FeedData
import com.syrino.android.models.json.data.ListData
import com.syrino.android.models.json.data.MemberData
import com.syrino.android.models.json.data.PostData
import com.syrino.android.models.utils.MNColor
import com.syrino.android.models.utils.StringUtil
import com.syrino.android.models.utils.images.ImgUtil
import com.syrino.android.presenters.callbacks.MNAction
import com.syrino.android.presenters.callbacks.MNCallback
import com.syrino.android.presenters.callbacks.MNConsumer
import com.syrino.android.presenters.network.Analytics
import com.syrino.android.presenters.network.CommandError
import com.syrino.android.presenters.network.NetworkPresenter
import com.syrino.android.presenters.time.TimeKeeper
import com.syrino.android.presenters.time.TimeWizard
import com.syrino.android.presenters.utils.SubscriptionHandler
import com.syrino.android.views.component.generic.TextComponent
import org.apache.commons.lang3.ObjectUtils
import timber.log.Timber
import java.util.concurrent.TimeUnit

/**
 * Open base card; most derived properties recompute from feedData on every access, so replacing
 * feedData.post (as refresh does) changes what every getter returns.
 */
open class PostCard: FeedCard
{
    constructor(feedData: FeedData): super(feedData)

    open val contrastStyle: Int
        get() = 0

    // Both conditions must hold: a blank location hides the line even when the community has the
    // location feature on, and the reverse holds too.
    open val locationEnabled: Boolean
        get() = location.isNotBlank() && Community.current().isFeatureEnabled(NetworkFeature.LOCATION)

    open val commentsEnabled: Boolean
        get() = post.commentsEnabled

    // Hosts may delete any post; anyone else only posts that User.current() sees as their own.
    open val canCurrentUserDelete: Boolean
        get() = User.current().isHost || this.isCurrentUserPost

    open val canCurrentUserEdit: Boolean
        get() = false

    open val cheeringEnabled: Boolean
        get() = true

    open val canCurrentUserShare: Boolean
        get() = true

    val post: PostData get() = feedData.post
    val postId: Long get() = this.post.id
    val postType: String get() = this.post.type
    open val postTypeFriendly: String get() = PostType.getDisplayString(postType)
    // Decided by the runtime type, so only CourseItemCard instances (or its subclasses) count as
    // course items.
    val isCourseItem: Boolean get() = this is CourseItemCard
    val isNotCourseItem: Boolean get() = !this.isCourseItem
    // Placeholder tags for spaces and topics are never counted, so a post whose only tags are
    // placeholders reports no visible tags.
    open fun hasVisibleFeedTags(isDetailMode: Boolean) = tags.any { it.isVisible && !it.isSpacePlaceholder && !it.isTopicPlaceholder }

    open fun getStoryAndAttributionContrastStyle(isDetailMode: Boolean) = this.contrastStyle
    // Contrast styles 1 and 2 get fixed colors; every other value, including the default 0, falls
    // back to grey_5.
    val nonFillableItemsColor: Int get() = when(this.contrastStyle)
    {
        1 -> MNColor.white
        2 -> contextTheme.textOnButtonColor
        else -> MNColor.grey_5
    }

    // Replaces every case-sensitive occurrence of STORY_TIME_PLACEHOLDER in the story with a
    // relative time built from actionAt, so the text changes as time passes.
    val storyText: String get() {
        val relativeTime = TimeKeeper.getInstance().getRelativeDeltaString(feedData.actionAt, false)
        return feedData.story.replace(STORY_TIME_PLACEHOLDER, relativeTime, false)
    }

    val postTitle: String get() = post.title
    open val attributedUser: MemberData get() = post.creator

    val thumbnailImageUrl: String get() = post.mainImageUrl
    val postText: String get() = post.text
    val location: String get() = post.location
    // Builds new Tag objects from the raw post tags on every access; callers that read tags in a
    // loop pay for that each time.
    val tags: List<Tag> get() = post.tags.map { Tag.create(it) }
    val creator: MemberData get() = post.creator
    val shareLink: String get() = post.link
    
    // Returns a resized image path using screen width and the MAIN_IMAGE_HEIGHT dimension
    // converted to dp, or an empty string when the post has no raw main image URL; hasMainImage
    // depends on that empty result.
    val mainImageUrl: String
        get()
        {
            if (!post.mainImageUrl.isBlank())
            {
                return ImgUtil.generateImagePath(post.mainImageUrl, Config.getScreenWidth(), MAIN_IMAGE_HEIGHT.getDp(), 3)
            }

            return String.empty()
        }

    fun hasMainImage(): Boolean = !mainImageUrl.isBlank()

    // Builds a new AssetData on each read, pairing the post's main image id with the resized URL
    // instead of the raw one.
    val mainImageAsAsset: AssetData
        get()
        {
            val asset = AssetData()
            asset.id = post.mainImageId
            asset.assetUrl = mainImageUrl
            asset.isImage = true
            return asset
        }

    val mainVideoExternalAssetId: Long get() = post.mainVideoExternalAssetId
    // A video counts only when the post is flagged as video and the external asset id is above -1,
    // so an id of 0 still qualifies.
    val hasVideoAttachment: Boolean get() = post.isVideo && post.mainVideoExternalAssetId > -1
    // Takes the first tag that is an ownable space; with none, a fresh Tag.create() stands in, so
    // owningSpaceId and isHostOrCreator still work on untagged posts.
    val owningSpaceTag: Tag get() = tags.firstOrNull { it.isOwnableSpaceType } ?: Tag.create()
    val owningSpaceId: Long get() = owningSpaceTag.id
    // Matches the exact type string "Topic"; with no match an empty tag is returned and hasTopic
    // turns false.
    val topicTag: Tag get() = tags.firstOrNull { it.type == "Topic" } ?: Tag.empty()
    val hasTopic: Boolean get() = topicTag.isNotEmpty()
    val cheerCount: Int get() = post.cheerCount
    val loadedCheers = CheerLoader()
    val loadedCheerCount: Int get() = loadedCheers.count
    fun hasLoadedCheers(): Boolean = loadedCheers.count > 0
    fun getFirstLoadedCheer() = loadedCheers.firstOrElse(CheerData())
    fun getLastLoadedCheer() = loadedCheers.lastOrElse(CheerData())
    // Compares the cheers loaded so far with the server's total; this also drives
    // CheerLoader.hasNext.
    fun hasMoreCheers() = loadedCheers.count < cheerCount
    // Example: cheerCount 25 with 10 loaded gives 15; once the loaded count reaches or passes the
    // total the result is 0, never negative.
    fun getRemainingCheersToLoad() = if (hasMoreCheers()) cheerCount - loadedCheerCount else 0
    val commentCount: Int get() = post.commentCount
    val isCurrentUserPost: Boolean get() = User.current().isSelf(post.creator)
    fun isHostOrCreator(): Boolean = this.owningSpaceTag.isHost || this.isCurrentUserPost
    fun hasCurrentUserCheered(): Boolean = User.current().hasCheeredPost(postId)
    val hasCurrentUserCommented: Boolean get() = User.current().hasCommentedOnPost(postId)
    val hasCurrentUserBookmarked: Boolean get() = User.current().hasSavedPost(postId)
    val hasCurrentUserMuted: Boolean get() = User.current().hasMutedPost(postId)

    val hasCurrentUserMutedBefore: Boolean get() = User.current().hasMutedBefore()

    // True when there is no edit time or the edit came less than 300,000 ms (5 minutes) after
    // creation; such posts keep showing the creation time.
    val wasEditedShortlyAfterCreation: Boolean get() =
        post.lastEditedAt.isBlank() ||
            TimeKeeper.getDateDiff(post.createdAt, post.lastEditedAt, TimeUnit.MILLISECONDS) < 5 * 60 * 1000 // <-- within 5 minutes of post creation

    // Shows the creation time unless the post was edited more than five minutes after creation, in
    // which case the edit time is shown.
    val createdOrEditedAt: String get() = if (wasEditedShortlyAfterCreation) post.createdAt else post.lastEditedAt

    override fun toString(): String = "Post ID: $postId; Server Type: ${post.type}; Class Type: ${this.javaClass.simpleName}"

    // Runs the cloned FeedData back through create, so the copy gets the same subclass the post
    // type selects.
    fun cloneCard(): PostCard = create(ObjectUtils.clone(feedData))
    // Story text also counts as present when the visibility warning applies, even if the story
    // string itself is blank.
    fun hasStoryText(feedContext: Int): Boolean = this.shouldShowVisibilityContextWarning(feedContext) || !storyText.isBlank()

    // Warns only in feed context 0, only for posts owned by a Circle or Course, and only when that
    // space is paid, private or secret; any other context or space type returns false before
    // privacy is checked.
    fun shouldShowVisibilityContextWarning(feedContext: Int): Boolean
    {
        if (feedContext != 0)
        {
            return false
        }

        if (!owningSpaceTag.isAnyType("Circle", "Course"))
        {
            return false
        }

        return owningSpaceTag.isAnyPrivacy("paid", "private", "secret")
    }

    // The text style follows contrastStyle the same way the colors do; styles 1 and 2 get their
    // own values and everything else takes the default.
    fun setupLocationAndDate(textComponent: TextComponent, isDetailMode: Boolean)
    {
        val textStyle = when (contrastStyle)
        {
            1 -> 121
            2 -> 122
            else -> 120
        }

        textComponent
            .setStyle(textStyle)
            .withTopMarginRes(R.dimen.pixel_10dp)
            .withDefaultHorizontalMargins()
            .model
            .setText(buildLocationAndDateText(isDetailMode))
            .setThemeContext(contextTheme)
            .markDirty()
    }

    fun triggersVideoCompletion(videoTrackingId: Int) = post.triggerCompleteVideoId == videoTrackingId

    // Example: location "Downtown" with the feature on gives "Downtown • " followed by the posted
    // or updated template; locations longer than 25 characters are cut with an ellipsis. Detail
    // mode formats the time with formatSmart, the list view with formatRelative.
    protected fun buildLocationAndDateText(isDetailMode: Boolean): String
    {
        val text = StringBuilder()

        if (locationEnabled)
        {
            text.append(StringUtil.truncateTextWithEllipsis(location, LOCATION_LENGTH_LIMIT))
                .append(" \u2022 ")
        }

        if (isDetailMode)
        {
            text.append(iff(wasEditedShortlyAfterCreation, R.string.posted_template, R.string.updated_template).getStringTemplate(TimeWizard.formatSmart(createdOrEditedAt, 2)))
        }
        else
        {
            text.append(iff(wasEditedShortlyAfterCreation, R.string.posted_template, R.string.updated_template).getStringTemplate(TimeWizard.formatRelative(createdOrEditedAt)))
        }

        return text.toString()
    }

    // Only the default style shows a filled state, using the theme link color when filled and grey
    // otherwise; styles 1 and 2 ignore the flag.
    fun getFillableItemsColor(filled: Boolean): Int = when(contrastStyle)
    {
        1 -> MNColor.white
        2 -> contextTheme.textOnButtonColor
        else -> if (filled) contextTheme.linkColor else MNColor.grey_5
    }

    // A post that is empty skips the network request and reports success straight away.
    open fun refresh(handler: SubscriptionHandler, onSuccess: MNAction, onError: MNConsumer<CommandError>)
    {
        if (post.isNotEmpty())
        {
            NetworkPresenter.getPost(handler,
                postId,
                { onRefreshSuccess(this, onSuccess, it) },
                onError)
        }
        else
        {
            MNCallback.safeInvoke(onSuccess)
        }
    }

    // Replaces the post on the given card, lets the card react through onFeedDataUpdated, notifies
    // observers, and only then runs the caller's action.
    private fun onRefreshSuccess(postCard: PostCard, onSuccess: MNAction, post: PostData)
    {
        postCard.feedData.post = post
        postCard.onFeedDataUpdated()
        postCard.notifyChange()

        onSuccess.run()
    }

    // Reads the cheer state before applyLocalCheer flips it, since the branch must follow the
    // state the user saw when tapping.
    fun toggleCheer(handler: SubscriptionHandler, onComplete: MNAction)
    {
        val hasCurrentUserCheered = this.hasCurrentUserCheered();
        // The local change happens at once; the returned cheer is kept so the callbacks can fill
        // in its server id or restore it on failure.
        val localCheer = applyLocalCheer(!hasCurrentUserCheered)

        if (hasCurrentUserCheered)
        {
            Timber.d("Clearing Post Cheer [${postId}]...")
            Analytics.sendGAEvent("user_gesture_interaction", "button_pressed", "post_uncheer")
            NetworkPresenter.unCheerPost(handler,
                postId,
                { onUnCheerSuccess(onComplete) },
                { onUnCheerFailed(this, onComplete, localCheer, it) })
        }
        else
        {
            Timber.d("Adding Post Cheer [${postId}]...")
            Analytics.sendGAEvent("user_gesture_interaction", "button_pressed", "post_cheer")
            NetworkPresenter.cheerPost(handler,
                postId,
                { onCheerSuccess(localCheer, onComplete, it) },
                { onCheerFailed(this, onComplete, it) })
        }
    }

    private fun onUnCheerSuccess(onComplete: MNAction)
    {
        Timber.d("Un-Cheer Success")
        MNCallback.safeInvoke(onComplete)
    }

    // Undoes the local un-cheer by cheering again and copying back the id and creation time of the
    // cheer that had been removed, so the restored entry matches the server's record.
    private fun onUnCheerFailed(postCard: PostCard, onComplete: MNAction, cheer: CheerData, error: CommandError)
    {
        Timber.w("Un-Cheer Failed: ${error.message}")
        postCard
            .applyLocalCheer(true)
            .also { it.id = cheer.id }
            .also { it.createdAt = cheer.createdAt }

        MNCallback.safeInvoke(onComplete)
    }

    // Copies the server's id and timestamp onto the cheer object already shown in the loaded list,
    // rather than adding a second entry.
    private fun onCheerSuccess(cheer: CheerData, onComplete: MNAction, cheerData: CheerData)
    {
        Timber.d("Cheer Success")
        cheer.id = cheerData.id
        cheer.createdAt = cheerData.createdAt
        MNCallback.safeInvoke(onComplete)
    }

    // Rolls back the local cheer; onComplete still runs on failure, so callers refresh the UI in
    // both outcomes.
    private fun onCheerFailed(postCard: PostCard, onComplete: MNAction, error: CommandError)
    {
        Timber.w("Cheer Failed: ${error.message}")
        postCard.applyLocalCheer(false)
        MNCallback.safeInvoke(onComplete)
    }

    // Every comment raises the total, but only top-level comments without a parent raise the root
    // count.
    fun notifyCommentAdded(comment: CommentData)
    {
        post.commentCount++

        if (!comment.hasParent())
        {
            post.rootCommentCount++
        }
    }

    // The branch follows the current saved state; the saved-posts feed keyed by SavedPostQuery is
    // only updated after the server confirms the change.
    fun toggleBookmark(handler: SubscriptionHandler, onSuccess: MNAction, onError: MNConsumer<CommandError>)
    {
        if (this.hasCurrentUserBookmarked)
        {
            Timber.d("Removing Saved Post [$postId]...")

            NetworkPresenter.removeSavedPost(handler,
                postId,
                { onRemoveSavedPostSuccess(this, onSuccess) },
                { onRemoveSavedPostError(onError, it) })
        }
        else
        {
            Timber.d("Saving Post [$postId]...")

            NetworkPresenter.savePost(handler,
                postId,
                { onSavePostSuccess(this, onSuccess) },
                { onSavePostError(onError, it) })
        }
    }

    private fun onRemoveSavedPostSuccess(postCard: PostCard, onSuccess: MNAction)
    {
        Timber.d("Removed Saved Post")
        Feed.signalRemovePostFromInstance(SavedPostQuery.generateFeedKey(), postCard.postId)
        MNCallback.safeInvoke(onSuccess)
    }

    private fun onRemoveSavedPostError(onError: MNConsumer<CommandError>, error: CommandError)
    {
        Timber.e("Could not remove saved post: ${error.message}")
        MNCallback.safeInvoke(onError, error)
    }

    private fun onSavePostSuccess(postCard: PostCard, onSuccess: MNAction)
    {
        Timber.d("Saved Post")
        Feed.signalAddPostToInstance(SavedPostQuery.generateFeedKey(), postCard.postId)
        MNCallback.safeInvoke(onSuccess)
    }

    private fun onSavePostError(onError: MNConsumer<CommandError>, error: CommandError)
    {
        Timber.e("Could not save post: ${error.message}")
        MNCallback.safeInvoke(onError, error)
    }

    // Nothing local changes until the server confirms; on success the card is removed from Feed by
    // post id.
    fun delete(handler: SubscriptionHandler, onSuccess: MNAction, onError: MNConsumer<CommandError>)
    {
        Timber.d("Deleting Post [${postId}]...")

        NetworkPresenter.deletePost(handler,
            postId,
            { onDeletePostSuccess(this, onSuccess) },
            { onDeletePostError(onError, it) })
    }

    private fun onDeletePostSuccess(postCard: PostCard, onSuccess: MNAction)
    {
        Timber.d("Post Deleted")
        Analytics.sendGAEvent("user_gesture_interaction", "button_pressed", "post_delete")

        Feed.removeCardByPostId(postCard.postId)
        MNCallback.safeInvoke(onSuccess)
    }

    private fun onDeletePostError(onError: MNConsumer<CommandError>, error: CommandError)
    {
        Timber.e("Failed to delete post: ${error.message}")
        MNCallback.safeInvoke(onError, error)
    }

    fun deleteComment(handler: SubscriptionHandler, comment: Comment, onSuccess: MNAction, onError: MNConsumer<CommandError>)
    {
        NetworkPresenter.deleteComment(handler,
            postId,
            comment.id,
            { onCommentDeleted(this, comment, onSuccess) },
            onError)
    }

    // Deleting a parent also takes its replies off the total: a parent with 3 replies on a post
    // showing 10 comments leaves 6, and the root count drops by one.
    private fun onCommentDeleted(postCard: PostCard, comment: Comment, onSuccess: MNAction)
    {
        postCard.post.commentCount--

        if (comment.isParent)
        {
            postCard.post.rootCommentCount--
            postCard.post.commentCount -= comment.replyCount
        }

        onSuccess.run()
    }

    // Updates the user's cheer record, the post's cheerCount and the loaded list together; the
    // returned CheerData is the added or removed entry, or a new empty one when there was nothing
    // to remove.
    private fun applyLocalCheer(toggleOn: Boolean): CheerData
    {
        User.current().togglePostCheer(postId, toggleOn)

        return if (toggleOn)
        {
            post.cheerCount++
            loadedCheers.addCurrentUserCheer()
        }
        else
        {
            post.cheerCount--
            loadedCheers.removeCurrentUserCheer()
        }
    }

    // Inner class so it can read the outer postId and cheer totals; pages start at 1 and only move
    // forward.
    inner class CheerLoader: IndexablePageableModel<CheerData>
    {
        private val cheers = mutableListOf<CheerData>()
        private var currentPage: Int = 1

        /**
         * Reports more pages while the loaded count is below the post's total cheer count.
         */
        override val hasNext: Boolean get() = hasMoreCheers()
        override val loadStrategy: Int get() = 2
        override val count: Int get() = cheers.size
        override val hasPrevious: Boolean get() = false

        /**
         * Resets paging to the first page as well as emptying the list, so the next fetchNext
         * starts from page 1 again.
         */
        override fun clear()
        {
            cheers.clear()
            currentPage = 1
        }

        /**
         * Backward paging does nothing; it logs and reports zero new items so callers still get a
         * callback.
         */
        override fun fetchPrevious(handler: SubscriptionHandler, onSuccess: MNConsumer<Int>, onError: MNConsumer<CommandError>)
        {
            Timber.e("Not Supported: Fetch Previous Invoked")
            onSuccess.accept(0)
        }

        override fun fetchNext(handler: SubscriptionHandler, onSuccess: MNConsumer<Int>, onError: MNConsumer<CommandError>)
        {
            NetworkPresenter.getCheers(handler,
                postId,
                currentPage,
                { onCheersFetched(this, onSuccess, it) },
                onError)
        }

        /**
         * The page counter advances before the items are merged, on every successful response,
         * whatever it holds.
         */
        private fun onCheersFetched(cheerLoader: CheerLoader, onSuccess: MNConsumer<Int>, data: ListData<CheerData>)
        {
            cheerLoader.currentPage++

            if (cheerLoader.containsCurrentUserCheer() && data.items.any { it.isCurrentUserCheer })
            {
                // The current user's cheer is already held locally; drop the fetched duplicate
                cheerLoader.cheers.addAll(data.items)
                cheerLoader.cheers.removeLast(CurrentUserCheerFilter)
                onSuccess.accept(data.size() - 1)
            }
            else
            {
                cheerLoader.cheers.addAll(data.items)
                onSuccess.accept(data.size())
            }
        }

        override fun getItem(index: Int): CheerData = cheers[index]
        override fun getItemPosition(item: CheerData): Int = cheers.indexOf(item)
        override fun iterator(): MutableIterator<CheerData> = cheers.iterator()
        private fun containsCurrentUserCheer(): Boolean = cheers.any { it.isCurrentUserCheer }

        /**
         * Any existing current-user cheer is removed first, then the new one goes in at index 0,
         * the front of the list.
         */
        fun addCurrentUserCheer(): CheerData
        {
            removeCurrentUserCheer()
            return CheerData
                .createFromCurrentUser()
                .also { cheerData -> cheers.add(0, cheerData) }
        }

        /**
         * Removes only the first matching entry; with no match it returns a new empty CheerData
         * instead of null.
         */
        fun removeCurrentUserCheer(): CheerData
        {
            val cheerIndex = cheers.indexOfFirst { it.isCurrentUserCheer }
            return if (cheerIndex < 0) CheerData() else cheers.removeAt(cheerIndex)
        }
    }

    companion object
    {
        // Maximum location length before buildLocationAndDateText truncates it with an ellipsis.
        private const val LOCATION_LENGTH_LIMIT: Int = 25
        private const val STORY_TIME_PLACEHOLDER = "\$TIME"
        const val CHEER_PAGE_SIZE = 10

        // A dimension resource id, converted with getDp when sizing the main image path.
        const val MAIN_IMAGE_HEIGHT = R.dimen.pixel_500dp

        const val DETAIL_IMAGE_CARD_MIN_HEIGHT = R.dimen.pixel_400dp

        const val FIXED_CARD_HEIGHT = R.dimen.pixel_562dp

        @JvmStatic
        fun create(): PostCard = create(FeedData())

        // Dispatches on the raw post type; "introduction" reuses ArticleCard directly, and any
        // unrecognized type is logged and becomes a plain PostCard.
        @JvmStatic
        fun create(feedItem: FeedData): PostCard = when(feedItem.post.type)
        {
            "tip" -> QuickPostCard(feedItem)
            "poll" -> PollCard.create(feedItem)
            "article" -> ArticleCard.create(feedItem)
            "event" -> EventCard(feedItem)
            "introduction" -> ArticleCard(feedItem)
            else ->
            {
                Timber.d("Invalid Post passed in create(): ID: '${feedItem.id}', post type: '${feedItem.post.type}'")
                empty(feedItem)
            }
        }

        @JvmStatic
        fun create(postItem: PostData): PostCard = create(FeedData.fromPostData(postItem))

        @JvmStatic
        fun empty(): PostCard = empty(FeedData())

        @JvmStatic
        fun empty(feedData: FeedData): PostCard = PostCard(feedData)
    }
}
