/*
 * Hosts a full-screen composer for creating or editing a feed post, with one DraftPost shared by
 * the attribution, tag, composer and toolbar components. onSetupComponents wires those components
 * to the draft. Their callbacks route picked files, mention queries and background images back
 * into the components. Posting runs as a chain: post, handlePostMoved, validateMention,
 * checkTagsBeforePost, maybeNotifyAll, createOrSavePost. The mention and tag steps may stop and
 * store a request ID, and onFragmentResult resumes the chain when a matching result arrives. Back
 * navigation and dirty tracking use the draft's dirty state and the draftSaved flag to decide
 * whether to offer saving a draft.
 */
package com.syrino.android.features.feed.screens

import androidx.lifecycle.lifecycleScope
import com.linkedin.android.spyglass.tokenization.QueryToken
import com.syrino.android.R
import com.syrino.android.extensions.empty
import com.syrino.android.extensions.getColor
import com.syrino.android.extensions.iff
import com.syrino.android.features.composer.component.ComposerComponent
import com.syrino.android.features.composer.component.ComposerComponentModel
import com.syrino.android.features.composer.toolbar.ComposerToolbarComponent
import com.syrino.android.features.composer.toolbar.ComposerToolbarComponentModel
import com.syrino.android.features.feed.models.Feed
import com.syrino.android.managers.app.AppUtil
import com.syrino.android.models.component.content.feed.TagModel
import com.syrino.android.models.component.content.shared.AttributionModel
import com.syrino.android.models.component.headers.TitleModel
import com.syrino.android.models.component.subcomponent.title.TextGutterModel
import com.syrino.android.models.data.Community
import com.syrino.android.models.data.FileInfo
import com.syrino.android.models.data.MemberMention
import com.syrino.android.models.data.SpaceInfo
import com.syrino.android.models.data.Tag
import com.syrino.android.models.data.User
import com.syrino.android.models.data.cards.PostCard
import com.syrino.android.models.data.cards.QuickPostCard
import com.syrino.android.models.data.content.DraftPost
import com.syrino.android.models.json.data.AssetData
import com.syrino.android.models.json.data.FeedData
import com.syrino.android.presenters.builders.TagNavigationBuilder
import com.syrino.android.presenters.callbacks.MNAction
import com.syrino.android.presenters.callbacks.MNBiConsumer
import com.syrino.android.presenters.callbacks.MNConsumer
import com.syrino.android.presenters.callbacks.MNResult
import com.syrino.android.presenters.network.CommandError
import com.syrino.android.views.callbacks.OnFragmentBackListener
import com.syrino.android.views.component.content.feed.TagComponent
import com.syrino.android.views.component.content.shared.AttributionComponent
import com.syrino.android.views.component.headers.TitleComponent
import com.syrino.android.views.dialogs.LoadingDialog
import com.syrino.android.views.dialogs.TagPickerFragment
import com.syrino.android.views.dialogs.component.FullScreenContainerDialog
import com.syrino.android.views.fragments.WebUiNavigator
import com.syrino.android.views.fragments.component.FullComponentFragment
import com.syrino.android.views.fragments.component.dialogs.NotifyAllDialog
import com.syrino.android.views.navigation.FragmentNavigator
import com.syrino.android.views.navigation.PopupNavigation
import com.syrino.android.views.ui.AsyncImageView
import com.syrino.android.views.utils.DialogHelper
import com.syrino.android.views.utils.DialogUtil
import kotlinx.coroutines.launch
import timber.log.Timber
import java.io.Serializable

@PopupNavigation
class PostFragment : FullComponentFragment(), OnFragmentBackListener {
    /**
     * Stays an empty card unless fromPostCard replaces it; onSetupBody reads its theme and
     * contrast style for the tag component.
     */
    var currentPostCard = PostCard(FeedData())
    /**
     * Replaced by the companion factories right after construction. The components capture this
     * reference during setup, so replacing it later would leave them bound to the old draft.
     */
    var draftPost = DraftPost.create()
    /**
     * Set once the save-draft dialog reports success; from then on isDirty returns false and
     * onBack skips the dialog.
     */
    private var draftSaved = false
    /**
     * Holds the non-empty code returned by mention validation so onFragmentResult can recognise
     * the matching result.
     */
    var mentionMemberConfirmRequestID = String.empty()
    /**
     * Holds the non-empty code returned by checkTags so onFragmentResult can resume posting after
     * the tag picker.
     */
    var tagPickerPostRequestID = String.empty()
    private val attributionComponent = AttributionComponent(AttributionModel())
    private val composerComponent = ComposerComponent(ComposerComponentModel())
    private val composerToolbarComponent = ComposerToolbarComponent(ComposerToolbarComponentModel())
    internal val titleComponent = TitleComponent(TitleModel())
    private val tagComponent = TagComponent(TagModel())
    val isEditing: Boolean
        get() = draftPost.isEditing

    /**
     * Resumes the posting chain. A tag-picker result always continues to maybeNotifyAll. A
     * mention-confirm result is read as a Boolean, and only true goes on to the tag check. Because
     * the tag ID is compared first, it wins if both IDs match.
     */
    override fun onFragmentResult(requestId: String, result: Serializable?) {
        when {
            tagPickerPostRequestID == requestId -> maybeNotifyAll()
            mentionMemberConfirmRequestID == requestId -> {
               val profileAdded = result.let { it as Boolean }

                if (profileAdded) {
                    checkTagsBeforePost()
                }
            }
        }
    }

    /**
     * Integer choices compared against the option returned by the create-menu dialog in
     * showCreateMenu; SOURCE retention keeps the annotation out of compiled output.
     */
    @Retention(AnnotationRetention.SOURCE)
    annotation class CreateMenuChoice {
        companion object {
            const val QUICK_POST = 0
            const val QUESTION = 1
            const val EVENT = 2
            const val ARTICLE = 3
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so returning from a picker or dialog puts focus back in the text
        // body.
        focusComposer()
    }

    override fun canSwipeToDismiss(): Boolean {
        // Blocks swipe-dismiss only while mention suggestions report true. A null callback gives
        // null, and null != true, so swiping is allowed.
        return composerComponent.model.isShowingSuggestions?.run() != true
    }

    override fun onSetupComponents() {
        setBackgroundColor(getColor(R.color.white))

        // Must run before the title and body setup, because it adds the placeholder tags that the
        // title checks and the tag component displays.
        applyTopicTags()
        onSetupTitle()
        onSetupBody()
        onSetupFooter()

        //Dirty checks
        setDirtyListener { showSaveDraftDialog(this) }
        // Collects the draft's dirty flow for the fragment's lifecycle scope, handing each value
        // to the collector.
        lifecycleScope.launch {
            draftPost.isDirtyFlow.collect(PostFragmentDirtyCollector(this@PostFragment))
        }
    }

    private fun showSaveDraftDialog(fragment: PostFragment) {
        // On a successful save this marks the draft saved and dismisses the container; declining
        // leaves the screen open.
        DialogUtil.showSavePostDraftDialog(fragment.draftPost) { saved ->
            if (saved) {
                fragment.draftSaved = true
                FullScreenContainerDialog.dismissIfShowing()
            }
        }
    }

    override fun isViewAvailable(): Boolean {
        return isVisible
    }

    override fun onBack(onContinueBack: MNAction?) {
        // A clean draft deletes the stored draft, keyed by whether it has a question tag, and then
        // continues. A dirty draft that was already saved continues directly. Otherwise navigation
        // continues only if the dialog reports a save, so declining keeps the user on the
        // composer.
        if (!draftPost.isDirty()) {
            DraftPost.deleteDraftPost(draftPost.hasQuestionTag())
            onContinueBack?.run()
        } else {
            if (draftSaved) {
                onContinueBack?.run()
                return
            }
            DialogUtil.showSavePostDraftDialog(draftPost) { saved ->
                if (saved) {
                    draftSaved = true
                    onContinueBack?.run()
                }
            }
        }
    }

    override fun isDirty(): Boolean {
        // Once a draft has been saved, it no longer counts as dirty even while its content
        // differs.
        return draftPost.isDirty() && !draftSaved
    }

    /* User Interaction Methods */
    fun openTopicPicker(tag: Tag) {
        // Falls back to the current community's id when the draft has no owning space tag.
        val spaceTagId = if (draftPost.owningSpaceTag.isEmpty()) {
            Community.current().id
        } else {
            draftPost.owningSpaceTag.id
        }
        val tagPicker = when {
            // A topic placeholder opens the picker with nothing preselected; otherwise the clicked
            // tag is passed in.
            tag.isTopicPlaceholder -> TagPickerFragment.newInstance(draftPost, spaceTagId, 1)
            else -> TagPickerFragment.newInstance(draftPost, spaceTagId, tag, 1)
        }
        FragmentNavigator.showFragmentForResult(tagPicker)

        AppUtil.hideKeyboard()
    }

    fun openSpacePicker(tag: Tag) {
        // Clears the space-placeholder flag on the tag before opening the picker with it.
        tag.markAsSpacePlaceholder(false)
        FragmentNavigator.showFragmentForResult(TagPickerFragment.newInstance(
            draftPost, tag,0))
    }

    /* Setup Methods */
    private fun applyTopicTags() {
        // Guarantees an owning-space tag entry exists before the topic checks below read it.
        if (!draftPost.hasOwningSpaceTag) {
            draftPost.addTag(Tag.create())
        }

        // With the topic feature on, the toolbar's tag feature is enabled and a topic placeholder
        // is added if none exists; with it off, any topic tag is dropped.
        if (draftPost.owningSpaceTag.isTopicFeatureEnabled) {
            composerToolbarComponent.model.toggleTagFeatureEnabled(true)
            composerToolbarComponent.model.markDirty()
            if (!draftPost.hasTopicTag()) {
                draftPost.addTag(Tag.createTopicPlaceholder())
            }
        } else {
            draftPost.removeTopicTag()
        }
        tagComponent.model.apply {
            tags = draftPost.tagsList
            markDirty()
        }
    }

    /**
     * Also rerun after the post type changes or a move fails, so the title always reflects the
     * draft's current question tag.
     */
    private fun onSetupTitle() {
        val draftPost = this.draftPost
        titleComponent.model.configureFor(this)
                .setColorStyle(0)
                .setPrimaryRightButton(if (isEditing) R.string.save else R.string.post) {
                    post()
                }.markDirty()

        var title: Int
        val spaceTag = draftPost.owningSpaceTagWithFallback
        val isNotEditing = !draftPost.isEditing
        // Users who pass the wider permission check get a clickable title that opens the create
        // menu. Question drafts show an arrow only if the second permission check passes.
        // Non-question drafts drop the arrow when the poll/event/article check fails.
        if (User.current().canCreate(spaceTag, "tip", "poll", "event", "article") && isNotEditing) {
            title = R.string.quick_post_down_arrow
            when {
                draftPost.hasQuestionTag() -> title =
                    if (User.current().canCreate(spaceTag, "tip", "event", "article")) {
                        R.string.question_down_arrow
                    } else {
                        R.string.question
                    }
                !User.current().canCreate(spaceTag, "poll", "event", "article") -> title =
                    R.string.quick_post
            }
            titleComponent.model.setTitle(title) { onDraftTitleClicked(this, draftPost, it) }
        } else if (isNotEditing) {
            titleComponent.model.setTitle(
                if (draftPost.hasQuestionTag())
                    R.string.ask_question_down_arrow
                else
                    R.string.quick_post_down_arrow
            ) { onSpaceTagClicked(spaceTag, it) }
        } else {
            // While editing, the title has no click handler, so the post type cannot be switched.
            titleComponent.model.setTitle(
                if (draftPost.hasQuestionTag())
                    R.string.ask_question
                else
                    R.string.quick_post
            )
        }
        titleComponent.attachToFragment(this)
    }

    private fun onDraftTitleClicked(fragment: PostFragment, draftPost: DraftPost, model: TextGutterModel) {
        fragment.showCreateMenu(draftPost)
    }

    private fun onSpaceTagClicked(spaceTag: Tag, model: TextGutterModel) {
        DialogHelper.showSpaceOnlyQuickPostsDialog(spaceTag.toSpaceType())
    }

    private fun onSetupBody() {
        attributionComponent.model.apply {
            setImageUrl(User.current().avatarUrl)
            setTitleText(User.current().fullName)
            setStyle(10)
        }

        // Puts the tag list in composer mode with the card's theme and contrast, and routes tag
        // clicks to tag navigation for this draft.
        val input = tagComponent.model
        input.composerMode = true
        input.setThemeContext(currentPostCard.contextTheme)
        input.contrastStyle = currentPostCard.contrastStyle
        input.tags = draftPost.tagsList
        input.onTagClickListener = MNBiConsumer { tagModel, tag -> onTagSelected(this, tagModel, tag) }
        tagComponent.withMarginsRes(R.dimen.pixel_20dp, null, R.dimen.pixel_10dp, null)

        val body = composerComponent.model
        body.draftPost = draftPost
        // The post type is derived from the tags: a question tag gives "poll", otherwise "tip".
        body.draftPost.postType = iff(body.draftPost.hasQuestionTag(), "poll", "tip")
        body.onSetBgImage = MNConsumer { onBackgroundAssetLoaded(this, it) }
        body.onRemoveBgImage = MNAction { onBackgroundImageCleared(this) }
        body.onTextEdited = MNConsumer { onMentionQuery(this, it) }
        body.onToggleSuggestions = MNConsumer { onMentionsToggled(this, it) }
        // Lets canSwipeToDismiss query the toolbar's mention state through the composer model.
        body.isShowingSuggestions = MNResult { isMentionsToggled(this) }

        addBodyComponent(attributionComponent, tagComponent, composerComponent)
    }

    private fun onTagSelected(fragment: PostFragment, tagModel: TagModel, it: Tag) {
        TagNavigationBuilder.createForDraft(fragment.draftPost, it).go()
    }

    private fun onBackgroundAssetLoaded(fragment: PostFragment, it: AssetData) {
        // Restyles the header and tags before loading the image, so text contrast matches the new
        // background.
        fragment.updateBackgroundStyle()
        fragment.view?.findViewById<AsyncImageView>(R.id.background_image)!!.load(it.assetUrl)
    }

    private fun onBackgroundImageCleared(fragment: PostFragment) {
        fragment.updateBackgroundStyle()
        fragment.view?.findViewById<AsyncImageView>(R.id.background_image)!!.setImageDrawable(null)
        // Restores the white background that onSetupComponents set, after the image is cleared.
        fragment.setBackgroundColor(getColor(R.color.white))
    }

    private fun onMentionQuery(fragment: PostFragment, it: QueryToken) {
        fragment.composerToolbarComponent.searchForMention(it)
    }

    private fun onMentionsToggled(fragment: PostFragment, it: Boolean) {
        fragment.composerToolbarComponent.toggleMentions(it)
    }

    private fun isMentionsToggled(fragment: PostFragment): Boolean {
        return fragment.composerToolbarComponent.model.mentionsToggled
    }

    private fun onSetupFooter() {
        val model = composerToolbarComponent.model
        model.draftPost = draftPost
        // Images and other files share one handler, so both end up as composer attachments.
        model.onImagePicked = createFilePickedHandler()
        model.onFilePicked = createFilePickedHandler()
        model.onSuggestionSelected = MNConsumer { onMentionSuggestionPicked(this, it) }
        model.onSuggestionsToggled = MNConsumer { onSuggestionsToggled(this, it) }

        addFooterComponent(composerToolbarComponent)
    }

    private fun createFilePickedHandler(): MNConsumer<FileInfo> {
        val fragment = this
        return MNConsumer { attachPickedFile(fragment, it) }
    }

    /* Internal Methods */
    private fun attachPickedFile(fragment: PostFragment, it: FileInfo) {
        val model = fragment.composerComponent.model
        // Success only redraws the composer. Failure shows a contextual error and also redraws, so
        // the composer leaves any pending attachment state.
        model.attachAsset(fragment, { markComposerDirty(model) }, { onAttachFailed(model, it) }, it)
    }

    private fun markComposerDirty(model: ComposerComponentModel) {
        model.markDirty()
    }

    private fun onAttachFailed(
        model: ComposerComponentModel,
        it: CommandError,
    ) {
        DialogUtil.showBoostContextualError(it, true)
        model.markDirty()
    }

    private fun onMentionSuggestionPicked(fragment: PostFragment,
                                          user: MemberMention) {
        // After a suggestion is inserted, the suggestion list is closed so typing continues
        // normally.
        fragment.composerComponent.addMentionWithSpace(user)
        fragment.composerToolbarComponent.toggleMentions(false)
    }

    private fun onSuggestionsToggled(fragment: PostFragment,
                                     it: Boolean) {
        fragment.composerComponent.onSuggestionToggled(it)
    }

    private fun showCreateMenu(post: DraftPost) {
        // A null option means the menu was dismissed and nothing changes. Quick post removes the
        // question tag. Question deletes any attachment before setting up the question. Both
        // rebuild the title and redraw the composer. Event and article open web screens for the
        // topic tag and leave the draft unchanged.
        DialogUtil.showCreateMenuDialog(post) { option ->
            when {
                option == null -> return@showCreateMenuDialog

                option == CreateMenuChoice.QUICK_POST -> {
                    titleComponent.model.updateTitle(R.string.quick_post_down_arrow).markDirty()
                    post.removeQuestionTag()
                    post.postType = "tip"
                    onSetupTitle()
                    composerComponent.model.markDirty()
                }

                option == CreateMenuChoice.QUESTION -> {
                    titleComponent.model.updateTitle(R.string.ask_question_down_arrow).markDirty()
                    post.deleteAttachment()
                    post.setupQuestion()
                    post.postType = "poll"
                    onSetupTitle()
                    composerComponent.model.markDirty()
                }

                option == CreateMenuChoice.EVENT -> WebUiNavigator.inNetwork().createEvent(post.topicTagWithFallback).show()

                option == CreateMenuChoice.ARTICLE -> WebUiNavigator.inNetwork().createArticle(post.topicTagWithFallback).show()
            }
        }
    }

    private fun updateBackgroundStyle() {
        // Switches the attribution style and tag contrast between two values depending on whether
        // the draft has a background image.
        val isDarkStyle = draftPost.hasBackgroundImage
        attributionComponent.model.apply {
            setStyle(if (isDarkStyle) 11 else 10)
            markDirty()
        }
        tagComponent.model.apply {
            contrastStyle = if (isDarkStyle) 1 else 0
            markDirty()
        }
    }

    private fun focusComposer() {
        composerComponent.focus()
    }

    private fun post() {
        // The loader stays up across the move and validation steps and is closed by whichever step
        // stops or fails.
        LoadingDialog.showDark()

        //Validation Flow
        handlePostMoved { validateAndPost(this) }
    }

    private fun validateAndPost(fragment: PostFragment) {
        // The loader is closed before branching. An empty code goes straight to the tag check,
        // while a non-empty code is stored and posting waits for onFragmentResult.
        fragment.validateMention {
            LoadingDialog.close()
            when {
                it.isEmpty() -> fragment.checkTagsBeforePost()
                else -> fragment.mentionMemberConfirmRequestID = it
            }
        }
    }

    private fun handlePostMoved(onComplete: MNAction) {
        val fragment = this
        // If the move fails, the draft's original tags are restored, the title is rebuilt and the
        // loader closes; onComplete never runs, so posting stops here.
        draftPost.handlePostMoved(
            { runOnComplete(onComplete) },
            { onPostMoveFailed(fragment) }
        )
    }

    private fun runOnComplete(onComplete: MNAction) {
        onComplete.run()
    }

    private fun onPostMoveFailed(fragment: PostFragment) {
        fragment.draftPost.restoreOriginalTags()
        fragment.onSetupTitle()
        LoadingDialog.close()
    }

    private fun validateMention(onComplete: MNConsumer<String>) {
        // Validates the mention text currently in the composer and passes the resulting code to
        // onComplete.
        draftPost.validateMention(
            this,
            composerComponent.getMentionText(),
            { acceptMentionCode(onComplete, it) },
            { onValidationFailed(it) }
        )
    }

    private fun acceptMentionCode(onComplete: MNConsumer<String>, it: String) {
        onComplete.accept(it)
    }

    private fun onValidationFailed(it: CommandError) {
        // A validation failure only closes the loader and logs the error, so the user sees no
        // message.
        LoadingDialog.close()
        Timber.w(it)
    }

    private fun checkTagsBeforePost() {
        val fragment = this
        // Results come back as a code string: empty means posting can continue, non-empty means a
        // tag-picker result must be awaited.
        draftPost.checkTags(
            this,
            { onTagsChecked(fragment, it) },
        )
    }

    private fun onTagsChecked(fragment: PostFragment,
                              it: String) {
        when {
            it.isEmpty() -> fragment.maybeNotifyAll()
            else -> fragment.tagPickerPostRequestID = it
        }
        // The space feed filter is reset in both branches, even when posting is still waiting on
        // the tag picker.
        fragment.refreshSpaceFeed()
    }

    private fun refreshSpaceFeed() {
        val space = SpaceInfo.createFromCurrentNetwork()
        // Resets the current network space's feed filter with zero and an empty list.
        Feed.updateSpaceFeedFilter(space.spaceId, 0L, emptyList())
    }

    private fun maybeNotifyAll() {
        val spaceTag = draftPost.owningSpaceTag
        when {
            // The notify-all prompt appears only for a non-empty owning space tag marked as host
            // on a new post; editing or other spaces go straight to creating.
            spaceTag.isNotEmpty() && spaceTag.isHost && !isEditing ->
                NotifyAllDialog.createForSpace(spaceTag) { onNotifyAllChoice(this, it) }.show()
            else -> createOrSavePost()
        }
    }

    private fun onNotifyAllChoice(fragment: PostFragment, it: Boolean) {
        // Stores the user's choice on the draft before creating, so the request carries it.
        fragment.draftPost.notifyAllMembers = it
        fragment.createOrSavePost()
    }

    private fun createOrSavePost() {
        // Success closes the loader and navigates back out of the composer. Failure shows the
        // error and keeps the composer open with the draft intact.
        LoadingDialog.showDark()
        Feed.createOrSavePost(
            this,
            draftPost,
            { onPostCreated() },
            { onCreateFailed(it) }
        )
    }


    private fun onPostCreated() {
        LoadingDialog.close()
        FragmentNavigator.handleBackPressed()
    }

    private fun onCreateFailed(it: CommandError) {
        LoadingDialog.close()
        DialogUtil.showError(it)
    }

    override fun canBodyScroll(): Boolean {
        return true
    }

    companion object {
        /**
         * Creates a Fragment for a new post, using the given post if available for
         * defaults.
         */
        @JvmStatic
        @JvmOverloads
        fun create(draftPost: DraftPost = DraftPost.create()): PostFragment {
            val postFragment = PostFragment()
            // A draft stored in shared preferences, looked up by the passed draft's question flag,
            // takes priority over the passed draft.
            postFragment.draftPost = DraftPost.recoverFromSharedPrefs(draftPost.hasQuestionTag()) ?: draftPost
            return postFragment
        }

        /**
         * Creates a Fragment for editing the given post. Will populate the Fragment
         * from the post and allow editing.
         *
         * @param postCard post data to use for editing
         */
        @JvmStatic
        fun fromPostCard(postCard: PostCard): PostFragment {
            val postFragment = PostFragment()
            postFragment.currentPostCard = postCard
            // The card must be a QuickPostCard; the draft is built from it in editing mode, which
            // hides the create menu and the notify-all prompt.
            postFragment.draftPost = DraftPost.edit(postCard as QuickPostCard)
            return postFragment
        }

    }
}
