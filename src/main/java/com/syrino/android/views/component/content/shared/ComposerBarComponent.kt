/*
 * Drives a composer bar whose text field, context banner, attachment tray, media preview and
 * commit button are all bound to a ComposerBarModel and its draft. A user edit goes from the text
 * watcher into the draft. That restarts a delayed link resolve, and then updateCommitState slides
 * the commit button in or out and decides whether the attachment preview shows. Tokens that start
 * with the at-mention symbol wait 500 ms before MentionMemberAdapter searches, and its results
 * show or hide the mentions list. Photo and file picks are checked against the draft's state
 * before upload. Four flags coordinate these paths: settingText, commitAnimating,
 * commitUpdatePending and uploading.
 */
package com.syrino.android.views.component.content.shared

import android.os.Handler
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import com.linkedin.android.spyglass.mentions.MentionSpanConfig
import com.linkedin.android.spyglass.suggestions.interfaces.SuggestionsVisibilityManager
import com.linkedin.android.spyglass.tokenization.QueryToken
import com.linkedin.android.spyglass.tokenization.impl.WordTokenizer
import com.linkedin.android.spyglass.tokenization.impl.WordTokenizerConfig
import com.syrino.android.R
import com.syrino.android.extensions.ColorPainter
import com.syrino.android.extensions.getDp
import com.syrino.android.extensions.getDrawable
import com.syrino.android.extensions.getString
import com.syrino.android.extensions.isVisible
import com.syrino.android.extensions.setMargins
import com.syrino.android.extensions.visible
import com.syrino.android.models.component.content.feed.EmbeddedMediaModel
import com.syrino.android.models.component.content.shared.ComposerBarModel
import com.syrino.android.models.data.FileInfo
import com.syrino.android.models.utils.MNColor
import com.syrino.android.models.utils.ToastUtil
import com.syrino.android.views.adapters.MentionMemberAdapter
import com.syrino.android.views.component.BaseComponent
import com.syrino.android.views.component.content.feed.EmbeddedMediaComponent
import com.syrino.android.views.ui.CustomEditText
import com.syrino.android.views.ui.CustomTextView
import com.syrino.android.views.ui.CustomVerticalScrollView
import com.syrino.android.views.ui.IconView
import com.syrino.android.views.ui.MNRecyclerView
import com.syrino.android.views.ui.SpinnerView
import com.syrino.android.views.utils.AnimationHelper
import com.syrino.android.views.utils.DialogUtil
import timber.log.Timber

class ComposerBarComponent(
    model: ComposerBarModel
) : BaseComponent<ComposerBarComponent, ComposerBarModel>(model) {

    /**
     * Handler() with no Looper binds to the creating thread's Looper. Clearing it with
     * removeCallbacksAndMessages(null) cancels any resolve that is still waiting, so only the
     * latest edit's resolve runs.
     */
    private val linkResolveHandler = Handler()
    /**
     * Holds at most one pending mention search; each new token cancels the previous post before
     * posting again.
     */
    private val mentionsHandler = Handler()
    /**
     * Shows the draft's attachment. updateCommitState hides it, or repopulates it from the draft.
     */
    private val mediaComponent = EmbeddedMediaComponent(EmbeddedMediaModel())

    /**
     * Tracks whether the attachment tray is open; it is flipped by the attachments button and
     * forced closed after an upload or a context cancel.
     */
    private var attachmentsExpanded: Boolean = false
    /**
     * Set to true when the slide-in starts. It is cleared only at the end of the slide-out, so it
     * stays true the whole time the button is shown.
     */
    private var commitAnimating: Boolean = false
    /**
     * Records a dirty update that arrived while the button was animating or shown; the end of the
     * slide-out replays it.
     */
    private var commitUpdatePending: Boolean = false
    /**
     * True while an asset upload or a link resolve runs. While it is set, the attachment buttons
     * stay grey and the preview is left as it was.
     */
    private var uploading: Boolean = false
    /**
     * Set only around programmatic text changes, so that the watcher skips writing back to the
     * draft and to the commit state.
     */
    private var settingText: Boolean = false

    /**
     * Assigned in onInitializeLayout; it reads mentionsQuery when it runs rather than when it is
     * posted.
     */
    private lateinit var mentionsRunnable: Runnable
    /**
     * Assigned only by the query token receiver, just before mentionsRunnable is posted, so the
     * runnable never runs before it is set.
     */
    private lateinit var mentionsQuery: QueryToken
    private lateinit var mentionsAdapter: MentionMemberAdapter

    /**
     * Reported to spyglass through the SuggestionsVisibilityManager; toggleMentions keeps it in
     * step with the layout's visibility.
     */
    private var isDisplayingMentions: Boolean = false

    override fun getLayoutResource() = R.layout.component_composer_bar

    /**
     * Wires the listeners once per layout. The mentions runnable refers to mentionsAdapter before
     * the adapter is created, which works because the runnable only runs after a posted delay.
     */
    override fun onInitializeLayout(view: View) {
        mediaComponent.attachRootView(rootView.findViewById(R.id.input_media))
        // Removing the attachment updates the draft first, then rewrites the content and
        // recomputes the button, so the button reflects the draft without the attachment.
        mediaComponent.model.toggleCloseButton(true).setOnCloseButtonClickListener {
            Timber.d("Media Delete Clicked")
            model.draft.deleteAttachment()
            updateDraftContent()
            updateCommitState()
        }

        rootView.findViewById<IconView>(R.id.context_cancel).setOnClickListener {
            Timber.d("Context Close Clicked")

            // The model decides whether the cancel goes ahead. Only on true is the context hidden,
            // the text cleared, the tray closed and focus dropped.
            if (model.signalOnCancelClick()) {
                clearContext()
                updateDraftContent()
                refreshInput()
                updateCommitState()
                clearFocus()
            }
        }

        // One listener serves both commit variants, so which one is visible makes no difference to
        // the commit signal.
        val commitCallback = View.OnClickListener {
            Timber.d("Post/Save Button Clicked")
            model.signalOnCommitClick()
        }
        rootView.findViewById<CustomTextView>(R.id.commit_text_button).setOnClickListener(commitCallback)
        rootView.findViewById<IconView>(R.id.commit_icon_button).setOnClickListener(commitCallback)

        // The hint follows every change, including programmatic ones. The draft and the button
        // follow user edits only, because populateFromDraft sets settingText.
        rootView.findViewById<CustomEditText>(R.id.input_edit).addAfterTextChangedWatcher {
            updateHint()

            if (!settingText) {
                updateDraftContent()
                updateCommitState()
            }
        }

        rootView.findViewById<IconView>(R.id.attachments_button).setOnClickListener {
            Timber.d("Attachments Tray Toggled")
            setAttachmentsExpanded(!attachmentsExpanded)
        }

        rootView.findViewById<IconView>(R.id.photo_button).setOnClickListener {
            Timber.d("Photo Attachment Button Clicked")
            attachPhoto()
        }

        rootView.findViewById<IconView>(R.id.file_button).setOnClickListener {
            Timber.d("File Attachment Button Clicked")
            attachFile()
        }

        // Typing "@jo" and then "@jon" within 500 ms runs a single search, for "jon", because each
        // token reposts this runnable and it reads the latest query.
        mentionsRunnable = Runnable {
            val mentionsQuery = mentionsQuery.keywords.trim()

            // When the adapter can tell in advance that the result will be empty, no search starts
            // and the list keeps its current visibility.
            if (mentionsAdapter.predictablyEmptyResult(mentionsQuery)) {
                return@Runnable
            }

            toggleMentions(true)
            mentionsAdapter.beginSearch(mentionsQuery)
        }

        mentionsAdapter = MentionMemberAdapter(subscriptionContext).also {
            // The list is shown only when the search returns at least one member.
            it.setOnSearchResultHandler {
                toggleMentions(it.isNotEmpty())
            }
            // The chosen member becomes a mention span followed by a space, and the list closes.
            it.setOnResultSelectedHandler {
                val input = rootView.findViewById<CustomEditText>(R.id.input_edit)
                input.insertMention(it)
                input.appendSpace()
                toggleMentions(false)
            }
        }

        rootView.findViewById<MNRecyclerView>(R.id.mentions_recycler).adapter = mentionsAdapter

        // Contrast style 1 swaps in the dark shadow gradient; any other value keeps the layout's
        // own background.
        if (model.contrastStyle == 1) {
            rootView.findViewById<View>(R.id.mentions_shadow)
                .background = getDrawable(R.drawable.gradient_background_shadow_dark)
        }

        //Paint the input scroller background
        ColorPainter.paint(rootView.findViewById<CustomVerticalScrollView>(R.id.input_scroll).background, R.color.grey_2)

        val tokenizerConfig = WordTokenizerConfig.Builder()
            .setThreshold(1)
            .setMaxNumKeywords(3)
            .build()

        rootView.findViewById<CustomEditText>(R.id.input_edit).apply {
            // With saving turned off, the view does not restore its own text after a state
            // restore; the text comes only from the draft via populateFromDraft.
            isSaveEnabled = false
            setShowSoftInputOnFocus(true)
            setTokenizer(WordTokenizer(tokenizerConfig))

            // A non-blank token that starts with the at-mention symbol, while at-mentions are
            // supported, schedules a search 500 ms later. Anything else hides the list at once.
            // The receiver returns an empty list because results arrive through mentionsAdapter.
            setQueryTokenReceiver {
                if (it.keywords.isNotBlank()) {
                    if (it.tokenString.startsWith(getString(R.string.symbol_at_mention)) &&
                        model.supportAtMentions) {
                        mentionsQuery = it
                        mentionsHandler.removeCallbacksAndMessages(null)
                        mentionsHandler.postDelayed(mentionsRunnable, 500)
                    }
                    else {
                        toggleMentions(false)
                    }
                }
                else {
                    toggleMentions(false)
                }
                arrayListOf()
            }

            // Spyglass reads and sets the suggestion visibility through toggleMentions and
            // isDisplayingMentions.
            setSuggestionsVisibilityManager(object : SuggestionsVisibilityManager {
                override fun displaySuggestions(display: Boolean) { toggleMentions(display) }
                override fun isDisplayingSuggestions() = isDisplayingMentions
            })

            setMentionSpanConfig(MentionSpanConfig.Builder()
                .setMentionTextColor(MNColor.color_26)
                .build())
        }
    }

    /**
     * When attachments are supported, the attachment column sits beside the input, so the scroller
     * gets no margin. Without attachments it gets an 8dp margin. The left padding is 8dp in both
     * cases.
     */
    override fun onRenderLayout() {
        rootView.findViewById<LinearLayout>(R.id.attachment_layout).visible(model.supportAttachments)

        if (model.supportAttachments) {
            rootView.findViewById<CustomVerticalScrollView>(R.id.input_scroll).setMargins(0)
        }
        else {
            rootView.findViewById<CustomVerticalScrollView>(R.id.input_scroll).setMargins(getDp(R.dimen.pixel_8dp))
        }

        rootView.findViewById<CustomVerticalScrollView>(R.id.input_scroll).setPadding(
            getDp(R.dimen.pixel_8dp), 0, 0, 0
        )

        rootView.findViewById<CustomEditText>(R.id.input_edit).setMaxLength(model.maximumInputLength)
        // Style 0 leaves only the icon variant visible until a later change.
        showCommitButton(0)
    }

    @JvmOverloads
    fun focus(showKeyboard: Boolean = true) {
        rootView.findViewById<CustomEditText>(R.id.input_edit).forceFocus(showKeyboard)
    }

    /**
     * The order matters. refreshInput sets the banner and hint, populateFromDraft then replaces
     * the text without touching the draft, and updateCommitState finally reads the draft's dirty
     * state.
     */
    override fun onPopulateView() {
        refreshInput()
        populateFromDraft()
        updateCommitState()
    }

    @JvmOverloads
    fun clearFocus(hideKeyboard: Boolean = true) {
        rootView.findViewById<CustomEditText>(R.id.input_edit).forceClearFocus(hideKeyboard)
    }

    // Style 0 shows the icon button, style 1 the text button
    private fun showCommitButton(style: Int) {
        hideCommitButtons()
        val layout = rootView.findViewById<FrameLayout>(R.id.commit_container)

        when (style) {
            0 -> layout.findViewById<IconView>(R.id.commit_icon_button).visible(true)
            1 -> layout.findViewById<CustomTextView>(R.id.commit_text_button).visible(true)
        }
    }

    private fun hideCommitButtons() {
        val layout = rootView.findViewById<FrameLayout>(R.id.commit_container)
        layout.findViewById<CustomTextView>(R.id.commit_text_button).visible(false)
        layout.findViewById<IconView>(R.id.commit_icon_button).visible(false)
    }

    /**
     * Hides the context banner, empties the field and closes the tray; callers rewrite the draft
     * content afterwards.
     */
    private fun clearContext() {
        rootView.findViewById<RelativeLayout>(R.id.context_layout).visible(false)
        rootView.findViewById<CustomEditText>(R.id.input_edit).text.clear()
        setAttachmentsExpanded(false)
    }

    /**
     * Stores the text with mention anchors, not the plain visible text, then restarts the
     * link-resolve delay for this edit.
     */
    private fun updateDraftContent() {
        val input = rootView.findViewById<CustomEditText>(R.id.input_edit)
        model.draft.updateContent(input.textWithMentionAnchors)
        scheduleLinkResolve()
    }

    /**
     * The checks run in order: a pending operation, then an attached file, an attached image, and
     * a link. The first one that matches shows its warning and stops, so the draft carries at most
     * one attachment kind. The upload starts only when the picker returns a FileInfo that is
     * non-null and not empty.
     */
    private fun attachPhoto() {
        if (model.draft.isPendingOperation) {
            ToastUtil.showWarning(R.string.error_composer_image_unavailable)
            return
        }
        if (model.draft.hasAnyFile) {
            ToastUtil.showWarning(R.string.error_composer_file_conflict)
            return
        }
        if (model.draft.hasAnyImage) {
            ToastUtil.showWarning(R.string.error_composer_image_attached)
            return
        }
        if (model.draft.hasAnyLink) {
            ToastUtil.showWarning(R.string.error_composer_link_conflict)
            return
        }

        Timber.d("Signalling Image Attachment Callback...")
        model.signalOnAttachImageClick {
            if (it != null && !it.isEmpty()) {
                uploadAttachment(it)
            }
        }
    }

    /**
     * Uses the same gate as attachPhoto, with file-specific warnings for the pending and
     * already-attached cases.
     */
    private fun attachFile() {
        if (model.draft.isPendingOperation) {
            ToastUtil.showWarning(R.string.error_composer_file_unavailable)
            return
        }
        if (model.draft.hasAnyFile) {
            ToastUtil.showWarning(R.string.error_composer_file_attached)
            return
        }
        if (model.draft.hasAnyImage) {
            ToastUtil.showWarning(R.string.error_composer_image_conflict)
            return
        }
        if (model.draft.hasAnyLink) {
            ToastUtil.showWarning(R.string.error_composer_link_conflict)
            return
        }

        Timber.d("Signalling File Attachment Callback...")
        model.signalOnAttachFileClick {
            if (it != null && !it.isEmpty()) {
                uploadAttachment(it)
            }
        }
    }

    /**
     * The file is recorded as the draft's pending asset before the spinner shows and the upload
     * starts. On success the tray closes and the commit state is recomputed. On failure an error
     * dialog appears and the tray stays open.
     */
    private fun uploadAttachment(info: FileInfo) {
        model.draft.setPendingAsset(info)
        setUploading(true)

        model.draft.uploadAsset(
            subscriptionContext,
            {
                Timber.d("Asset Uploaded!")
                setUploading(false)
                setAttachmentsExpanded(false)
                updateCommitState()
            },
            {
                Timber.e("Failed to upload Asset Attachment: ${it.message}")
                DialogUtil.showBoostContextualError(it)
                setUploading(false)
            }
        )
    }

    /**
     * Every call cancels the waiting resolve first. A new one is posted only if the draft has an
     * unresolved link and is not already resolving it. For example, typing a URL plus three more
     * characters within 1 s produces one resolve, 1 s after the last key.
     */
    private fun scheduleLinkResolve() {
        linkResolveHandler.removeCallbacksAndMessages(null)

        if (model.draft.hasPendingLink && !model.draft.isResolvingLink) {
            linkResolveHandler.postDelayed({
                // The spinner and the uploading flag cover the resolve; its callback clears them
                // and recomputes the commit state.
                setUploading(true)
                model.draft.resolveLink(subscriptionContext) {
                    setUploading(false)
                    updateCommitState()
                }
            }, 1000)
        }
    }

    /**
     * Shows the context banner only when the model has context text, then moves the cursor to the
     * end and relabels the text commit button.
     */
    private fun refreshInput() = rootView.run {
        findViewById<RelativeLayout>(R.id.context_layout).visible(model.hasContextText)
        findViewById<CustomTextView>(R.id.context_text).text = model.contextText
        updateHint()
        findViewById<CustomEditText>(R.id.input_edit).setCursorToEnd()

        findViewById<FrameLayout>(R.id.commit_container)
            .findViewById<CustomTextView>(R.id.commit_text_button)
            .text = model.commitButtonText
    }

    /**
     * Blank text shows the model's hint on a single line. Any text clears the hint and lets the
     * field grow to 8 lines.
     */
    private fun updateHint() = rootView.findViewById<CustomEditText>(R.id.input_edit).apply {
        if (text.isBlank()) {
            hint = model.hintText
            maxLines = 1
        }
        else {
            hint = ""
            maxLines = 8
        }
    }

    /**
     * Both branches set settingText around the change, so the watcher only refreshes the hint and
     * never writes the loaded text back into the draft.
     */
    private fun populateFromDraft() {
        if (model.draft.hasContent()) {
            settingText = true
            val input = rootView.findViewById<CustomEditText>(R.id.input_edit)
            input.clear()
            input.setMentionText(model.draft.content)
            input.setCursorToEnd()
            settingText = false
        }
        else {
            settingText = true
            rootView.findViewById<CustomEditText>(R.id.input_edit).clear()
            settingText = false
        }
    }

    /**
     * Opening rotates the attachments icon from 0 to 45 degrees and shows the photo and file
     * buttons the model supports. Closing rotates it back and hides both buttons.
     */
    private fun setAttachmentsExpanded(expanded: Boolean) {
        attachmentsExpanded = expanded

        if (expanded) {
            AnimationHelper.rotateImageView(
                rootView.findViewById<IconView>(R.id.attachments_button),
                0f,
                45f
            )
            rootView.findViewById<IconView>(R.id.photo_button)
                .visible(model.supportImageAttachments)
            rootView.findViewById<IconView>(R.id.file_button)
                .visible(model.supportFileAttachments)
        }
        else {
            AnimationHelper.rotateImageView(
                rootView.findViewById<IconView>(R.id.attachments_button),
                45f,
                0f
            )
            rootView.findViewById<IconView>(R.id.photo_button).visible(false)
            rootView.findViewById<IconView>(R.id.file_button).visible(false)
        }
    }

    /**
     * Re-running updateCommitState lets the attachment tint and preview follow the upload state.
     */
    private fun setUploading(uploading: Boolean) {
        this.uploading = uploading
        rootView.findViewById<SpinnerView>(R.id.input_spinner).visible(uploading)

        updateCommitState()
    }

    /**
     * Updates the layout and the flag together, so spyglass's isDisplayingSuggestions matches what
     * is on screen.
     */
    private fun toggleMentions(show: Boolean) {
        rootView.findViewById<LinearLayout>(R.id.mentions_layout).visible(show)
        isDisplayingMentions = show
    }

    /**
     * White means usable and grey_3 unavailable. Only the colour changes; the click handlers stay
     * attached.
     */
    private fun tintAttachmentButtons(enabled: Boolean) = rootView.run {
        val color = if (enabled) MNColor.white else MNColor.grey_3
        ColorPainter.paintColor(findViewById<IconView>(R.id.photo_button), color)
        ColorPainter.paintColor(findViewById<IconView>(R.id.file_button), color)
    }

    /**
     * Part one shows or hides the commit button. It slides in when the draft is dirty with no
     * pending operation, and slides out otherwise. Part two decides between tinting the attachment
     * buttons and showing the media preview.
     */
    private fun updateCommitState() {
        if (model.draft.isDirty && !model.draft.isPendingOperation) {
            model.signalOnTyping(true)

            // A second dirty update while the button is already in only records
            // commitUpdatePending, so the slide-in never plays twice.
            if (!commitAnimating) {
                commitAnimating = true

                with(rootView.findViewById<FrameLayout>(R.id.commit_container)) {
                    findViewById<IconView>(R.id.commit_icon_button)
                        .setImageResource(model.commitButtonIconResId)
                    findViewById<CustomTextView>(R.id.commit_text_button).text =
                        model.commitButtonText
                }

                AnimationHelper.runAnimation(
                    rootView.findViewById(R.id.commit_container),
                    {
                        // After the slide-in, if the text variant is on screen, the input's right
                        // padding is set to that button's width plus its right padding, so typed
                        // text does not run under it.
                        if (rootView.findViewById<CustomTextView>(R.id.commit_text_button).isShown) {
                            rootView.findViewById<CustomEditText>(R.id.input_edit).setPadding(
                                0, 0, rootView.findViewById<CustomTextView>(R.id.commit_text_button).width +
                                    rootView.findViewById<CustomTextView>(R.id.commit_text_button).paddingRight, 0
                            )
                        }
                    },
                    R.anim.slide_in_right,
                    200L
                )
            }
            else {
                commitUpdatePending = true
            }
        }
        else {
            // The container only animates out if it is visible; otherwise only the typing signal
            // changes.
            model.signalOnTyping(false)

            val layout = rootView.findViewById<FrameLayout>(R.id.commit_container)
            if (layout.isVisible) {
                AnimationHelper.runAnimation(
                    rootView.findViewById(R.id.commit_container),
                    {
                        model.apply {
                            // This is a one-shot flag on the model. It is cleared before the reset
                            // so that the reset runs once per slide-out.
                            if (flagCommitItemsToResetToDefaultAfterAnimation) {
                                flagCommitItemsToResetToDefaultAfterAnimation = false
                                resetCommitContainerItemsToDefault()
                            }
                        }

                        rootView.findViewById<FrameLayout>(R.id.commit_container).visible(false)
                        commitAnimating = false

                        // Suppose the user empties the field and then types again during the
                        // slide-out. The second update was recorded as pending, so once the
                        // container hides it runs again and slides the button back in.
                        if (commitUpdatePending) {
                            commitUpdatePending = false
                            updateCommitState()
                        }
                    },
                    R.anim.slide_out_left,
                    200L
                )
            }
        }

        // There is no attachment to show when the draft has no new attachment and its existing one
        // is absent or marked for deletion. In that case the buttons are grey while uploading;
        // otherwise they are white and the preview is hidden.
        if (!model.draft.hasNewAttachment && (!model.draft.hasExistingAttachment ||
                model.draft.deleteExistingAttachment)) {
            if (uploading) tintAttachmentButtons(false)
            else {
                tintAttachmentButtons(true)
                mediaComponent.model.toggleGone(true).markDirty()
            }
        }
        else {
            // With an attachment present, further picks are shown as unavailable and the preview
            // is rebuilt from the draft.
            tintAttachmentButtons(false)

            mediaComponent.model
                .setThemeContext(themeContext)
                .populateFromDraft(model.draft)
                .toggleGone(false)
                .setSize(1)
                .markDirty()
        }
    }

    companion object
}
