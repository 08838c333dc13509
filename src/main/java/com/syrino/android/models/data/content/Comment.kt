/*
 * Wraps one post comment's data with display-ready values and user actions. Instances come from
 * create, which builds the wrapper and then fills the cheer and reply counts, the child reply
 * wrappers and the resized image URLs from the data. Most properties read straight through to the
 * wrapped data or to the current user, so they reflect later edits to either. rebuildFromDraft
 * writes a draft's text and attachments into that same data object, and toggleCheer changes local
 * state before its network call finishes.
 */
package com.syrino.android.models.data.content

import com.syrino.android.R
import com.syrino.android.extensions.getDp
import com.syrino.android.managers.app.AppUtil
import com.syrino.android.models.data.User
import com.syrino.android.models.data.cards.PostCard
import com.syrino.android.models.json.data.AssetData
import com.syrino.android.models.json.data.CommentData
import com.syrino.android.models.json.data.EmbeddedLinkData
import com.syrino.android.models.utils.MemberUtil
import com.syrino.android.models.utils.StringUtil
import com.syrino.android.models.utils.images.ImgUtil
import com.syrino.android.presenters.AssetHandler
import com.syrino.android.presenters.callbacks.MNAction
import com.syrino.android.presenters.callbacks.MNCallback
import com.syrino.android.presenters.network.NetworkPresenter
import com.syrino.android.presenters.time.TimeWizard
import com.syrino.android.presenters.utils.CourseHelper
import com.syrino.android.presenters.utils.SubscriptionHandler
import com.syrino.android.views.dialogs.ViewImageDialog
import com.syrino.android.views.navigation.FragmentNavigator

import timber.log.Timber

/**
 * The constructor is private, so every instance comes from create or empty, and rebuildFromDraft
 * changes the wrapped comment data in place.
 */
class Comment private constructor(val card: PostCard, private val comment: CommentData)
{
    /**
     * Zero until initializeDynamicProperties copies the stored count; toggleCheer then moves it by
     * one locally.
     */
    var cheerCount = 0
        private set
    /**
     * Unlike the neighbouring counters, replyCount can be set from outside the class.
     */
    var replyCount = 0
    var latestReplies = listOf<Comment>()
        private set

    var thumbnailImageUrl = ""
        private set
    var fullSizeImageUrl = ""
        private set

    companion object
    {
        // The thumbnail size comes from dimension resources and is resolved once, when the
        // companion is first used.
        private val thumbnailWidth = R.dimen.pixel_175dp.getDp()
        private val thumbnailHeight = R.dimen.pixel_130dp.getDp()

        // Skips initializeDynamicProperties, so the counts stay zero, the reply list stays empty
        // and the image URLs stay blank.
        fun empty() : Comment = Comment(PostCard.empty(), CommentData())

        @JvmStatic
        fun create(card: PostCard, data: CommentData) : Comment
        {
            val comment = Comment(card, data)
            comment.initializeDynamicProperties()
            return comment
        }
    }

    override fun toString(): String = "Comment { id: $id, " +
                                      "parentId: ${parentId}, " +
                                      "author: { ${creator.getFullName()}, ${creator.id} }, " +
                                      "text: '$text' }"

    val isEmpty get() = comment.isEmpty()

    val id get() = comment.id

    /**
     * A replyToId of -1 or below marks a top-level comment, and any other value is a reply. That
     * is why depth is only ever 0 or 1.
     */
    val isParent get() = comment.replyToId <= -1

    val depth get() = if(isParent){ 0 } else { 1 }

    val parentId get() = comment.replyToId

    val latestRepliesCount get() = latestReplies.size

    /**
     * For example, replyCount 5 with 2 latest replies gives true, so more replies exist than are
     * held here.
     */
    val hasMoreReplies get() = replyCount > latestRepliesCount

    val creator get() = comment.user

    val creatorId get() = comment.user.id

    val createdAt get() = comment.createdAt

    val createdAtRelative get() = TimeWizard.formatRelative(createdAt)

    /**
     * For course items, the label comes from the course's singular silo name keyed on the owning
     * space: the instructor name for hosts and the student name otherwise. Other posts use the
     * member's segment title.
     */
    val creatorSegmentText : String get()
    {
        return if (card.isCourseItem)
        {
            when
            {
                MemberUtil.isHost(creator) -> CourseHelper.getInstructorSiloName(card.owningSpaceId, StringUtil.SiloPart.SINGULAR)
                else -> CourseHelper.getStudentSiloName(card.owningSpaceId, StringUtil.SiloPart.SINGULAR)
            }
        }
        else
        {
            MemberUtil.getSegmentTitle(creator)
        }
    }

    val isUserComment get() = User.current().isSelf(comment.user)

    val isUserPost get() = card.isCurrentUserPost

    /**
     * True when the comment's author also wrote the post this comment belongs to.
     */
    val isOriginalPoster get() = comment.user.id == card.creator.id

    val hasText get() = !comment.text.isBlank()

    val text get() = comment.text

    val hasMedia get() = hasEmbeddedLink || hasFiles || hasImage

    val hasImage get() = !comment.imageUrl.isBlank()

    val imageUrl get() = comment.imageUrl

    val hasEmbeddedLink get() = !comment.embeddedLink.isEmpty()

    val embeddedLink get() = comment.embeddedLink

    val hasFiles get() = !comment.files.isEmpty()

    val files get() = comment.files

    val shareLink get() = comment.link

    val hasUserCheered get() = User.current().hasCheeredComment(comment.id)

    val hasUserReplied get() = User.current().hasRepliedToComment(comment.id)


    /**
     * Acts on a single attachment, checked in the order link, image, file; with several files only
     * the first is downloaded, and without media nothing happens.
     */
    @JvmName("openAttachedMedia")
    fun openAttachedMedia()
    {
        if (hasEmbeddedLink)
        {
            Timber.d("Launching Embedded Link...")
            AppUtil.launchBrowser(embeddedLink.url)
        }
        else if (hasImage)
        {
            Timber.d("Opening Larger Image...")
            FragmentNavigator.showDialog(ViewImageDialog.createUsingUrl(fullSizeImageUrl))
        }
        else if (hasFiles)
        {
            Timber.d("Starting File Download...")
            AssetHandler.downloadFileInBackground(files.first())
        }
    }

    /**
     * Rebuild a CommentData object from a DraftComment. It assumes that the DraftComment ID matches
     * the existing comment ID it's called on.
     */
    fun rebuildFromDraft(draft: DraftComment): CommentData
    {
        // A mismatch is only logged; the rebuild still goes ahead and overwrites this comment's
        // data.
        if (id != draft.originalId)
        {
            Timber.w("Draft Original Comment ID Mismatch! [${id} != ${draft.originalId}]")
        }

        // The writes go into the wrapped data itself, so this object's getters see them at once.
        // Derived fields such as thumbnailImageUrl keep their old values until
        // initializeDynamicProperties runs again.
        comment.text = draft.finalizeContent()

        if (draft.hasAnyImage)
        {
            // A newly uploaded image wins over the original's image; if neither is present, the
            // image fields keep their previous values.
            if (draft.hasUploadedImageAsset)
            {
                comment.imageId = draft.newAsset().id.toLong()
                comment.imageUrl = draft.newAsset().assetUrl
            }
            else if (draft.hasExistingImage)
            {
                val existingImageAsset = draft.original.imageAsAsset
                comment.imageId = existingImageAsset.id.toLong()
                comment.imageUrl = existingImageAsset.assetUrl
            }
        }
        else
        {
            // An id of -1 with a blank URL is what hasImage reads as no image.
            comment.imageId = -1
            comment.imageUrl = ""
        }

        if (draft.hasAnyFile)
        {
            if (draft.hasUploadedFileAsset)
            {
                // Only one file is kept: either the new upload or the first of the original
                // comment's files.
                comment.files = mutableListOf(draft.newAsset())
            }
            else
            {
                comment.files = mutableListOf(draft.original.files.first())
            }
        }
        else
        {
            comment.files.clear()
        }

        if (draft.hasAnyLink)
        {
            // A freshly resolved link wins, then the original's link, and otherwise an empty link,
            // which hasEmbeddedLink reads as absent.
            comment.embeddedLink = when
            {
                draft.hasResolvedLink -> draft.newLink
                draft.original.hasEmbeddedLink -> draft.original.embeddedLink
                else -> EmbeddedLinkData()
            }
        }
        else
        {
            comment.embeddedLink = EmbeddedLinkData()
        }

        return comment
    }

    /**
     * Builds a new image asset from the stored id and URL on every read; rebuildFromDraft reads it
     * from the draft's original comment.
     */
    val imageAsAsset: AssetData get()
    {
        val asset = AssetData()
        asset.id = comment.imageId
        asset.assetUrl = comment.imageUrl
        asset.isImage = true
        return asset
    }

    /**
     * The count and the current user's cheer state flip before the request is sent. onComplete
     * runs on success and on error alike, and the local change stays in place either way.
     */
    fun toggleCheer(handler: SubscriptionHandler, onComplete: MNAction)
    {
        if (hasUserCheered)
        {
            Timber.d("Un-Cheering Comment [${id}]...")

            cheerCount--
            User.current().toggleCommentCheer(id, false)
            NetworkPresenter.unCheerComment(
                handler,
                card.postId,
                id,
                onSuccess = {
                    Timber.d("Un-Cheer Success")
                    MNCallback.safeInvoke(onComplete)
                },
                onError = {
                    Timber.w("Un-Cheer Failed: ${it.message}")
                    MNCallback.safeInvoke(onComplete)
                }
            )
        }
        else
        {
            Timber.d("Cheering Comment [${id}]...")

            cheerCount++
            User.current().toggleCommentCheer(id, true)
            NetworkPresenter.cheerComment(
                handler,
                card.postId,
                id,
                onSuccess = {
                    Timber.d("Cheer Success")
                    MNCallback.safeInvoke(onComplete)
                },
                onError = {
                    Timber.w("Cheer Failed: ${it.message}")
                    MNCallback.safeInvoke(onComplete)
                }
            )
        }
    }

    /**
     * Replies are wrapped recursively through create with the same card. The two image URLs are
     * only written when an image exists.
     */
    fun initializeDynamicProperties()
    {
        cheerCount = comment.cheerCount
        replyCount = comment.replyCount
        latestReplies = comment.latestReplies.map { create(card, it) }
        if (hasImage)
        {
            thumbnailImageUrl = ImgUtil.generateImagePath(comment.imageUrl, thumbnailWidth, thumbnailHeight, 3)
            fullSizeImageUrl = ImgUtil.generateImagePath(comment.imageUrl, 2048, 2048, 2)
        }
    }
}
