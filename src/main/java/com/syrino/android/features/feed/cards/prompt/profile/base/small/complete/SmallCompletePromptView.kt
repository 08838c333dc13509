/*
 * Renders the completed state of a small prompt card: either a loading spinner while the card is
 * in its transition state, or an animated check with a saved message. A transition ends by
 * clearing the card's transition flag and calling populateFromPrompt again, so the second pass
 * takes the completed branch. The card's transitionAction can decide when that happens; otherwise
 * a one-second post does it. Tapping the saved message asks the prompt set to remove this card.
 */
package com.syrino.android.features.feed.cards.prompt.profile.base.small.complete

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout

import com.syrino.android.R
import com.syrino.android.databinding.ProfilePromptViewSmallCompleteBinding
import com.syrino.android.extensions.gone
import com.syrino.android.extensions.getStringTemplate
import com.syrino.android.extensions.safePost
import com.syrino.android.features.feed.cards.prompt.profile.base.IndividualProfilePromptCard
import com.syrino.android.features.feed.cards.prompt.profile.base.small.SmallIndividualPromptCard
import com.syrino.android.models.data.ActionWithTitle
import com.syrino.android.presenters.callbacks.MNAction
import com.syrino.android.views.populators.ProgressButtonViewPopulator

class SmallCompletePromptView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : FrameLayout(context, attrs)
{
    private val binding = ProfilePromptViewSmallCompleteBinding
        .inflate(LayoutInflater.from(context), this, true)

    /**
     * Built on first use and wraps the included image view from the binding, so each populate call
     * reuses the same populator.
     */
    private val buttonPopulator by lazy { ProgressButtonViewPopulator(binding.smallBuilderCompleteImageView.root) }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int)
    {
        //Force the desired view width.
        super.onMeasure(IndividualProfilePromptCard.WIDTH_MEASURE_SPEC, heightMeasureSpec)
    }

    fun populateFromPrompt(card: SmallIndividualPromptCard)
    {
        // Resets the button to its base look on every call, because the transition path calls this
        // method a second time on the same view.
        buttonPopulator.setImageSize(R.dimen.pixel_30dp)
            .showProgressBar(false)
            .setProgressBarSize(R.dimen.pixel_19dp)
            .setProgressBarColorId(R.color.white)

        if (card.isTransitionState)
        {
            buttonPopulator.showProgressBar(true)
            binding.smallBuilderCompleteTextView.setActionWithTitle(
                ActionWithTitle(R.string.loading) { }
            )
            binding.smallBuilderNextPrompt.gone()

            val clearAndPopulate = MNAction {
                // Clearing the flag before re-populating keeps the second call out of this branch,
                // so it does not loop.
                card.clearTransitionState(false)
                populateFromPrompt(card)
            }

            // Without a transition action, finish the transition after a short delay
            card.transitionAction?.accept(clearAndPopulate)
                ?: binding.root.safePost({ clearAndPopulate.run() }, 1000L)
            // Return early so the check animation and saved message only appear once the
            // transition has finished.
            return
        }

        buttonPopulator.setCheckedCircleAnimation()
            .startImageAnimation {
                buttonPopulator.setCompletedCheckedCircle()
            }

        binding.smallBuilderCompleteTextView.setActionWithTitle(
            ActionWithTitle(
                text = R.string.info_saved_template.getStringTemplate(card.prompt.getItemTypeText()),
                action = { card.promptSet.dynamicRemovePrompt(card) }
            )
        )

        binding.smallBuilderNextPrompt.gone()
    }
}
