/*
 * Large bio prompt card that picks one of three large views for the card's current state and fills
 * it from this card. While incomplete it shows a quote icon, a primary action that opens the
 * add-bio screen set to save on the server, and a secondary action that opens the current user's
 * profile. Each call to getComponentForState builds a new view component; nothing is kept between
 * calls or states.
 */
package com.syrino.android.features.feed.cards.prompt.profile.bio

import android.view.ViewGroup

import com.syrino.android.R
import com.syrino.android.extensions.getInflater
import com.syrino.android.features.feed.cards.prompt.profile.ProfilePromptSetCard
import com.syrino.android.features.feed.cards.prompt.profile.base.large.LargeIndividualPromptCard
import com.syrino.android.features.feed.cards.prompt.profile.base.large.complete.LargeCompletePromptView
import com.syrino.android.features.feed.cards.prompt.profile.base.large.incomplete.LargeIncompletePromptView
import com.syrino.android.features.feed.cards.prompt.profile.base.large.transition.LargeTransitionPromptView
import com.syrino.android.models.data.ActionWithTitle
import com.syrino.android.models.json.data.PromptData
import com.syrino.android.views.component.BaseComponent
import com.syrino.android.views.component.generic.ViewComponent
import com.syrino.android.views.fragments.AddMiniBioFragment
import com.syrino.android.views.fragments.profile.ProfileFragment

class LargeBioPromptCard(
    prompt: PromptData,
    promptSet: ProfilePromptSetCard
) : LargeIndividualPromptCard(prompt,promptSet)
{
    override val incompleteIconResId = R.drawable.quote_24
    override val incompletePrimaryAction = ActionWithTitle(R.string.add_bio) {
        showAddBioFragment(prompt)
    }
    override val incompleteSecondaryAction = ActionWithTitle(R.string.go_to_profile) {
        openCurrentUserProfile()
    }

    /**
     * Switches on the card's currentState property. Each branch wraps a new view, runs createView
     * with the parent's inflater, then populates the wrapped view from this card.
     */
    override fun getComponentForState(
        @TransitionState state: Int,
        parent: ViewGroup
    ): BaseComponent<*, *>
    {
        val context = parent.context

        // 3: complete, 2: transition, otherwise incomplete
        when (currentState)
        {
            3 ->
            {
                return ViewComponent(LargeCompletePromptView(context)).apply {
                    createView(parent.getInflater())
                    (wrappedView as LargeCompletePromptView)
                        .populateFromPrompt(this@LargeBioPromptCard)
                }
            }
            2 ->
            {
                return ViewComponent(LargeTransitionPromptView(context)).apply {
                    createView(parent.getInflater())
                    (wrappedView as LargeTransitionPromptView)
                        .populateFromPrompt(this@LargeBioPromptCard)
                }
            }
            else ->
            {
                // Any value other than 3 or 2, including an unexpected one, falls back to the
                // incomplete view.
                return ViewComponent(LargeIncompletePromptView(context)).apply {
                    createView(parent.getInflater())
                    (wrappedView as LargeIncompletePromptView)
                        .populateFromPrompt(this@LargeBioPromptCard)
                }
            }
        }
    }

    companion object
    {

        // Lives in the companion, so the primary action passes in the prompt instead of this
        // helper reading it from the card.
        private fun showAddBioFragment(prompt: PromptData) = AddMiniBioFragment().apply {
            setSaveOnServer(true)
            setPrompt(prompt)
        }.show()

        private fun openCurrentUserProfile() {
            ProfileFragment.createForCurrentUser().show()
        }
    }
}
