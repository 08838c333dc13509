/*
 * Holds one post being written or edited (text, mentions, up to three tags, attachment state) and
 * keeps a shared instance in `current`, which `clear`, `create` and `edit` replace. `addTag` sorts
 * incoming tags into an owning-space, topic or question slot, and the question slot also picks
 * which shared-preferences key the draft is saved under as JSON. Before posting, callers can run
 * `checkTags`, `validateMention` and `handlePostMoved`, each of which reports through callbacks.
 * `commit` then uploads any pending asset, sends a create or update request depending on
 * `isEditing`, and on success drops the saved copy (new posts only) and resets the draft.
 */
package com.syrino.android.models.data.content

import com.linkedin.android.spyglass.mentions.MentionsEditable
import com.syrino.android.R
import com.syrino.android.contexts.MBApplication
import com.syrino.android.extensions.empty
import com.syrino.android.extensions.firstOrElse
import com.syrino.android.managers.app.AppConfig
import com.syrino.android.models.configs.SharedPrefsConfig
import com.syrino.android.models.data.Community
import com.syrino.android.models.data.Tag
import com.syrino.android.models.data.cards.QuickPostCard
import com.syrino.android.models.json.data.AssetData
import com.syrino.android.models.json.data.PostData
import com.syrino.android.models.utils.HtmlUtil
import com.syrino.android.models.utils.MentionUtil
import com.syrino.android.models.utils.SharedPrefUtil
import com.syrino.android.models.utils.ToastUtil
import com.syrino.android.models.utils.UrlUtil
import com.syrino.android.presenters.asset.RemoteAsset
import com.syrino.android.presenters.callbacks.MNAction
import com.syrino.android.presenters.callbacks.MNConsumer
import com.syrino.android.presenters.network.Analytics
import com.syrino.android.presenters.network.CommandError
import com.syrino.android.presenters.network.NetworkPresenter
import com.syrino.android.presenters.threads.AsyncExecutor
import com.syrino.android.presenters.utils.JsonConverter
import com.syrino.android.presenters.utils.MathUtil
import com.syrino.android.presenters.utils.SubscriptionHandler
import com.syrino.android.views.dialogs.TagPickerFragment
import com.syrino.android.views.fragments.MBFragment
import com.syrino.android.views.fragments.MembersNotMentionedPopup
import com.syrino.android.views.navigation.FragmentNavigator
import com.syrino.android.views.utils.DialogHelper
import com.syrino.android.views.utils.DialogUtil
import timber.log.Timber

class DraftPost : BaseDraft()
{
    companion object
    {
        // Only the companion can assign this; `recoverFromSharedPrefs` returns a draft without
        // making it current.
        @JvmStatic
        @get:JvmName("current")
        var current = DraftPost()
           private set

        @JvmStatic
        fun clear(): Unit
        {
            Timber.d("Clearing Draft Post")
            current = DraftPost()
        }

        @JvmStatic
        @JvmOverloads
        fun create(postCard: QuickPostCard = QuickPostCard.empty()): DraftPost
        {
            Timber.d("Creating a new Draft Post")
            current = DraftPost()

            // Tags are copied only from a non-empty card, so the default empty card yields a draft
            // with no tags.
            if (postCard.isNotEmpty())
                current.updateTags(postCard.tags)

            return current
        }

        @JvmStatic
        fun edit(originalPost: QuickPostCard): DraftPost
        {
            // `originalPost` must be set before `trackLinks`, because `existingLink` reads it;
            // `isEditing` set last makes `isDirty` compare against the original text.
            return DraftPost().apply {
                this.originalPost = originalPost
                this.updateContent(originalPost.postText)
                this.trackLinks()
                this.updateTags(originalPost.tags)
                this.isEditing = true
            }.also { current = it }
        }

        // Returns null when nothing is stored under the question or non-question key; a stored
        // draft that is not dirty is also removed from preferences and null is returned.
        fun recoverFromSharedPrefs(isQuestion: Boolean = false): DraftPost?
        {
            val json = SharedPrefUtil.getString(SharedPrefsConfig.getDraftPostKey(isQuestion))
            val isSharedPrefsEmpty = json.isBlank()
            if (isSharedPrefsEmpty) return null

            val draftPost = JsonConverter.deserializeDraftPost(json)

            return if (draftPost.isDirty())
            {
                draftPost.apply {
                    // The deserialized content is passed through `updateContent` again before the
                    // draft is handed back.
                    updateContent(content)
                }
            }
            else
            {
                deleteDraftPost(isQuestion)
                null
            }
        }

        @JvmStatic
        @JvmOverloads
        fun deleteDraftPost(isQuestion: Boolean = false)
        {
            // Removal runs through `AsyncExecutor`, so this returns before the value is gone.
            AsyncExecutor.execute(MBApplication.getMainActivity())
            {
                SharedPrefUtil.removeValue(SharedPrefsConfig.getDraftPostKey(isQuestion))
            }
        }

        @JvmStatic
        fun deleteAllDraftPosts()
        {
            deleteDraftPost(true)
            deleteDraftPost(false)
        }
    }

    /**
     * `restoreOriginalTags` switches this to "poll" when the original post carries a question tag.
     */
    var postType = "tip"
    var mentions = MentionsEditable(String.empty())
    var notifyAllMembers = false
    var hasCroppedImage = false
    /**
     * True when an image is attached but no crop has been applied.
     */
    val hasBackgroundImage get() = hasAnyImage && !hasCroppedImage

    @get:JvmName("getImageAspectRatio")
    var imageAspectRatio = -1f
        set(aspectRatio)
        {
            // Assignments made before any image is attached are ignored and the ratio stays at -1;
            // otherwise the value is clamped, e.g. with bounds 0.5 and 2 an input of 3 is stored
            // as 2.
            if (!hasAnyImage)
                return

            field = MathUtil.clamp(aspectRatio, AppConfig.minimumImageCroppingAspectRatio, AppConfig.maximumImageCroppingAspectRatio)
            Timber.d("Set aspect ratio for image '$aspectRatio' -> '$field'")
        }

    @get:JvmName("getOriginalPost")
    var originalPost = QuickPostCard.empty()
        private set

    /**
     * Read at call time, so adding or removing a question tag after saving moves the draft to the
     * other key.
     */
    private val draftKey get() = SharedPrefsConfig.getDraftPostKey(hasQuestionTag())

    @get:JvmName("getOwningSpaceTag")
    var owningSpaceTag = Tag.empty()
        private set

    /**
     * An empty space tag is replaced by a freshly created tag rather than returned.
     */
    val owningSpaceTagWithFallback: Tag get() = if (hasOwningSpaceTag) owningSpaceTag else Tag.create()

    @get:JvmName("getTopicTag")
    var topicTag = Tag.empty()
        private set

    /**
     * Falls back through the owning-space tag and then to a created tag.
     */
    val topicTagWithFallback: Tag get() = if (hasTopicTag()) topicTag else owningSpaceTagWithFallback

    @get:JvmName("getQuestionTag")
    var questionTag = Tag.empty()
        private set

    val hasOwningSpaceTag get() = owningSpaceTag.isNotEmpty()
    fun hasTopicTag() = topicTag.isNotEmpty()
    fun hasQuestionTag() = questionTag.isNotEmpty()
    val hasExistingVideoAttachment: Boolean get() = originalPost.hasVideoAttachment
    override val hasExistingLink get() = originalPost.hasEmbeddedLink
    override val existingLink get() = originalPost.embeddedLink
    override val hasExistingImage get() = originalPost.hasMainImage()
    override val existingImage get() = originalPost.mainImageAsAsset
    override val hasExistingFile get() = originalPost.files.isNotEmpty()
    override val existingFile get() = originalPost.files.firstOrElse(AssetData())

    /**
     * Order is space, topic, question, with empty slots skipped.
     */
    val tagsList: List<Tag>
        get() = listOfNotNull(
            if (owningSpaceTag.isNotEmpty()) owningSpaceTag else null,
            if (topicTag.isNotEmpty()) topicTag else null,
            if (questionTag.isNotEmpty()) questionTag else null)

    /**
     * New drafts are dirty once they contain non-blank text; edits are dirty once the text differs
     * from the original post's text. Attachment changes count in both cases.
     */
    override fun isDirty(): Boolean
    {
        return if (isEditing) content != originalPost.postText || isAttachmentDirty()
        else !content.isBlank() || isAttachmentDirty()
    }

    override fun isAttachmentDirty(): Boolean
    {
        // A resolved link counts only when its URL differs from the original post's embedded link.
        val urlAttachmentDirty = hasResolvedLink && originalPost.embeddedLink.url != embeddedLinkData.url
        return urlAttachmentDirty || hasUploadedAsset || deleteExistingAttachment
    }

    override val imageAssetStyle get() = "post"
    override val supportsMainImageAsset get() = true

    fun reset()
    {
        content = String.empty()
        mentions = MentionsEditable(String.empty())
        postType = "tip"
        removeOwningSpaceTag()
        removeTopicTag()
        removeQuestionTag()
        removeQuestionTag()
        notifyAllMembers = false
        originalPost = QuickPostCard.empty()
        resetAttachment()
    }

    /**
     * A later tag of the same kind overwrites an earlier one in its slot.
     */
    fun updateTags(tags: List<Tag>) = tags.forEach(::addTag)

    fun addTag(tag: Tag)
    {
        if (tag.isEmpty()) return
        if (tag.isNotEmpty())
        {
            // The first matching branch wins, and a tag of any other type is silently dropped.
            when
            {
                tag.isOwnableSpaceType   -> owningSpaceTag = tag
                tag.isType("Topic")      -> topicTag = tag
                tag.isType("Question")   -> questionTag = tag
            }
        }
    }

    fun setupQuestion()
    {
        addTag(Tag.createQuestion())
    }

    fun removeOwningSpaceTag(): Unit = run { owningSpaceTag = Tag.empty() }
    fun removeTopicTag(): Unit = run { topicTag = Tag.empty() }
    fun removeQuestionTag(): Unit = run { questionTag = Tag.empty() }

    fun restoreOriginalTags()
    {
        if (originalPost.owningSpaceTag.isNotEmpty()) addTag(originalPost.owningSpaceTag)
        else removeOwningSpaceTag()

        if (originalPost.topicTag.isNotEmpty()) addTag(originalPost.topicTag)
        else removeTopicTag()

        // An empty original question tag sets the post back to "tip"; a present one restores it
        // and sets "poll".
        if (!originalPost.questionTag.isNotEmpty())
        {
            removeQuestionTag()
            postType = "tip"
        }
        else
        {
            addTag(originalPost.questionTag)
            postType = "poll"
        }
    }

    /**
     * The confirmation dialog appears only when editing moved the post to another space; "yes"
     * runs `onSuccess`, "no" runs `onError`.
     */
    fun handlePostMoved(onSuccess: MNAction, onError: MNAction)
    {
        if (hasOwningSpaceChanged())
        {
            val oldSpaceType = originalPost.owningSpaceTag.toSpaceType()
            val newSpace = owningSpaceTag
            DialogHelper.showPostMoveSpaceConfirmDialog(oldSpaceType, newSpace.toSpaceType(), newSpace.name)
            {
                didPickYes ->
                if (didPickYes) onSuccess.run()
                else onError.run()
            }
        }
        else onSuccess.run()
    }

    fun validateMention(
        handler: SubscriptionHandler,
        mentionsText: MentionsEditable,
        onSuccess: MNConsumer<String>,
        onError: MNConsumer<CommandError>)
    {
        // Without an owning space no network call is made and `onSuccess` receives an empty
        // string.
        owningSpaceTag
            .takeIf { it.isNotEmpty() }
            ?.let { space ->

                val spaceId = space.id
                val memberIdsToMention = MentionUtil.getMentionMemberIdsFromMentionsText(mentionsText)

                NetworkPresenter.validateMemberIdsForMention(handler, spaceId, memberIdsToMention,
                    {
                        // An empty server result means every member can be mentioned; otherwise
                        // the list goes to the popup and its return value is passed on.
                        if (it.isEmpty()) onSuccess.accept(String.empty())
                        else onSuccess.accept(MembersNotMentionedPopup.showAppropriateDialog(ArrayList(it.items)))
                    }, {
                        onError.accept(it)
                    })
            }
            ?: onSuccess.accept(String.empty())
    }

    fun checkTags(
        handler: SubscriptionHandler,
        onComplete: MNConsumer<String>)
    {
        // Prompts only when the space has topics enabled and the draft has no real topic, i.e.
        // none or a placeholder.
        if (owningSpaceTag.isTopicFeatureEnabled && (!hasTopicTag() || topicTag.isTopicPlaceholder))
        {
            owningSpaceTag.hasTopics(handler,
                {
                    if (it) DialogUtil.showTagPostDialog(
                        {
                            // The tag picker receives this draft, the space id and 1; whatever
                            // `showFragmentForResult` returns is handed to `onComplete`.
                            onComplete.accept(FragmentNavigator.showFragmentForResult(TagPickerFragment.newInstance(this, owningSpaceTag.id, 1) as MBFragment))
                        },
                        {
                            onComplete.accept(String.empty())
                        })
                    else
                    {
                        onComplete.accept(String.empty())
                    }
                }, {
                    // A failed topics lookup still completes with an empty string so the caller
                    // can proceed.
                    onComplete.accept(String.empty())
                    Timber.w(it)
                })
        }
        else
        {
            onComplete.accept(String.empty())
        }
    }

    fun commit(
        handler: SubscriptionHandler,
        onSuccess: MNConsumer<PostData>,
        onError: MNConsumer<CommandError>)
    {
        // The analytics event is sent before any upload, whether or not the commit later succeeds.
        Analytics.sendGAEvent("user_content_interaction", "create_tip", null)

        // `deleteDraftPost` must run before `reset`, because `reset` clears the question tag that
        // selects the key; `onSuccess` therefore sees an emptied draft.
        val successAction = { post: PostData ->
            Timber.d("Post creation was successful!")
            if (originalPost.isNotEmpty()) originalPost.updateFromPostData(post)
            if (!isEditing)
                deleteDraftPost(hasQuestionTag())
            reset()
            onSuccess.accept(post)
        }

        val preCommitAction = MNAction {
            // Editing sends an update of the existing post; otherwise a new post is created.
            if (isEditing) NetworkPresenter.updatePost(handler, this, MNConsumer(successAction), onError)
            else NetworkPresenter.post(handler, this, MNConsumer(successAction), onError)
        }

        runPreCommit(handler, preCommitAction, onError)
    }

    fun saveToSharedPrefs()
    {
        // Only dirty drafts are written, and serialization happens when the background task runs,
        // so changes made in between may be included.
        val isFormDirty = isDirty()
        if (isFormDirty)
        {
            AsyncExecutor.execute(MBApplication.getMainActivity())
            {
                SharedPrefUtil.putString(draftKey, JsonConverter.serializeDraftPost(this))
            }
        }
    }

    // The URL matching the existing link becomes the pending link; every other URL is tracked as new
    private fun trackLinks()
    {
        // For example, with URLs A and B in the text and an existing link whose URL contains A,
        // `pendingLink` becomes A and the map records A as false and B as true.
        val urls = UrlUtil.findUrlsInString(HtmlUtil.stripHtml(content))
        pendingLink = urls.firstOrNull { existingLink.url.contains(it) } ?: String.empty()
        urls.forEach { urlTrackingMap[it] = pendingLink != it }
    }

    private fun hasOwningSpaceChanged(): Boolean
    {
        // A missing space tag is treated as the current community's id, so moving between no tag
        // and a tag with that id is not a change.
        val originalSpaceId = if (originalPost.owningSpaceTag.isEmpty()) Community.current().id else originalPost.owningSpaceTag.id
        val newSpaceId = if (owningSpaceTag.isEmpty()) Community.current().id else owningSpaceTag.id
        // New drafts always report no change.
        return isEditing && originalSpaceId != newSpaceId
    }

    private fun runPreCommit(handler: SubscriptionHandler, action: MNAction, onError: MNConsumer<CommandError>)
    {
        Timber.d("Executing Draft Pre-Commit Operations...")
        // With a pending asset the post request waits for the upload; without one it runs at once.
        if (hasPendingAsset)
        {
            uploadAsset(handler,
                {
                    Timber.d("Pending Asset Uploaded!")
                    // The post request starts before the uploaded image is preloaded, so
                    // preloading does not delay it.
                    action.run()
                    RemoteAsset.preloadImage(newAsset().assetUrl)
                },
                {
                    Timber.w("Failed to upload pending asset!")
                    // When the upload fails but text remains, a warning toast is shown and the
                    // commit continues without the asset.
                    if (hasContent())
                    {
                        Timber.w("Continuing commit without asset...")
                        // The message is chosen by whether the failed upload was an image or a
                        // file.
                        if (hasPendingImageAsset) ToastUtil.showWarning(R.string.error_comment_image)
                        else ToastUtil.showWarning(R.string.error_comment_file)
                        action.run()
                    }
                    else
                    {
                        Timber.e("Aborting commit. Without the attachment, there is nothing to actually post!")
                        // The upload's own error is forwarded, and no post request is made.
                        onError.accept(it)
                    }
                })
        }
        else
        {
            Timber.d("No pre-commit operations needed.")
            action.run()
        }
    }
}
