/*
 * Drives the post composer view. It binds the layout, wires a mention-aware editor to the model's
 * callbacks, and previews the DraftPost's attachment. onInitializeLayout runs first to hook up
 * listeners and seed crop state from the original post. onPopulateView then loads the draft's text
 * and shows one attachment, checking image first, then file, then link. Editor changes are written
 * back into the DraftPost and can start link resolution. The toggle and remove buttons change the
 * draft and redraw the image area through clearImage and showImageAttachment.
 */
package com.syrino.android.features.composer.component

import android.text.Editable
import android.view.View
import com.linkedin.android.spyglass.mentions.MentionSpanConfig
import com.linkedin.android.spyglass.mentions.MentionsEditable
import com.linkedin.android.spyglass.suggestions.interfaces.SuggestionsVisibilityManager
import com.linkedin.android.spyglass.tokenization.QueryToken
import com.linkedin.android.spyglass.tokenization.impl.WordTokenizer
import com.linkedin.android.spyglass.tokenization.impl.WordTokenizerConfig
import com.syrino.android.R
import com.syrino.android.databinding.ComposerComponentBinding
import com.syrino.android.extensions.getString
import com.syrino.android.extensions.gone
import com.syrino.android.extensions.visible
import com.syrino.android.models.component.content.feed.EmbeddedMediaModel
import com.syrino.android.models.data.Community
import com.syrino.android.models.data.MemberMention
import com.syrino.android.models.data.Tag
import com.syrino.android.models.data.content.DraftPost
import com.syrino.android.models.json.data.AssetData
import com.syrino.android.models.utils.MNColor
import com.syrino.android.models.view.BadgeModel
import com.syrino.android.views.component.BaseComponent
import com.syrino.android.views.component.content.feed.EmbeddedMediaComponent

class ComposerComponent(model: ComposerComponentModel) :
	BaseComponent<ComposerComponent, ComposerComponentModel>(model)
{
	/**
	 * Set only while onPopulateView rewrites the editor, so onContentTextChanged ignores that
	 * programmatic text and does not write it back into the draft or start link resolution.
	 */
	private var suppressTextWatcher = false

	/**
	 * Shows file and link previews; its close button removes the attachment, the same as the
	 * remove buttons.
	 */
	private val embeddedMediaComponent = EmbeddedMediaComponent(EmbeddedMediaModel())

	override fun getLayoutResource() = R.layout.composer_component

	/**
	 * Created on first use from rootView; the first access is in onInitializeLayout.
	 */
	private val binding: ComposerComponentBinding by lazy {
		ComposerComponentBinding.bind(rootView)
	}

	override fun onInitializeLayout(view: View)
	{
		embeddedMediaComponent.attachRootView(binding.attachmentPreviewLayout.root)
		embeddedMediaComponent.model.toggleCloseButton(true)
		embeddedMediaComponent.model.setOnCloseButtonClickListener { onEmbeddedCloseClicked() }

		binding.tipSwitchToCroppedButton.setOnClickListener { onCroppedToggleClicked() }
		binding.tipSwitchToBackgroundBadge.setOnClickListener { onBackgroundBadgeClicked() }
		binding.tipRemoveBgImageButton.setOnClickListener { onRemoveBackgroundClicked() }
		binding.tipRemoveCroppedImageButton.setOnClickListener { onRemoveCroppedClicked() }

		binding.contentEditText.addAfterTextChangedWatcher { onContentTextChanged(it) }

		binding.tipSwitchToBackgroundBadge.setBadgeModel(BadgeModel.createSwitchToBgImageBadge())

		//initialize with what is on the original post, then track changes via the toggles
		model.draftPost.hasCroppedImage = model.draftPost.originalPost.hasCroppedImage
		// When editing, the aspect ratio is taken from the original post's main image rather than
		// kept from the draft.
		if (model.draftPost.isEditing) model.draftPost.imageAspectRatio = model.draftPost.originalPost.post.mainImageAspectRatio

		setupContentEditor()
	}

	override fun onRenderLayout() { }

	private fun onEmbeddedCloseClicked()
	{
		removeAttachment()
	}

	private fun onCroppedToggleClicked()
	{
		toggleCroppedImage()
	}

	/**
	 * Same action as the cropped toggle: both flip the draft between background and cropped
	 * display.
	 */
	private fun onBackgroundBadgeClicked()
	{
		toggleCroppedImage()
	}

	private fun onRemoveBackgroundClicked()
	{
		removeAttachment()
	}

	private fun onRemoveCroppedClicked()
	{
		removeAttachment()
	}

	private fun onContentTextChanged(editable: Editable)
	{
		val post = model.draftPost

		// The draft is read before this check, but nothing is changed while loading is suppressed.
		if (suppressTextWatcher) return

		binding.contentEditText.run {
			// The draft stores textWithMentionAnchors from the editor, not the raw editable passed
			// to this callback.
			val content = textWithMentionAnchors
			post.updateContent(content)

			// For a poll with a question tag, keep calling appendQuestionMark
			// so it always stays at the end.
			if (post.postType == "poll" && post.questionTag != Tag.empty())
			{
				appendQuestionMark()
			}
		}

		// Resolution starts only while a link is pending and none is resolved, so later keystrokes
		// do not resolve the same link again.
		if (!post.hasResolvedLink && post.hasPendingLink)
		{
			resolveLinkPreview()
		}
	}

	override fun onPopulateView()
	{
		resetAttachments()
		val post = model.draftPost
		val contentEditText = binding.contentEditText

		// Suppress text watcher callbacks
		suppressTextWatcher = true

		// The editor is cleared in both branches, so text from an earlier draft never stays
		// behind.
		if (post.hasContent())
		{
			contentEditText.clear()
			contentEditText.setMentionTextWithEmbeddedLinks(post.content)
			contentEditText.setCursorToEnd()
		}
		else
		{
			contentEditText.clear()
		}

		// Runs before attachments are shown, so colours follow the draft's background state at
		// this point.
		updateTextColors()

		// Re-enable text watcher callbacks
		suppressTextWatcher = false

		// Only one preview is shown: an image wins over a file, and a file wins over a link.
		if (post.hasAnyImage)
		{
			showImageAttachment(post)
		}
		else if (post.hasAnyFile)
		{
			showFileAttachment(post)
		}
		else if (post.hasAnyLink)
		{
			resolveLinkPreview()
		}
	}

	fun clearFocus()
	{
		clearFocus(true)
	}
	
	fun clearFocus(hideKeyboard: Boolean)
	{
		binding.contentEditText.forceClearFocus(hideKeyboard)
	}

	fun focus()
	{
		focus(true)
	}
	
	fun focus(showKeyboard: Boolean)
	{
		binding.contentEditText.forceFocus(showKeyboard)
	}

	fun getMentionText(): MentionsEditable
	{
		return binding.contentEditText.mentionsText
	}

	fun addMentionWithSpace(member: MemberMention)
	{
		binding.contentEditText.run {
			insertMention(member)
			appendSpace()
		}
	}

	fun onSuggestionToggled(display: Boolean)
	{
		// The display flag is not used; the scroll to the cursor runs 500 ms later on the view's
		// message queue.
		rootView.postDelayed({ scrollCursorIntoView() }, 500L)
	}

	private fun scrollCursorIntoView()
	{
		binding.contentEditText.bringPointIntoView(binding.contentEditText.selectionStart)
	}

	private fun resetAttachments()
	{
		clearImage()
		hideAttachmentPreview()
	}

	private fun setupContentEditor()
	{
		binding.contentEditText.run {

			// Android will not restore this editor's text from saved view state; onPopulateView
			// fills it from the draft instead.
			isSaveEnabled = false
			showSoftInputOnFocus = true

			setTokenizer(
				WordTokenizer(
					WordTokenizerConfig.Builder()
						.setThreshold(1)
						.setMaxNumKeywords(3)
						.build()
				)
			)

			setQueryTokenReceiver { handleQueryToken(it) }

			// Hookup the suggestions manager and display appropriate defaults
			setSuggestionsVisibilityManager(object : SuggestionsVisibilityManager {
				override fun displaySuggestions(display: Boolean)
				{
					model.onToggleSuggestions?.accept(display)
				}

				override fun isDisplayingSuggestions(): Boolean
				{
					// With no isShowingSuggestions callback set, suggestions are reported as
					// hidden.
					return model.isShowingSuggestions?.run() ?: false
				}
			})

			setMentionSpanConfig(
				MentionSpanConfig.Builder()
					.setMentionTextColor(Community.current().theme.linkColor)
					.build()
			)
		}
	}

	/**
	 * Sends a query on to onTextEdited only when it has non-blank keywords, starts with the
	 * at-mention symbol and mentions are enabled; otherwise suggestions are hidden. It always
	 * returns an empty list.
	 */
	private fun handleQueryToken(queryToken: QueryToken): List<String>
	{
		if (queryToken.keywords.isNotBlank()
			&& queryToken.tokenString.startsWith(getString(R.string.symbol_at_mention))
			&& model.supportAtMentions)
		{
			model.onTextEdited?.accept(queryToken)
		} else {
			model.onToggleSuggestions?.accept(false)
		}

		return ArrayList()
	}

	private fun resolveLinkPreview()
	{
		val draftPost = model.draftPost
		// Same precedence as onPopulateView: a link is previewed only when no image or file is
		// attached.
		if (!draftPost.hasAnyImage &&
			!draftPost.hasAnyFile &&
			draftPost.hasPendingLink)
		{
			binding.linkSpinner.visible()
			// The spinner shown here is hidden in onLinkResolved whatever the result; the preview
			// is filled only if a link was resolved.
			draftPost.resolveLink(this) { onLinkResolved() }
		}
	}

	private fun onLinkResolved()
	{
		binding.linkSpinner.gone()
		if (model.draftPost.hasResolvedLink)
		{
			embeddedMediaComponent.model
				.populateFromEmbeddedLink(model.draftPost.newLink)
				.markDirty()
		}
	}

	private fun showFileAttachment(post: DraftPost)
	{
		// A newly uploaded asset takes priority over the file already on the post.
		val file = if (post.hasUploadedFileAsset) post.newAsset() else post.existingFile
		embeddedMediaComponent.model
			.populateFromAsset(file)
			.markDirty()
	}

	private fun hideAttachmentPreview()
	{
		binding.attachmentPreviewLayout.root.gone()
	}

	private fun showImageAttachment(post: DraftPost)
	{
		val image = if (post.hasUploadedImageAsset) post.newAsset() else post.existingImage
		// For example, a plain image with hasCroppedImage false becomes the background, while a
		// video thumbnail or hasCroppedImage true is shown inline in postImageview.
		if (!post.hasExistingVideoAttachment && !post.hasCroppedImage)
		{
			setBackgroundImage(image)
		}
		else
		{
			showCroppableImage(image, post)
		}
	}

	private fun showCroppableImage(image: AssetData, post: DraftPost)
	{
		binding.postImageview.visible()
		if (post.hasExistingVideoAttachment)
		{
			binding.playOverlay.visible()
		}
		else //don't show the "switch to background" badge for a video
		{
			// Placed in the else branch, so a video gets the play overlay but never the badge.
			binding.tipSwitchToBackgroundBadge.visible()
		}
		binding.postImageview.load(image.assetUrl)
		binding.tipRemoveCroppedImageButton.visible()
	}

	/**
	 * The background image is passed to the model callback; this component only shows the remove
	 * and switch-to-cropped buttons.
	 */
	private fun setBackgroundImage(image: AssetData)
	{
		model.onSetBgImage?.accept(image)
		binding.tipRemoveBgImageButton.visible()
		binding.tipSwitchToCroppedButton.visible()
	}

	private fun clearImage()
	{
		// Text colours are recomputed after the background callback runs, then every image control
		// is hidden.
		model.onRemoveBgImage?.run()
		updateTextColors()

		binding.run {
			postImageview.setImageDrawable(null)
			postImageview.visible(false)
			tipRemoveBgImageButton.visible(false)
			tipSwitchToCroppedButton.visible(false)
			tipRemoveCroppedImageButton.visible(false)
			tipSwitchToBackgroundBadge.visible(false)
			playOverlay.visible(false)
		}
	}

	private fun toggleCroppedImage()
	{
		// Flip the flag, then redraw: for example, false to true makes showImageAttachment take
		// the showCroppableImage path.
		model.draftPost.hasCroppedImage = !model.draftPost.hasCroppedImage
		clearImage()
		showImageAttachment(model.draftPost)
	}

	private fun updateTextColors()
	{
		val haveBgImage = model.draftPost.hasBackgroundImage

		binding.contentEditText.run {
			setTextColor(if (haveBgImage) MNColor.white else MNColor.black)
			setHintTextColor(if (haveBgImage) MNColor.grey_6 else MNColor.grey_4)
		}
	}

	private fun removeAttachment()
	{
		val post = model.draftPost
		// The flags are read before deleteAttachment, so the branch matches what was attached;
		// with nothing attached, nothing happens.
		val hasImage = post.hasAnyImage
		val hasFile = post.hasAnyFile
		val hasLink = post.hasAnyLink

		if (hasImage)
		{
			post.deleteAttachment()
			// Only the image path resets the image views; files and links just hide the preview
			// layout.
			clearImage()
		}
		else if ((hasFile || hasLink))
		{
			post.deleteAttachment()
			hideAttachmentPreview()
		}
	}

	companion object
}
