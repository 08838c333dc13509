package com.syrino.android.features.feed.cards.prompt.profile.introduction

import android.annotation.SuppressLint
import android.view.ViewGroup
import com.syrino.android.extensions.inflater
import com.syrino.android.features.feed.cards.prompt.profile.ProfilePromptSetCard
import com.syrino.android.features.feed.cards.prompt.profile.base.small.SmallIndividualPromptCard
import com.syrino.android.features.feed.cards.prompt.profile.base.small.complete.SmallCompletePromptView
import com.syrino.android.features.feed.cards.prompt.profile.base.small.incomplete.SmallIncompletePromptView
import com.syrino.android.models.json.data.PromptData
import com.syrino.android.presenters.callbacks.MNAction
import com.syrino.android.views.component.BaseComponent
import com.syrino.android.views.component.generic.ViewComponent
import com.syrino.android.views.fragments.AddIntroFragment

/**
 * Small introduction prompt card belonging to a [ProfilePromptSetCard].
 */
@SuppressLint("ViewConstructor")
class SmallIntroPromptCard
(
    prompt : PromptData,
    promptSet : ProfilePromptSetCard
) : SmallIndividualPromptCard(prompt, promptSet)
{
// region MARK: - Overrides

    // State 3 is the complete state; every other state shows the incomplete view
    override fun getComponentForState(state : Int, parent : ViewGroup) : BaseComponent<*, *>
    {
        // The state parameter is ignored; the card's own currentState decides, and there is no
        // transition view at this size.
        return if (currentState == 3)
        {
            ViewComponent(SmallCompletePromptView(parent.context)).apply {
                createView(parent.inflater)
                // Population follows createView so the view's children exist before they are
                // filled from this card.
                wrappedView.populateFromPrompt(this@SmallIntroPromptCard)
            }
        }
        else
        {
            ViewComponent(SmallIncompletePromptView(parent.context)).apply {
                createView(parent.inflater)
                wrappedView.populateFromPrompt(this@SmallIntroPromptCard)
            }
        }
    }

// endregion

// region MARK: - Configure States
// === Incomplete State ========================================================================= //

    override val incompleteTitleClickListener : MNAction = MNAction { addIntroduction() }

//endregion

//region MARK: - Actions

    // Opens the prompt fragment for adding an introduction
    private fun addIntroduction()
    {
        // The prompt fragment is launched through the base card so its result returns to this
        // prompt.
        launchPromptFragment(AddIntroFragment())
    }

    // endregion

}
