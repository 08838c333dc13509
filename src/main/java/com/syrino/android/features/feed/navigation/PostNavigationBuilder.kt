/*
 * Collects options for opening a post, then on launch refreshes the post card by id and routes it
 * to a screen. routePost sends ordinary posts to post detail and course items down the course
 * path. On that path it first fetches course data when none is cached or a refresh is forced.
 * showCourseItem then picks between the space's about popup, a locked-item dialog, the course
 * content screen and post detail. Each branch ends by calling onSuccess or onFailure.
 */
package com.syrino.android.features.feed.navigation

import com.syrino.android.extensions.empty
import com.syrino.android.features.feed.cards.post.course.CourseItemCard
import com.syrino.android.features.feed.models.Feed
import com.syrino.android.features.feed.screens.PostDetailFragment
import com.syrino.android.models.data.cards.EventCard
import com.syrino.android.models.data.cards.PostCard
import com.syrino.android.presenters.ContentController
import com.syrino.android.presenters.builders.NavigationBuilder
import com.syrino.android.presenters.callbacks.MNAction
import com.syrino.android.presenters.network.CommandError
import com.syrino.android.presenters.utils.CourseHelper
import com.syrino.android.presenters.utils.SubscriptionHandler
import com.syrino.android.views.fragments.content.CourseContentFragment
import com.syrino.android.views.navigation.FragmentNavigator
import com.syrino.android.views.utils.DialogHelper

class PostNavigationBuilder : NavigationBuilder<PostNavigationBuilder>()
{
    private var postId: Long = -1L
    private var scrollToCommentId: Long = -1L
    private var startNewComment: Boolean = false
    private var scrollToCourseMaterial: Boolean = false
    private var forceRefreshCourse: Boolean = false
    private var instanceIndex: String = String.empty()

    private var postCard: PostCard = PostCard.empty()

    fun withPostCard(card: PostCard): PostNavigationBuilder
    {
        this.postCard = card
        this.postId = card.postId

        // An event card's instance index is copied only when none is set yet, so a
        // withInstanceIndex call made before this one is kept, while one made after it replaces
        // the copied value.
        if (card is EventCard && instanceIndex.isBlank())
        {
            withInstanceIndex(card.instanceIndex)
        }

        return this
    }

    fun withPostId(id: Long) = this.apply { this.postId = id }

    fun withScrollToCommentId(commentId: Long) = this.apply { this.scrollToCommentId = commentId }

    @JvmOverloads
    fun withStartNewComment(startNewComment: Boolean = true) = this.apply { this.startNewComment = startNewComment }

    @JvmOverloads
    fun withScrollToCourseMaterial(scrollToCourseMaterial: Boolean = true) = this.apply { this.scrollToCourseMaterial = scrollToCourseMaterial }

    @JvmOverloads
    fun withForceRefreshCourse(refreshCourseData: Boolean = true) = this.apply { this.forceRefreshCourse = refreshCourseData }

    fun withInstanceIndex(index: String) = this.apply { this.instanceIndex = index }

    override fun loadDependenciesAndLaunch()
    {
        refreshPostCard { routePost() }
    }

    private fun refreshPostCard(action: MNAction)
    {
        // The card from withPostCard is replaced by the refreshed one before routing, so routing
        // uses the refreshed card; on error no screen is shown.
        Feed.refreshPostCard(
            postId = postId,
            eventInstanceIndex = instanceIndex,
            onSuccess = { postCard = it; action.run() },
            onError = { onFailure(it) },
        )
    }

    private fun routePost() = when
    {
        postCard.isNotCourseItem -> showPostDetail()
        // A cached course state is reused unless withForceRefreshCourse was set; otherwise all
        // course data for the owning space is fetched before the item is shown.
        CourseHelper.hasState(postCard.owningSpaceId) && !forceRefreshCourse -> showCourseItem()
        else ->
        {
            CourseHelper.fetchAllCourseData(
                FragmentNavigator.getCurrentFragment() as SubscriptionHandler,
                postCard.owningSpaceId,
                { _, _, _ -> showCourseItem() },
                { onFailure(it) }
            )
        }
    }

    private fun showPostDetail()
    {
        // startNewComment takes precedence over scrollToCommentId when both are set.
        if (startNewComment) PostDetailFragment.create(postCard, true).show()
        else PostDetailFragment.create(postCard, scrollToCommentId).show()

        onSuccess()
    }

    private fun showCourseItem()
    {
        val courseState = CourseHelper.getState(postCard.owningSpaceId)
        val spaceInfo = courseState.spaceInfo
        val spaceId = postCard.owningSpaceId
        // This local shadows the field; a card that reaches here without being a CourseItemCard
        // ends in a generic error.
        val postCard = this.postCard as? CourseItemCard ?: return onFailure(CommandError.genericError())
        // Non-members may still open items that have preview enabled
        val isPreview = !spaceInfo.isMember && courseState.isPreviewEnabled(postCard.postId)

        // Branches are checked in order: a private space the user cannot enter shows its about
        // popup, then locked items show the locked dialog, then overviews and sections open the
        // course content screen, and anything else opens as a post.
        when
        {
            !spaceInfo.isPublic && !spaceInfo.isMember && !isPreview ->
            {
                ContentController.selectSpaceInfoForAboutPopup(spaceInfo).go()
                onSuccess()
            }

            // Preview items skip the lock check; otherwise a non-overview item is locked as
            // CourseHelper reports, and an overview is locked when the space says not to show it.
            !isPreview && when
            {
                !postCard.isCourseOverview && CourseHelper.isLocked(spaceId, postCard.postId) -> true
                postCard.isCourseOverview && !spaceInfo.shouldShowOverview() -> true
                else -> false
            } ->
            {
                DialogHelper.showItemLockedDialog(spaceId, postCard.postId, postCard.post.promptType)
                onSuccess()
            }

            postCard.isCourseOverview || postCard.isCourseSection ->
            {
                CourseContentFragment
                    .create(postCard, scrollToCourseMaterial)
                    .show()
                onSuccess()
            }

            else -> showPostDetail()
        }
    }
}
