/*
 * Renders the composer toolbar: photo, file and tag buttons plus a member-mention suggestion list.
 * Button taps open an image chooser dialog, the system file picker through the full-screen
 * container dialog, or a tag picker fragment. Chosen files go back through the model's
 * onImagePicked and onFilePicked callbacks. Mention queries arrive through searchForMention, are
 * debounced on a main-thread handler and searched by MentionMemberAdapter, whose results show or
 * hide the list and report that through the model. onInitializeLayout must run setupMentions
 * before searchForMention is used, because the lateinit runner and adapter are set there.
 */
package com.syrino.android.features.composer.toolbar

import android.app.Activity
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.view.View
import com.linkedin.android.spyglass.tokenization.QueryToken
import com.syrino.android.R
import com.syrino.android.databinding.ComposerToolbarBinding
import com.syrino.android.extensions.toDebugString
import com.syrino.android.extensions.getDrawable
import com.syrino.android.extensions.visible
import com.syrino.android.managers.app.AppUtil
import com.syrino.android.models.data.Community
import com.syrino.android.models.data.FileInfo
import com.syrino.android.models.data.MemberMention
import com.syrino.android.models.data.Tag
import com.syrino.android.models.utils.IdFactory
import com.syrino.android.presenters.callbacks.MNOptional
import com.syrino.android.views.adapters.MentionMemberAdapter
import com.syrino.android.views.component.BaseComponent
import com.syrino.android.views.dialogs.TagPickerFragment
import com.syrino.android.views.dialogs.component.FullScreenContainerDialog
import com.syrino.android.views.navigation.FragmentNavigator
import com.syrino.android.views.utils.DialogUtil
import timber.log.Timber

class ComposerToolbarComponent(
    model: ComposerToolbarComponentModel
) : BaseComponent<ComposerToolbarComponent, ComposerToolbarComponentModel>(model) {
    override fun getLayoutResource(): Int = R.layout.composer_toolbar

    /**
     * Main-looper handler used only to debounce mention searches; searchForMention clears all its
     * pending posts before posting a new one.
     */
    private val handler = Handler(Looper.getMainLooper())
    private lateinit var mentionsRunner: Runnable
    /**
     * Latest query token, read by runMentionSearch when the delayed runner fires, so only the
     * newest token is searched.
     */
    private lateinit var mentionsQuery: QueryToken
    private lateinit var mentionsAdapter: MentionMemberAdapter

    /**
     * Bound from rootView on the first use of binding, so that use must come after the layout
     * exists.
     */
    private val bindingLazy = lazy { ComposerToolbarBinding.bind(rootView) }
    private val binding get() = bindingLazy.value

    override fun onRenderLayout() {}

    override fun onInitializeLayout(view: View) {
        setupMentions()

        binding.photoButton.setOnClickListener { onPhotoClicked() }
        binding.fileButton.setOnClickListener { onFileClicked() }
        binding.tagButton.setOnClickListener { onTagClicked() }
    }

    override fun onPopulateView() {
        // Tag button visibility follows the model flag and is refreshed each time the view is
        // populated.
        binding.tagButton.visible(model.isTagFeatureEnabled)
    }

    /**
     * View Handlers
     */
    private fun onPhotoClicked() = showImageChooser()

    private fun onFileClicked() = openFilePicker()

    private fun onTagClicked() = openTagPicker()

    /**
     * Click Handlers
     */

    private fun showImageChooser() {
        DialogUtil.showImageChooserDialog(::onImageChosen)
        AppUtil.hideKeyboard()
    }

    private fun openFilePicker() {
        val intent = Intent(Intent.ACTION_GET_CONTENT).apply {
            addCategory(Intent.CATEGORY_OPENABLE)
            type = "*/*"
        }

        // Fresh request code for each pick; onActivityResult compares the returned code against
        // it, so results for other requests are ignored.
        val requestCode = IdFactory.generateActivityResultRequestCode()
        // With no container dialog instance, no handler is set and the picker is not opened.
        FullScreenContainerDialog.getInstance()?.apply {
            // Registered before startActivityForResult so the result has a route back; the lambda
            // captures this call's requestCode.
            setActivityResultHandler { resultRequestCode, resultCode, data ->
                onActivityResult(requestCode, resultRequestCode, resultCode, data)
            }

            startActivityForResult(intent, requestCode)
        }
    }

    private fun openTagPicker() {
        (when {
            // An existing topic tag is passed to the picker; otherwise a placeholder sends control
            // to the first branch below, which calls newInstance without a tag.
            model.draftPost.hasTopicTag() -> model.draftPost.topicTag
            else -> Tag.createTopicPlaceholder()
        }.let { tag ->
            when {
                // The space id is the owning space tag's id when the draft has one, otherwise the
                // current community's id.
                tag.isTopicPlaceholder -> TagPickerFragment.newInstance(
                    model.draftPost,
                    if (model.draftPost.hasOwningSpaceTag) model.draftPost.owningSpaceTag.id else Community.current().id,
                    1
                )

                else -> TagPickerFragment.newInstance(
                    model.draftPost,
                    if (model.draftPost.hasOwningSpaceTag) model.draftPost.owningSpaceTag.id else Community.current().id,
                    tag,
                    1
                )
            }
        }).also { FragmentNavigator.showFragmentForResult(it) }

        AppUtil.hideKeyboard()
    }

    /**
     * Mentions
     */
    private fun setupMentions() {
        mentionsRunner = Runnable { runMentionSearch() }
        mentionsAdapter = MentionMemberAdapter(subscriptionContext).apply {
            setOnSearchResultHandler(::onMentionResults)
            setOnResultSelectedHandler(::onMentionSelected)
        }

        binding.mentionsRecycler.adapter = mentionsAdapter
        binding.mentionsShadow.background = getDrawable(R.drawable.gradient_background_shadow_dark)
    }

    fun toggleMentions(show: Boolean) {
        binding.mentionsLayout.visible(show)
        // View visibility, model flag and callback change together; onMentionResults calls this to
        // hide the list when a search finds nobody.
        model.mentionsToggled = show
        model.onSuggestionsToggled?.accept(show)
    }

    fun searchForMention(query: QueryToken) {
        mentionsQuery = query

        // Cancels any pending search: with keystrokes 200 ms apart, only the query posted after
        // the last keystroke runs, 500 ms later.
        handler.removeCallbacksAndMessages(null)
        handler.postDelayed(mentionsRunner, 500)
    }

    /**
     * Callbacks
     */

    private fun onImageChosen(optFile: MNOptional<FileInfo>) {
        // An empty optional fires no callback.
        optFile.value?.let { model.onImagePicked?.accept(it) }
    }

    private fun onActivityResult(requestCode: Int, resCode: Int?, result: Int?, intent: Intent?) {
        Timber.d("Got Activity Result: $resCode, $result, ${intent.toDebugString()}")
        // Skips results with no intent, a null request code or one different from this picker's
        // code.
        if (intent != null && resCode != null && resCode == requestCode) {
            if (result != null && result == Activity.RESULT_OK) {
                // When FileInfo.fromUri yields null, no callback fires.
                FileInfo.fromUri(intent.data)?.let { file -> model.onFilePicked?.accept(file) }
            }
        }
    }

    private fun runMentionSearch() {
        // Keywords are trimmed first; queries the adapter predicts will return nothing are
        // skipped, leaving the list as it is.
        mentionsQuery.keywords.trim().toString().let { query ->
            if (!mentionsAdapter.predictablyEmptyResult(query)) {
                // Shown before results arrive; onMentionResults hides it again if the search
                // returns no members.
                toggleMentions(true)
                mentionsAdapter.beginSearch(query)
            }
        }
    }

    private fun onMentionResults(users: List<MemberMention>) = toggleMentions(users.isNotEmpty())

    private fun onMentionSelected(mention: MemberMention) {
        model.onSuggestionSelected?.accept(mention)
    }
}
