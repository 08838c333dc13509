/*
 * Keeps a single shared comment draft and turns it into a network call that posts a root comment,
 * posts a reply or updates an existing comment. The companion factories replace the shared draft
 * and fill in the post id, the comment being edited or the comment being replied to. commit sends
 * an analytics event for new comments, uploads any pending asset, then picks the network call by
 * checking editing first and replying second. Each success path ends in finishCommit, which resets
 * the post id and both reference comments before passing the result on. If the asset upload fails,
 * the commit goes on without the asset only when the draft still has content.
 */
package com.syrino.android.models.data.content

import com.syrino.android.R
import com.syrino.android.models.data.Community
import com.syrino.android.models.json.body.CommentBody
import com.syrino.android.models.json.data.AssetData
import com.syrino.android.models.json.data.CommentData
import com.syrino.android.models.json.data.EmbeddedLinkData
import com.syrino.android.models.utils.MemberUtil
import com.syrino.android.models.utils.MentionUtil
import com.syrino.android.models.utils.ToastUtil
import com.syrino.android.presenters.asset.RemoteAsset
import com.syrino.android.presenters.callbacks.MNAction
import com.syrino.android.presenters.callbacks.MNCallback
import com.syrino.android.presenters.callbacks.MNConsumer
import com.syrino.android.presenters.network.Analytics
import com.syrino.android.presenters.network.CommandError
import com.syrino.android.presenters.network.NetworkPresenter
import com.syrino.android.presenters.utils.SubscriptionHandler

import timber.log.Timber

/**
 * Content, isEditing and the pending-asset state come from BaseDraft. This class supplies the
 * existing attachment data, taken from the comment being edited.
 */
class DraftComment : BaseDraft() {

    /**
     * -1 means no post is set; finishCommit puts it back to -1 after every successful commit.
     */
    var postId = -1L
    /**
     * Stays empty unless the draft was made by edit. Every existing link, image and file override
     * below reads from it.
     */
    var original : Comment = Comment.empty()
        private set
    var replyingToComment : Comment = Comment.empty()
        private set
    /**
     * Only createReply sets replyingToComment, so only drafts made that way count as replies until
     * finishCommit clears it.
     */
    val isReply : Boolean get() = !replyingToComment.isEmpty
    val originalId : Long get() = original.id
    val replyingToName : String get() = when (isReply) {
        true -> MemberUtil.getFirstName(replyingToComment.creator)
        else -> ""
    }

    /**
     * For example, an edit draft whose text still equals original.text, with an untouched
     * attachment, is not dirty. A new draft holding only spaces and no attachment is not dirty
     * either.
     */
    override fun isDirty()
        = when (isEditing) {
            //A dirty edit draft is a draft where the text is different from the original OR the attachment is dirty
            true -> content != original.text || isAttachmentDirty()

            //A dirty standard draft can be a draft where there is text OR the attachment is dirty
            else -> content.isNotBlank() || isAttachmentDirty()
        }

    companion object {
        /**
         * Only one draft is current at a time. Each factory and clear swaps in a new instance, so
         * a reference kept from before no longer matches current().
         */
        private var currentDraft = DraftComment()

        @JvmStatic
        fun clear() {
            Timber.d("Clearing Draft Comment")
            currentDraft = DraftComment()
        }

        @JvmStatic
        fun create(postId: Long)
            : DraftComment
        {
            Timber.d("Creating a new Draft Comment")
            currentDraft = DraftComment().also { it.postId = postId }
            return current()
        }

        @JvmStatic
        fun current() : DraftComment
            = currentDraft

        fun createReply(postId: Long, targetComment: Comment)
            : DraftComment
        {
            Timber.d("Creating a new Draft Reply Comment. Replying To: ${targetComment.id}")
            currentDraft = DraftComment().also {
                it.postId = postId
                it.replyingToComment = targetComment

                // When replying to a child comment, the draft is prefilled with a mention of that
                // comment's author followed by a space. A reply to a parent comment starts with
                // empty content.
                if (!targetComment.isParent) {
                    val community = Community.current()
                    it.content = MentionUtil.createMentionAnchor(
                        community.id,
                        targetComment.creatorId,
                        MemberUtil.getFullName(targetComment.creator)
                    ) + " "
                }
            }

            return current()
        }

        @JvmStatic
        fun edit(postId: Long, comment: Comment)
            : DraftComment
        {
            Timber.d("Creating a new Draft Comment for Edit (Comment ID: ${comment.id})")
            currentDraft = DraftComment().also {
                it.postId = postId
                it.original = comment
                // Content starts equal to the original text, so isDirty stays false until the text
                // or the attachment changes.
                it.content = comment.text
                it.isEditing = true
            }

            return current()
        }
    }

    fun commit(
        handler : SubscriptionHandler,
        onSuccess : MNConsumer<CommentData>,
        onError : MNConsumer<CommandError>
    ) {
        // Only creates and replies are tracked. The event fires before any upload or request, so
        // it is sent even if the commit later fails.
        if (!isEditing) {
            Analytics.sendGAEvent(
                "user_content_interaction",
                "create_comment",
                postId.toString()
            )
        }

        Timber.d("Starting Draft Comment Commit...")
        // performCommit runs only through the pre-commit success callback, so no request is made
        // while an asset upload is still pending.
        runPreCommitOperations(handler, {
            performCommit(this, handler, onError, onSuccess)
        }, onError)
    }

    private fun runPreCommitOperations(
        subscriptionHandler : SubscriptionHandler,
        onSuccess : MNAction,
        onError : MNConsumer<CommandError>
    ) {
        Timber.d("Executing Draft Pre-Commit Operations...")
        when (hasPendingAsset) {
            true -> {
                Timber.d("Uploading Pending Asset...")
                // This is read before the upload starts and passed to the failure handler, which
                // uses it to choose between the image warning and the file warning.
                val isImageAsset = hasPendingImageAsset

                // On upload success the image is preloaded and the commit continues; on failure
                // the path below decides whether to continue without the asset.
                uploadAsset(subscriptionHandler, {
                    onPendingAssetUploaded(this)
                    MNCallback.safeInvoke(onSuccess)
                }, { error: CommandError ->
                    onPendingAssetUploadFailed(this, isImageAsset, onSuccess, onError, error)
                })
            }
            else    -> {
                Timber.d("No pre-commit operations needed.")
                MNCallback.safeInvoke(onSuccess)
            }
        }
    }

    private fun finishCommit(comment: CommentData, onSuccess: MNConsumer<CommentData>) {
        Timber.d("Executing Draft Post-Commit Operations")
        // Only the post id and the reference comments are reset. Content and isEditing keep their
        // values, and isReply becomes false.
        postId = -1L
        original = Comment.empty()
        replyingToComment = Comment.empty()
        Timber.d("Post-Commit Operations Complete...")
        MNCallback.safeInvoke(onSuccess, comment)
    }

    override val hasExistingLink : Boolean
        get() = original.hasEmbeddedLink

    override val existingLink : EmbeddedLinkData
        get() = original.embeddedLink

    override val hasExistingImage : Boolean
        get() = original.hasImage

    override val existingImage : AssetData
        get() = original.imageAsAsset

    override val hasExistingFile : Boolean
        get() = original.hasFiles

    override val supportsMainImageAsset get() = false

    override val imageAssetStyle get() = "comment"

    override val existingFile : AssetData
        get() = original.files.first()

    private fun performCommit(
        draft : DraftComment,
        subscriptionHandler : SubscriptionHandler,
        onError: MNConsumer<CommandError>,
        onSuccess: MNConsumer<CommentData>,
    ) {
        // The body is built once from the draft, so all three branches send the same body.
        val body = CommentBody.createFromDraft(draft)
        // Editing is checked first, so a draft that is editing goes to updateComment even if it
        // also looks like a reply.
        when {
            draft.isEditing -> {
                Timber.d("Updating Comment [${draft.original.id}]...")
                NetworkPresenter.updateComment(
                    subscriptionHandler,
                    draft.postId,
                    draft.original.id,
                    body,
                    { onCommentUpdated(draft, onSuccess) },
                    onError
                )
            }
            draft.isReply -> {
                Timber.d("Posting New Child Comment...")
                NetworkPresenter.postChildComment(
                    subscriptionHandler,
                    draft.postId,
                    when (draft.replyingToComment.isParent) {
                        // Replies always attach to a parent comment. For example, replying to
                        // comment 7, whose parentId is 3, posts the new comment under 3. Replying
                        // to parent comment 3 also posts under 3.
                        true -> draft.replyingToComment.id
                        else -> draft.replyingToComment.parentId
                    },
                    body,
                    { comment: CommentData -> onChildCommentPosted(draft, onSuccess, comment) },
                    onError
                )
            }
            else -> {
                Timber.d("Posting New Root Comment...")
                NetworkPresenter.postComment(
                    subscriptionHandler,
                    draft.postId,
                    body,
                    { comment : CommentData -> onRootCommentPosted(draft, onSuccess, comment) },
                    onError
                )
            }
        }
    }

    private fun onCommentUpdated(draft : DraftComment, onSuccess : MNConsumer<CommentData>) {
        Timber.d("Comment Updated!")
        // The update callback receives no comment data, so the result is rebuilt locally from the
        // original comment and the draft.
        val comment = draft.original.rebuildFromDraft(draft)
        draft.finishCommit(comment, onSuccess)
    }

    private fun onChildCommentPosted(
        draft : DraftComment,
        onSuccess : MNConsumer<CommentData>,
        newComment : CommentData
    ) {
        Timber.d("New Child Comment Posted!")
        draft.finishCommit(newComment, onSuccess)
    }

    private fun onRootCommentPosted(
        draft : DraftComment,
        onSuccess : MNConsumer<CommentData>,
        newComment : CommentData
    ) {
        Timber.d("New Root Comment Posted!")
        draft.finishCommit(newComment, onSuccess)
    }

    private fun onPendingAssetUploaded(draft : DraftComment) {
        Timber.d("Pending Asset Uploaded!")
        // Preloads the image at the uploaded asset's URL before the commit continues.
        RemoteAsset.preloadImage(draft.newAsset().assetUrl)
    }

    private fun onPendingAssetUploadFailed(
        draft : DraftComment,
        isImageAsset : Boolean,
        onSuccess : MNAction,
        onError : MNConsumer<CommandError>,
        error: CommandError
    ) {
        Timber.w("Failed to upload pending asset!")
        when {
            // If the draft still has content, the commit goes ahead without the attachment after a
            // warning. Otherwise nothing is left to post, and the upload error is passed to
            // onError.
            draft.hasContent() -> {
                Timber.w("Continuing commit without asset...")
                when {
                    isImageAsset -> ToastUtil.showWarning(R.string.error_comment_image)
                    else -> ToastUtil.showWarning(R.string.error_comment_file)
                }

                MNCallback.safeInvoke(onSuccess)
            }
            else -> {
                Timber.e("Aborting commit. Without the attachment, there is nothing to actually post!")
                MNCallback.safeInvoke(onError, error)
            }
        }
    }
}
