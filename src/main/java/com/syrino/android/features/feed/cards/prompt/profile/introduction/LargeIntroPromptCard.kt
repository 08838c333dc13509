package com.syrino.android.features.feed.cards.prompt.profile.introduction

import android.annotation.SuppressLint
import android.view.ViewGroup
import com.syrino.android.R
import com.syrino.android.extensions.inflater
import com.syrino.android.features.feed.cards.prompt.profile.ProfilePromptSetCard
import com.syrino.android.features.feed.cards.prompt.profile.base.large.LargeIndividualPromptCard
import com.syrino.android.features.feed.cards.prompt.profile.base.large.complete.LargeCompletePromptView
import com.syrino.android.features.feed.cards.prompt.profile.base.large.incomplete.LargeIncompletePromptView
import com.syrino.android.features.feed.cards.prompt.profile.base.large.transition.LargeTransitionPromptView
import com.syrino.android.models.data.ActionWithTitle
import com.syrino.android.models.json.data.PromptData
import com.syrino.android.views.component.BaseComponent
import com.syrino.android.views.component.generic.ViewComponent
import com.syrino.android.views.fragments.AddIntroFragment
import com.syrino.android.views.fragments.profile.ProfileFragment

/**
 * Large introduction prompt card belonging to a [ProfilePromptSetCard].
 */
@SuppressLint("ViewConstructor")
class LargeIntroPromptCard
(
    prompt : PromptData,
    promptSet : ProfilePromptSetCard
) : LargeIndividualPromptCard(prompt, promptSet)
{
// region MARK: - Overrides

    override val incompleteIconResId : Int = R.drawable.quote_24

    // Picks the view by the card's current state: 2 is transition, 3 is complete, anything else is incomplete
    override fun getComponentForState(state : Int, parent : ViewGroup) : BaseComponent<*, *>
    {
        // The state parameter is ignored and the card's own currentState decides, so callers
        // cannot force a different view by passing another value.
        return when (currentState)
        {
            // State 2 is the transition view shown between incomplete and complete.
            2 -> ViewComponent(LargeTransitionPromptView(parent.context)).apply {
                createView(parent.inflater)
                // Population follows createView so the wrapped view's children exist when they are
                // filled from this card.
                wrappedView.populateFromPrompt(this@LargeIntroPromptCard)
            }
            3 -> ViewComponent(LargeCompletePromptView(parent.context)).apply {
                createView(parent.inflater)
                wrappedView.populateFromPrompt(this@LargeIntroPromptCard)
            }
            else -> ViewComponent(LargeIncompletePromptView(parent.context)).apply {
                createView(parent.inflater)
                wrappedView.populateFromPrompt(this@LargeIntroPromptCard)
            }
        }
    }

// endregion

// region MARK: - Configure States
// === Incomplete State ========================================================================= //

    override val incompletePrimaryAction : ActionWithTitle =
        ActionWithTitle(R.string.add_introduction) { addIntroduction() }

    // The secondary action leaves the feed for the current user's profile instead of opening the
    // introduction editor.
    override val incompleteSecondaryAction : ActionWithTitle =
        ActionWithTitle(R.string.go_to_profile) { showCurrentUserProfile() }

//endregion

//region MARK: - Actions

    // Opens the prompt fragment for adding an introduction
    private fun addIntroduction()
    {
        // The prompt fragment is launched through the base card so the result feeds back into this
        // card's prompt.
        launchPromptFragment(AddIntroFragment())
    }

    // Shows the profile fragment of the currently logged in user
    private fun showCurrentUserProfile()
    {
        // The profile opened is always the logged in user's, whichever member the feed shows.
        ProfileFragment.createForCurrentUser().show()
    }

// endregion

}
