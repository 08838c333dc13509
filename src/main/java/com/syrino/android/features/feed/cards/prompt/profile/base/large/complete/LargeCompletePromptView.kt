/*
 * Draws the complete state of a large profile prompt from a LargeIndividualPromptCard.
 * populateFromPrompt resets the image to a checked circle, sets the saved texts and fills an
 * avatar bar of suggested members. It also binds the card's optional actions and always binds a
 * next button. Nothing stops populateFromPrompt from running more than once on the same view, so
 * the avatar bar is attached only once and every listener is set again on each call.
 */
package com.syrino.android.features.feed.cards.prompt.profile.base.large.complete

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.syrino.android.R
import com.syrino.android.databinding.ProfilePromptViewLargeCompleteBinding
import com.syrino.android.extensions.getString
import com.syrino.android.extensions.paintColor
import com.syrino.android.extensions.visible
import com.syrino.android.features.feed.cards.prompt.profile.base.IndividualProfilePromptCard
import com.syrino.android.features.feed.cards.prompt.profile.base.large.LargeIndividualPromptCard
import com.syrino.android.models.component.generic.AvatarBarModel
import com.syrino.android.models.data.ActionWithTitle
import com.syrino.android.models.data.shared.Avatar
import com.syrino.android.presenters.callbacks.MNAction
import com.syrino.android.presenters.callbacks.MNBiConsumer
import com.syrino.android.presenters.callbacks.MNCallback
import com.syrino.android.views.component.generic.AvatarBarComponent
import com.syrino.android.views.fragments.profile.ProfileFragment
import com.syrino.android.views.populators.ProgressButtonViewPopulator
import com.syrino.android.views.ui.CustomTextView

/**
 * The complete state of a large profile prompt: a checked circle, what was saved, the suggested
 * members that share it when the card has some, the card's actions and a button to move on to the
 * next prompt.
 */
class LargeCompletePromptView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    /**
     * Inflated into this FrameLayout and attached to it when the view is constructed.
     */
    val b = ProfilePromptViewLargeCompleteBinding.inflate(LayoutInflater.from(context), this, true)

    /**
     * Made on first populate, over the included image layout.
     */
    private val buttonPopulator by lazy { ProgressButtonViewPopulator(b.builderCompleteImageView.root) }
    private val avatarBar = AvatarBarComponent(AvatarBarModel())

    /**
     * Sized like the other large prompt views, whatever the parent asks.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The width spec is fixed by IndividualProfilePromptCard; only the height comes from the
        // parent.
        super.onMeasure(IndividualProfilePromptCard.WIDTH_MEASURE_SPEC, heightMeasureSpec)
    }

    fun populateFromPrompt(card: LargeIndividualPromptCard) {
        // The progress bar is hidden so the image shows the finished state.
        buttonPopulator
            .setImageSize(R.dimen.large_profile_prompt_image_size)
            .showProgressBar(false)
            .showImage(true)
            .setCompletedCheckedCircle()

        b.builderCompletePrimaryTextView.setTextAsHtml(card.completeTitle)

        // A blank subtitle hides its view, but the text is still set.
        b.builderCompleteSecondaryTextView.visible(card.completeSubtitle.isNotBlank())
        b.builderCompleteSecondaryTextView.setTextAsHtml(card.completeSubtitle)

        val suggestedMembers = card.completeSuggestedMembersModel
        // Shown only for a non-null model whose source is not empty; a non-null empty model is
        // still fed to the bar, just hidden.
        b.suggestedMembers.root.visible(suggestedMembers != null && !suggestedMembers.isSourceEmpty())
        if (suggestedMembers != null) {
            // Attached once; later calls reuse the bar and only swap the values in its model.
            if (!avatarBar.hasRootView()) avatarBar.attachRootView(b.suggestedMembers.root)
            avatarBar.model.apply {
                dataSource = suggestedMembers
                showFullName = true
                // Tapping an avatar opens that member's profile.
                onAvatarClickListener = MNBiConsumer { _, avatar -> onAvatarClicked(avatar) }
            }
            avatarBar.renderAndPopulate()
        }

        val primaryAction = card.completePrimaryAction
        b.primaryButton.visible(primaryAction != null)
        if (primaryAction != null) {
            // Only the primary button takes the card's theme colors.
            b.primaryButton.background.paintColor(card.theme.buttonColor)
            b.primaryButton.setTextColor(card.theme.textOnButtonColor)
            b.primaryButton.setActionWithTitle(primaryAction)
        }

        val secondaryAction = card.completeSecondaryAction
        b.secondaryButton.visible(secondaryAction != null)
        if (secondaryAction != null) bindAction(b.secondaryButton, secondaryAction)

        // Done with this prompt: it leaves the set, and the next one shows.
        bindAction(b.nextButton, ActionWithTitle(getString(R.string.next), MNAction { card.promptSet.dynamicRemovePrompt(card) }))
    }

    /**
     * Sets a new listener, replacing any earlier action on the same button.
     */
    private fun bindAction(view: CustomTextView, action: ActionWithTitle) {
        view.text = action.title
        view.setOnClickListener { MNCallback.safeInvoke(action.action) }
    }

    private fun onAvatarClicked(avatar: Avatar) {
        ProfileFragment.createForUser(avatar.id).show()
    }
}
