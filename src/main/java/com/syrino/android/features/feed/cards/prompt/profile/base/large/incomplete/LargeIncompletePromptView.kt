/*
 * Renders the unfinished state of a large profile prompt card. populateFromPrompt copies the
 * card's icon, title, optional subtitle, buttons and theme colors into the inflated layout. The
 * width is always measured with a shared card spec, so this view is the same width as the other
 * prompt card layouts.
 */
package com.syrino.android.features.feed.cards.prompt.profile.base.large.incomplete

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.syrino.android.R
import com.syrino.android.databinding.ProfilePromptViewLargeIncompleteBinding
import com.syrino.android.extensions.paintColor
import com.syrino.android.extensions.paintStrokeColorDp
import com.syrino.android.extensions.toggleVisibilityWithAction
import com.syrino.android.features.feed.cards.prompt.profile.base.IndividualProfilePromptCard
import com.syrino.android.features.feed.cards.prompt.profile.base.large.LargeIndividualPromptCard

class LargeIncompletePromptView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    /**
     * The layout is inflated straight into this FrameLayout and exposed, so the child views can be
     * reached through this binding.
     */
    val b = ProfilePromptViewLargeIncompleteBinding.inflate(LayoutInflater.from(context), this, true)

    /**
     * The parent's width spec is dropped in favor of the fixed card spec, while the height spec
     * passes through unchanged.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(IndividualProfilePromptCard.WIDTH_MEASURE_SPEC, heightMeasureSpec)
    }

    fun populateFromPrompt(card: LargeIndividualPromptCard) {
        b.iconImageview.apply {
            setImageResource(card.incompleteIconResId)
            paintColor(card.theme.linkColor)
        }

        // The border's stroke uses the 3dp dimension and is tinted with the same link color as the
        // icon.
        b.iconImageviewBorder.drawable.paintStrokeColorDp(R.dimen.pixel_3dp, card.theme.linkColor)

        b.builderTextview.apply {
            setTextAsHtml(card.incompleteTitle)
            setTextColor(card.incompleteTitleTextColor)
        }

        // A blank subtitle, either empty or whitespace only, is hidden rather than shown as an
        // empty line.
        b.builderSecondaryTextview.toggleVisibilityWithAction(card.incompleteSubtitle.isNotBlank()) {
            it.text = card.incompleteSubtitle
            it.setTextColor(card.incompleteSubtitleTextColor)
        }

        b.primaryButton.apply {
            background.paintColor(card.theme.buttonColor)
            setTextColor(card.theme.textOnButtonColor)
            setActionWithTitle(card.incompletePrimaryAction)
        }

        // The secondary button is shown only when the card supplies a secondary action.
        b.secondaryButton.toggleVisibilityWithAction(card.incompleteSecondaryAction != null) {
            it.setButtonFromStyle(830)
            it.setActionWithTitle(card.incompleteSecondaryAction!!)
        }
    }
}
