/*
 * Plays a loading-then-success transition for a large profile prompt. populateFromPrompt puts the
 * button into a spinning state and builds a completion callback. The card's transitionAction
 * decides when that callback runs; without one, it runs after 1000 ms. The callback hides the
 * spinner and plays a check-circle animation, and when that animation ends, the card's transition
 * state is cleared 2000 ms later.
 */
package com.syrino.android.features.feed.cards.prompt.profile.base.large.transition

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.RelativeLayout
import com.syrino.android.R
import com.syrino.android.databinding.LoadingButtonLayoutBinding
import com.syrino.android.extensions.safePost
import com.syrino.android.features.feed.cards.prompt.profile.base.IndividualProfilePromptCard
import com.syrino.android.features.feed.cards.prompt.profile.base.large.LargeIndividualPromptCard
import com.syrino.android.presenters.callbacks.MNAction
import com.syrino.android.views.populators.ProgressButtonViewPopulator

class LargeTransitionPromptView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : RelativeLayout(context, attrs) {

    val b = LoadingButtonLayoutBinding.inflate(LayoutInflater.from(context), this, true)

    /**
     * The populator is created on first use and then shared, so the spinner set up in
     * populateFromPrompt is the same one that playCompletionAnimation hides.
     */
    private val buttonPopulator by lazy { ProgressButtonViewPopulator(b.root) }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(IndividualProfilePromptCard.WIDTH_MEASURE_SPEC, heightMeasureSpec)
    }

    fun populateFromPrompt(card: LargeIndividualPromptCard) {
        buttonPopulator
            .setImageSize(R.dimen.large_profile_prompt_image_size)
            .setProgressBarSize(R.dimen.large_profile_prompt_image_size)
            .setProgressBarColorId(R.color.placeholder)
            .showImage(false)
            .showProgressBar(true)

        val action = MNAction { playCompletionAnimation(card) }

        // Without a transition handler on the card, run the completion after a fixed delay
        val transitionAction = card.transitionAction
        if (transitionAction == null) {
            b.root.safePost({ action.run() }, 1000L)
        } else {
            // The card's handler receives the callback and controls when, or whether, the
            // completion animation runs.
            transitionAction.accept(action)
        }
    }

    private fun playCompletionAnimation(card: LargeIndividualPromptCard) {
        buttonPopulator
            .showProgressBar(false)
            .setCheckedCircleAnimation()
            .startImageAnimation {
                // The clear is scheduled only after the check animation has finished, so the
                // success mark stays visible before the card leaves the transition state.
                scheduleTransitionClear(card)
            }
    }

    private fun scheduleTransitionClear(card: LargeIndividualPromptCard) {
        b.root.safePost({ card.clearTransitionState() }, 2000L)
    }
}
