/*
 * Holds the detail screen of one post as a flat list of display rows (the post content, comment
 * rows, pager rows and reply placeholders) and keeps it in step with comment fetches, pagination,
 * posting, editing and deleting. Each network call goes through NetworkPresenter, the card or the
 * draft. Each result lands in an on* or report* method, which changes detailItems and threadRanges
 * and then invokes the caller's success or error consumer. threadRanges records the loaded window
 * of each thread (key -1 for the root thread, otherwise the parent comment id): the first and last
 * loaded ids and how many comments lie above and below them. Pagination uses those ids as cursors,
 * and pager rows show those counts. A targeted load fetches the target comment, then the root
 * thread around it, then, for a reply, the reply thread around it.
 */
package com.syrino.android.models.data.content

import com.syrino.android.extensions.appendWithNewLine
import com.syrino.android.models.constants.PaginationDirection
import com.syrino.android.models.data.User
import com.syrino.android.models.data.cards.PostCard
import com.syrino.android.models.data.ui.detail.BaseDetailItem
import com.syrino.android.models.data.ui.detail.CommentItem
import com.syrino.android.models.data.ui.detail.CommentPagerItem
import com.syrino.android.models.data.ui.detail.CommentReplyItem
import com.syrino.android.models.data.ui.detail.ContentItem
import com.syrino.android.models.json.data.CommentData
import com.syrino.android.models.json.data.ListData
import com.syrino.android.models.json.data.MemberData
import com.syrino.android.models.utils.ListTree
import com.syrino.android.models.utils.MentionUtil
import com.syrino.android.presenters.callbacks.MNAction
import com.syrino.android.presenters.callbacks.MNCallback
import com.syrino.android.presenters.callbacks.MNConsumer
import com.syrino.android.presenters.network.CommandError
import com.syrino.android.presenters.network.NetworkPresenter
import com.syrino.android.presenters.utils.SubscriptionHandler
import timber.log.Timber
import kotlin.math.max

/**
 * An instance starts with only the content row. targetCommentId is consumed by the first
 * fetchComments that sees it, and later fetches load the default thread.
 */
class PostDetail(val card: PostCard, private var targetCommentId: Long) {
    /**
     * Rows with parent/child links: root comments are added at top level, and their replies are
     * attached as children of the parent comment's row, which is what clearChildren and
     * getChildrenCount act on.
     */
    private val detailItems = ListTree<BaseDetailItem>()
    /**
     * Loaded window per thread, keyed by parent comment id, with -1 for the root thread; a missing
     * key reads through the getters below as first and last id -1 and zero counts.
     */
    private val threadRanges = mutableMapOf<Long, CommentRange>()

    init {
        // The content row heads the list, and clearComments re-adds it after clearing so that it
        // survives every refetch.
        detailItems.add(ContentItem())
    }

    val spaceId get() = card.owningSpaceId
    val postId get() = card.postId

    val commentsEnabled get() = card.commentsEnabled

    /**
     * True until onTargetCommentLoaded sets the id to -1, so only the first fetch is targeted.
     */
    val hasTargetComment get() = targetCommentId > -1
    fun getDetailItemsCount() = detailItems.size
    fun get(index: Int) = detailItems[index]

    fun validateDraftMentions(
        handler: SubscriptionHandler,
        draft: DraftComment,
        onSuccess: MNAction,
        onValidate: MNConsumer<ArrayList<MemberData>>,
        onError: MNConsumer<CommandError>
    ) {
        Timber.d("Validating Draft At-Mentions...")
        // Mentions are checked only for Circle and Course spaces; any other space tag goes
        // straight to onSuccess.
        if (card.owningSpaceTag.isAnyType("Circle", "Course")) {
            // Member ids are read from the finalized draft content, so the check sees the same
            // text that commit will send.
            val mentions = MentionUtil.findMemberIdsFromMentionAnchors(draft.finalizeContent())
            if (mentions.isNotEmpty()) {
                NetworkPresenter.validateMemberIdsForMention(
                    handler,
                    spaceId,
                    mentions,
                    { onMentionsValidated(onSuccess, onValidate, it) },
                    { reportMentionError(onError, it) })
            } else {
                Timber.d("No at-mentions found. Skipping...")
                MNCallback.safeInvoke(onSuccess)
            }
        } else {
            Timber.d("Network context; no validation required. Skipping...")
            MNCallback.safeInvoke(onSuccess)
        }
    }

    private fun onMentionsValidated(
        onSuccess: MNAction,
        onValidate: MNConsumer<ArrayList<MemberData>>,
        result: ListData<MemberData>
    ) {
        // An empty result means every mentioned member belongs to the space. Otherwise the outside
        // members go to onValidate and onSuccess is not called, so the caller decides whether to
        // go on.
        if (result.isEmpty()) {
            Timber.d("Member ID(s) mentioned are within the target space. Skipping...")
            MNCallback.safeInvoke(onSuccess)
        } else {
            Timber.d("Found ${result.size()} member ID(s) that are not in target space!")
            MNCallback.safeInvoke(onValidate, ArrayList(result.items))
        }
    }

    private fun reportMentionError(onError: MNConsumer<CommandError>, error: CommandError) {
        Timber.d("Request to validate member IDs for mention failed: ${error.message}")
        MNCallback.safeInvoke(onError, error)
    }

    fun commitDraft(handler: SubscriptionHandler, draft: DraftComment, onSuccess: MNConsumer<Long>, onError: MNConsumer<CommandError>) {
        // Read before commit, so onCommentCommitted branches on whether the draft was new when the
        // call began.
        val isNewDraft = !draft.isEditing
        draft.postId = postId

        draft.commit(handler,
            { onCommentCommitted(isNewDraft, handler, onError, onSuccess, it) },
            onError
        )
    }

    private fun onCommentCommitted(
        isNewDraft: Boolean,
        handler: SubscriptionHandler,
        onError: MNConsumer<CommandError>,
        onSuccess: MNConsumer<Long>,
        commentData: CommentData
    ) {
        val comment = Comment.create(card, commentData)
        if (isNewDraft) {
            when {
                comment.isParent -> {
                    // When the root window has unloaded comments below it, the new comment cannot
                    // be placed next to its neighbours, so the root thread is refetched. With none
                    // below, it is appended locally and the caller gets its id at once.
                    if (this@PostDetail.getCommentsBelowCount() > 0) {
                        /* Reset the pagination range here so when we fetch we grab the newest
                           thread (plus this comment). Fetch comments will handle the pagination
                           data once it returns from the service */
                        threadRanges.remove(-1)

                        fetchComments(handler, { sendCommentId(onSuccess, comment) }, onError)
                    } else {
                        addComment(commentData)
                        MNCallback.safeInvoke(onSuccess, comment.id)
                    }
                }
                // The same choice for a reply: a parent with unloaded replies below its window
                // gets its reply thread refetched; otherwise the reply is appended under it.
                getCommentsBelowCount(comment.parentId) > 0 -> {
                    /* Reset the pagination range here so when we fetch we grab the newest
                       children (plus this comment). Fetch children will handle the pagination
                       data once it returns from the service */
                    threadRanges.remove(comment.parentId)

                    this@PostDetail.fetchChildComments(
                        handler,
                        comment.parentId,
                        { sendCommentIdAfterChild(onSuccess, comment) },
                        onError
                    )
                }
                else -> {
                    addComment(commentData)
                    MNCallback.safeInvoke(onSuccess, comment.id)
                }
            }
        } else {
            // An edit replaces the Comment in its existing row; if that row is not loaded, only
            // the callback fires.
            val index = findCommentIndex(comment.id)
            if (index > -1) {
                (detailItems[index] as CommentItem).comment = comment
            }

            MNCallback.safeInvoke(onSuccess, comment.id)
        }
    }

    private fun sendCommentId(onSuccess: MNConsumer<Long>, comment: Comment) {
        MNCallback.safeInvoke(onSuccess, comment.id)
    }

    private fun sendCommentIdAfterChild(onSuccess: MNConsumer<Long>, comment: Comment) {
        MNCallback.safeInvoke(onSuccess, comment.id)
    }

    fun fetchComments(handler: SubscriptionHandler, onSuccess: MNAction, onError: MNConsumer<CommandError>) {
        // With comments disabled the list is left as is and onSuccess still fires, so callers need
        // not check first.
        if (!commentsEnabled) {
            Timber.w("Comment fetch attempted with comments disabled.")
            MNCallback.safeInvoke(onSuccess)
            return
        }

        // Clearing happens before the request, so the list holds only the content row until the
        // response arrives, and stays that way if the request fails.
        clearComments()

        if (hasTargetComment) {
            Timber.d("Fetching Targeted [ID: $targetCommentId] Comment Thread for Post $postId...")
            NetworkPresenter.getSingleComment(
                handler,
                postId,
                targetCommentId,
                { onTargetCommentLoaded(handler, onSuccess, onError, it) },
                { reportTargetCommentError(onError, it) }
            )
        } else {
            Timber.d("Fetching Default Comment Thread for Post $postId...")
            NetworkPresenter.getComments(
                handler,
                postId,
                null,
                null,
                null,
                { onDefaultThreadFetched(onSuccess, it) },
                { reportDefaultThreadError(onError, it) }
            )
        }
    }

    /**
     * Loads the root thread around the target, anchored on the parent when the target is a reply,
     * so the parent's place in the root thread is in view.
     */
    private fun onTargetCommentLoaded(
        handler: SubscriptionHandler,
        onSuccess: MNAction,
        onError: MNConsumer<CommandError>,
        commentData: CommentData
    ) {
        //reset the target comment id so we know we are not preforming another targeted fetch
        targetCommentId = -1L

        //Fetch the comment thread
        NetworkPresenter.getComments(
            handler,
            postId,
            if (commentData.hasParent()) commentData.replyToId else commentData.id,
            null,
            null,
            { onTargetThreadFetched(commentData, onSuccess, handler, onError, it) },
            { reportTargetThreadError(onError, it) }
        )
    }

    private fun onTargetThreadFetched(
        commentData: CommentData,
        onSuccess: MNAction,
        handler: SubscriptionHandler,
        onError: MNConsumer<CommandError>,
        commentList: ListData<CommentData>
    ) {
        // The root window replaces the list first, because the child fetch below needs the parent
        // row present: insertCommentsAround casts the row it finds by the parent id.
        setRootComments(commentList)

        if (!commentData.hasParent()) {
            Timber.d("Fetched ${commentList.size()} around target comment.")
            MNCallback.safeInvoke(onSuccess)
        } else {
            /**
             * If the comment has a parent we need to also fetch the children so we can have the
             * parent's position in its context.
             */
            Timber.d("Fetching child thread centered around target (child) comment...")
            // Passes both the target's own id and its parent id, so the reply page is centred on
            // the target within that parent's thread.
            NetworkPresenter.getChildrenComments(
                handler,
                postId,
                commentData.id,
                commentData.replyToId,
                null,
                null,
                { onChildThreadFetched(commentData, onSuccess, it) },
                { reportChildThreadError(onError, it) }
            )
        }
    }

    private fun onChildThreadFetched(commentData: CommentData, onSuccess: MNAction, replyList: ListData<CommentData>) {
        Timber.d("Fetched ${replyList.size()} child comments")
        // Fills the parent's children with the page around the target and records that window
        // under the parent id.
        insertCommentsAround(commentData.replyToId, replyList)

        MNCallback.safeInvoke(onSuccess)
    }

    /**
     * Each report method logs the failure and forwards the same CommandError to the caller's
     * onError; the rows are left untouched.
     */
    private fun reportChildThreadError(onError: MNConsumer<CommandError>, error: CommandError) {
        Timber.e("Failed to fetch child thread: ${error.message}")
        MNCallback.safeInvoke(onError, error)
    }

    private fun reportTargetThreadError(onError: MNConsumer<CommandError>, error: CommandError) {
        Timber.e("Targeted comment thread fetch failure: ${error.message}")
        MNCallback.safeInvoke(onError, error)
    }

    private fun reportTargetCommentError(onError: MNConsumer<CommandError>, error: CommandError) {
        Timber.e("Target comment fetch failure: ${error.message}")
        MNCallback.safeInvoke(onError, error)
    }

    private fun onDefaultThreadFetched(onSuccess: MNAction, commentsList: ListData<CommentData>) {
        Timber.d("Fetched ${commentsList.size()} default comment thread")
        setRootComments(commentsList)
        MNCallback.safeInvoke(onSuccess)
    }

    private fun reportDefaultThreadError(
        onError: MNConsumer<CommandError>,
        error: CommandError
    ) {
        Timber.e("Default comment thread fetch failure ${error.message}")
        MNCallback.safeInvoke(onError, error)
    }

    /**
     * Loads the first page of a parent's replies and rebuilds that parent's children from it;
     * disabled comments go straight to onSuccess, as in fetchComments.
     */
    fun fetchChildComments(handler: SubscriptionHandler, parentId: Long, onSuccess: MNAction, onError: MNConsumer<CommandError>) {
        if (!commentsEnabled) {
            Timber.w("Child comment fetch attempted with comments disabled.")
            MNCallback.safeInvoke(onSuccess)
            return
        }

        Timber.d("Fetching children comments for parent thread $parentId")
        NetworkPresenter.getChildrenComments(handler, postId, null, parentId, null, null,
            { onChildrenFetched(parentId, onSuccess, it) },
            { reportChildrenError(onError, it) }
        )
    }

    private fun onChildrenFetched(parentId: Long, onSuccess: MNAction, childList: ListData<CommentData>) {
        Timber.d("Fetched ${childList.size()} children comments")
        insertCommentsAround(parentId, childList)

        MNCallback.safeInvoke(onSuccess)
    }

    private fun reportChildrenError(onError: MNConsumer<CommandError>, error: CommandError) {
        Timber.e("Children comments fetch failure: ${error.message}")
        MNCallback.safeInvoke(onError, error)
    }

    /**
     * Direction 0 pages upward using the first loaded root id as cursor, and 1 pages downward from
     * the last loaded id; the other cursor stays null. With no root range recorded, the cursor is
     * -1.
     */
    fun paginateRootComments(handler: SubscriptionHandler, direction: Int, onSuccess: MNAction, onError: MNConsumer<CommandError>) {
        if (!commentsEnabled) {
            Timber.w("Root pagination fetch attempted with comments disabled.")
            MNCallback.safeInvoke(onSuccess)
            return
        }

        Timber.d("Paginating [${PaginationDirection.getLogString(direction)}] Root Thread...")
        NetworkPresenter.getComments(handler, postId,
            null,
            if (direction == 0) getFirstCommentId() else null,
            if (direction == 1) getLastCommentId() else null,
            { onRootCommentsFetched(direction, onSuccess, it) },
            { reportRootError(onError, it) }
        )
    }

    private fun onRootCommentsFetched(direction: Int, onSuccess: MNAction, commentList: ListData<CommentData>) {
        Timber.d("Fetched ${commentList.size()} root comments")
        insertRootComments(commentList, direction)

        MNCallback.safeInvoke(onSuccess)
    }

    private fun reportRootError(onError: MNConsumer<CommandError>, error: CommandError) {
        Timber.e("Root comments fetch failure: ${error.message}")
        MNCallback.safeInvoke(onError, error)
    }

    /**
     * Works like paginateRootComments, but the cursors come from the parent's own entry in
     * threadRanges.
     */
    fun paginateChildComments(handler: SubscriptionHandler, direction: Int, parentId: Long, onSuccess: MNAction, onError: MNConsumer<CommandError>) {
        if (!commentsEnabled) {
            Timber.w("Child pagination fetch attempted with comments disabled.")
            MNCallback.safeInvoke(onSuccess)
            return
        }

        Timber.d("Paginating [${PaginationDirection.getLogString(direction)}] Child Thread of Parent $parentId...")
        NetworkPresenter.getChildrenComments(handler, postId,
            null,
            parentId,
            if (direction == 0) getFirstCommentId(parentId) else null,
            if (direction == 1) getLastCommentId(parentId) else null,
            { onChildPageFetched(parentId, direction, onSuccess, it) },
            { reportChildPageError(onError, it) }
        )
    }

    private fun onChildPageFetched(parentId: Long, direction: Int, onSuccess: MNAction, childList: ListData<CommentData>) {
        Timber.d("Fetched ${childList.size()} children comments")
        insertChildPage(parentId, childList, direction)

        MNCallback.safeInvoke(onSuccess)
    }

    private fun reportChildPageError(onError: MNConsumer<CommandError>, error: CommandError) {
        Timber.e("Children comments fetch failure: ${error.message}")
        MNCallback.safeInvoke(onError, error)
    }

    /**
     * The row index is found before the request. A comment that is not in the list is reported as
     * deleted without any request.
     */
    fun deleteComment(handler: SubscriptionHandler, comment: Comment, onSuccess: MNAction, onError: MNConsumer<CommandError>) {
        val index = findCommentIndex(comment.id)
        if (index > -1) {
            Timber.d("Deleting Comment [${comment.id}] (Index $index)")
            card.deleteComment(handler,
                comment,
                { onCommentDeleted(index, handler, comment, onSuccess) },
                { reportDeleteError(onError, it) }
            )
        } else {
            Timber.w("Comment to delete [${comment.id}] was not found.")
            MNCallback.safeInvoke(onSuccess)
        }
    }

    private fun onCommentDeleted(index: Int, handler: SubscriptionHandler, comment: Comment, onSuccess: MNAction) {
        Timber.d("Deleted Comment")
        // Removes the row at the index found when the delete was started.
        detailItems.removeAt(index)

        val onPostUserRefresh = MNAction { afterDeleteRefresh(comment, onSuccess) }

        // With no pager rows left, every comment is loaded, so whether the user still has a
        // comment on the post can be decided from the remaining rows. Otherwise unloaded comments
        // could be the user's, so the user is refreshed from the service instead.
        if (detailItems.none { it is CommentPagerItem }) {
            User.current().toggleCommentedOnPost(
                postId = card.postId,
                flag = detailItems.any { it is CommentItem && it.comment.isUserComment }
            )
            onPostUserRefresh.run()
        } else {
            // Both outcomes of the refresh continue to afterDeleteRefresh, so a failed refresh
            // still reports the delete as done.
            User.current().refresh(handler,
                /* onSuccess = */ { onPostUserRefresh.run() },
                /* onError = */  { onPostUserRefresh.run() }
            )
        }
    }

    private fun afterDeleteRefresh(comment: Comment, onSuccess: MNAction) {
        // When the last comment row is gone, an empty-thread placeholder is added, as
        // setRootComments does for an empty thread.
        if (detailItems.none { it is CommentItem }) {
            detailItems.add(CommentReplyItem())
        }

        // Lowers the parent's replyCount only when the parent row is loaded.
        decrementReplyCount(comment.parentId)
        MNCallback.safeInvoke(onSuccess)
    }

    private fun reportDeleteError(onError: MNConsumer<CommandError>, error: CommandError) {
        Timber.e("Delete comment failed: ${error.message}")
        MNCallback.safeInvoke(onError, error)
    }

    /**
     * Negative ids are ignored. Dropping the range means the next fetch or page of this thread
     * starts with no cursors and zero counts.
     */
    fun collapseThread(parentId: Long) {
        if (parentId > -1) {
            val index = findCommentIndex(parentId)
            if (index > -1) {
                detailItems.clearChildren(index)
            }

            threadRanges.remove(parentId)
        }
    }

    /**
     * Only CommentItem rows are compared, so pager and placeholder rows never match; the result is
     * -1 when the id is absent.
     */
    fun findCommentIndex(commentId: Long): Int {
        return detailItems.indexOfFirst { it is CommentItem && it.id == commentId }
    }

    /**
     * Converts the flat index into a position among the parent's children, the form insertChild
     * takes in insertChildPage.
     */
    fun findCommentChildIndex(commentId: Long): Int {
        return detailItems.convertToChildIndex(findCommentIndex(commentId))
    }

    @JvmOverloads
    fun findLastCommentIndex(parentId: Long = -1): Int {
        return findCommentIndex(threadRanges[parentId]?.lastId ?: -1)
    }

    @JvmOverloads
    fun getVisibleThreadItems(parentId: Long = -1): Int {
        return if (parentId > -1) detailItems.getChildrenCount(findCommentIndex(parentId)) else detailItems.size
    }

    /**
     * Builds the root thread after clearComments, and records the window first because the pager
     * rows read their counts from it. Example: a comment with replyCount 5 and two latest replies
     * gets a pager for 3 earlier replies, its two replies as children, and a child range with
     * commentsAbove 3.
     */
    private fun setRootComments(data: ListData<CommentData>) {
        updateThreadRange(data, -1)

        // An empty thread shows only a reply placeholder, with no pager rows.
        if (data.isEmpty()) {
            detailItems.add(CommentReplyItem())
            return
        } else {
            if (hasCommentsAbove()) {
                detailItems.add(CommentPagerItem(-1, 0, 0, getCommentsAboveCount()))
            }
        }

        data.items.forEach { commentData ->
            val comment = Comment.create(card, commentData)
            val add = detailItems.add(CommentItem(comment))

            if (comment.hasMoreReplies) {
                detailItems.addChild(add, CommentPagerItem(
                    comment.id,
                    1,
                    0,
                    comment.replyCount - comment.latestRepliesCount))
            }

            comment.latestReplies.forEach {
                detailItems.addChild(add, CommentItem(it))
            }

            // The preview replies become the child window, so paging up from the first of them
            // loads the older replies.
            if (comment.latestRepliesCount > 0) {
                threadRanges[comment.id] = CommentRange(
                    firstId = comment.latestReplies.first().id,
                    lastId = comment.latestReplies.last().id,
                    commentsAbove = comment.replyCount - comment.latestRepliesCount)
            }
        }

        if (hasCommentsBelow()) {
            detailItems.add(CommentPagerItem(-1, 0, 1, getCommentsBelowCount()))
        }
    }

    /**
     * Rebuilds one parent's children from a page around a comment, and the parent row must be
     * loaded, since its index feeds the cast and every addChild. The children go in this order:
     * the pager for earlier replies, the page, the pager for later replies, then a reply item
     * carrying the parent comment.
     */
    private fun insertCommentsAround(parentId: Long, data: ListData<CommentData>) {
        updateThreadRange(data, -1, parentId)

        val parentIndex = findCommentIndex(parentId)
        val reply = (detailItems[parentIndex] as CommentItem).comment

        detailItems.clearChildren(parentIndex)

        if (data.totalCountBefore > 0) {
            detailItems.addChild(parentIndex, CommentPagerItem(parentId, 1, 0, data.totalCountBefore))
        }

        data.items.forEach { commentData ->
            val comment = Comment.create(card, commentData)
            detailItems.addChild(parentIndex, CommentItem(comment))
        }

        if (data.totalCountAfter > 0) {
            detailItems.addChild(parentIndex, CommentPagerItem(parentId, 1, 1, data.totalCountAfter))
        }

        detailItems.addChild(parentIndex, CommentReplyItem(reply))
    }

    /**
     * Inserts a page of root comments with their preview replies at one end of the root window.
     * insertIndex also advances for each pager and reply child, so the next root comment lands
     * after the rows added under the previous one.
     */
    private fun insertRootComments(data: ListData<CommentData>, direction: Int) {
        // Paging up inserts before the first loaded comment. Paging down inserts after the last
        // loaded comment, or at the end of the list when it is not found.
        var insertIndex = if (direction == 0) {
            findCommentIndex(getFirstCommentId())
        } else {
            when {
                detailItems.count { it is CommentItem } > 0 && findCommentIndex(getLastCommentId()) > -1 -> findCommentIndex(getLastCommentId()) + 1
                getLastCommentId() > -1 && findCommentIndex(getLastCommentId()) > -1 -> findCommentIndex(getLastCommentId()) + 1
                else -> detailItems.size
            }
        }

        data.items.forEach {
            val comment = Comment.create(card, it)
            val insert = detailItems.insert(insertIndex++, CommentItem(comment))

            if (comment.hasMoreReplies) {
                detailItems.addChild(insert, CommentPagerItem(
                    comment.id,
                    1,
                    0,
                    comment.replyCount - comment.latestRepliesCount))

                ++insertIndex
            }

            comment.latestReplies.forEach { child ->
                detailItems.addChild(insert, CommentItem(child))
                ++insertIndex
            }

            if (comment.latestRepliesCount > 0) {
                threadRanges[comment.id] = CommentRange(
                    firstId = comment.latestReplies.first().id,
                    lastId = comment.latestReplies.last().id,
                    commentsAbove = comment.replyCount - comment.latestRepliesCount)
            }
        }

        // The range is updated only after insertion, because the insert position above reads the
        // old first and last ids.
        updateThreadRange(data, direction)
        // The pager on that side shows the remaining count or is removed at zero. For example,
        // after paging down with totalCountAfter 0, commentsBelow becomes 0 and the bottom pager
        // goes away.
        removePagerItem(getCountForDirection(direction), direction)
    }

    /**
     * Child counterpart of insertRootComments; it also computes the position from the old range
     * before updating it. With no children yet, downward pages start at child position 0.
     */
    private fun insertChildPage(parentId: Long, data: ListData<CommentData>, direction: Int) {
        val parentIndex = findCommentIndex(parentId)
        var insertIndex = if (direction == 0) {
            findCommentChildIndex(getFirstCommentId(parentId))
        } else {
            if (detailItems.getChildrenCount(parentIndex) > 0) {
                findCommentChildIndex(getLastCommentId(parentId)) + 1
            } else 0
        }

        data.items.forEach {
            val comment = Comment.create(card, it)
            detailItems.insertChild(parentIndex, insertIndex++, CommentItem(comment))
        }

        updateThreadRange(data, direction, parentId)
        removePagerItem(getCountForDirection(direction, parentId), direction, parentId)
    }

    /**
     * A locally added comment is treated as a one-item page appended after its thread's last
     * loaded comment. totalCountAfter 0 makes removePagerItem drop that thread's bottom pager.
     */
    private fun addComment(data: CommentData) {
        val commentsData = ListData<CommentData>()
        commentsData.items = listOf(data)
        commentsData.totalCountBefore = getCommentsAboveCount(data.replyToId)
        commentsData.totalCountAfter = 0

        // A reply goes among its parent's children, which needs the parent row loaded; a root
        // comment goes into the root window.
        if (data.hasParent()) {
            insertChildPage(data.replyToId, commentsData, 1)
        } else {
            insertRootComments(commentsData, 1)
        }

        card.notifyCommentAdded(data)

        incrementReplyCount(data.replyToId)
        // Clears the empty-thread placeholder now that a comment exists; reply items whose
        // hasTargetComment is set are kept.
        removeReplyPlaceholder()
    }

    private fun clearComments() {
        detailItems.clear()
        detailItems.add(ContentItem())
        // Only the root range is dropped here; child ranges stay until collapseThread or a commit
        // removes them.
        threadRanges.remove(-1)
    }

    // direction: -1 updates both ends, 0 the first id, 1 the last id
    private fun updateThreadRange(data: ListData<CommentData>, direction: Int, parentId: Long = -1) {
        // Creates an empty range the first time a thread key is used.
        val range = threadRanges.getOrPut(parentId) { CommentRange() }

        when(direction) {
            -1 -> {
                range.firstId = data.firstOrDefault(CommentData()).id
                range.lastId = data.lastOrDefault(CommentData()).id
            }
            0 -> range.firstId = data.firstOrDefault(CommentData()).id
            1 -> range.lastId = data.lastOrDefault(CommentData()).id
        }

        // Both counts are overwritten whatever the direction, and are clamped at zero, so a
        // response count of -1 is stored as 0.
        range.commentsAbove = max(0, data.totalCountBefore)
        range.commentsBelow = max(0, data.totalCountAfter)
    }

    private fun hasCommentsAbove(commentId: Long = -1) = getCommentsAboveCount(commentId) > 0
    private fun hasCommentsBelow(commentId: Long = -1) = getCommentsBelowCount(commentId) > 0
    private fun getCommentsAboveCount(commentId: Long = -1) = threadRanges[commentId]?.commentsAbove ?: 0
    private fun getCommentsBelowCount(commentId: Long = -1) = threadRanges[commentId]?.commentsBelow ?: 0
    /**
     * Maps a direction to the count on that side: 0 reads commentsAbove, and any other value reads
     * commentsBelow.
     */
    private fun getCountForDirection(direction: Int, parentId: Long = -1) = if (direction == 0) getCommentsAboveCount(parentId) else getCommentsBelowCount(parentId)
    private fun getFirstCommentId(parentId: Long = -1) = threadRanges[parentId]?.firstId ?: -1
    private fun getLastCommentId(parentId: Long = -1) = threadRanges[parentId]?.lastId ?: -1

    /**
     * Finds the first pager row for this thread and side. A positive count updates that pager's
     * count, zero removes the row, and a missing pager is left missing.
     */
    private fun removePagerItem(count: Int, direction: Int, commentId: Long = -1) {
        val index = detailItems.indexOfFirst {
            it is CommentPagerItem && it.direction == direction && it.parentId == commentId
        }

        if (index >= 0) {
            if (count > 0) {
                (detailItems[index] as CommentPagerItem).count = count
            } else {
                detailItems.removeAt(index)
            }
        }
    }

    /**
     * Changes the Comment held in the parent row in place; nothing changes when the parent is not
     * loaded.
     */
    private fun decrementReplyCount(parentId: Long) {
        val parentIndex = findCommentIndex(parentId)
        if (parentIndex > -1) {
            val comment = (detailItems[parentIndex] as CommentItem).comment
            comment.replyCount -= 1
        }
    }

    /**
     * Counterpart of decrementReplyCount, used after a comment is added locally.
     */
    private fun incrementReplyCount(parentId: Long) {
        val parentIndex = findCommentIndex(parentId)
        if (parentIndex > -1) {
            val comment = (detailItems[parentIndex] as CommentItem).comment
            comment.replyCount += 1
        }
    }

    private fun removeReplyPlaceholder() {
        val index = detailItems.indexOfFirst {
            it is CommentReplyItem && !it.hasTargetComment
        }

        if (index >= 0) detailItems.removeAt(index)
    }

    /**
     * Mutable window of one thread: firstId and lastId are the page cursors (-1 when unset), and
     * commentsAbove and commentsBelow are the counts its pager rows show.
     */
    private class CommentRange(
        var firstId: Long = -1,
        var lastId: Long = -1,
        var commentsAbove: Int = 0,
        var commentsBelow: Int = 0
    ) {
        /**
         * Debug text giving the counts and ids on four lines.
         */
        override fun toString() = StringBuilder()
            .appendWithNewLine("↑ $commentsAbove Comments Above")
            .appendWithNewLine("First Comment ID: $firstId")
            .appendWithNewLine("Last Comment ID: $lastId")
            .append("↓ $commentsBelow Comments Below")
            .toString()
    }
}
