/*
 * Small bio prompt card with two looks: the complete view when currentState is 3, and the
 * incomplete title line otherwise. Each one is built new on every call. Tapping the incomplete
 * title hands a new add-bio fragment to launchPromptFragment.
 */
package com.syrino.android.features.feed.cards.prompt.profile.bio

import android.view.ViewGroup

import com.syrino.android.extensions.getInflater
import com.syrino.android.features.feed.cards.prompt.profile.ProfilePromptSetCard
import com.syrino.android.features.feed.cards.prompt.profile.base.small.SmallIndividualPromptCard
import com.syrino.android.features.feed.cards.prompt.profile.base.small.complete.SmallCompletePromptView
import com.syrino.android.features.feed.cards.prompt.profile.base.small.incomplete.SmallIncompletePromptView
import com.syrino.android.models.json.data.PromptData
import com.syrino.android.presenters.callbacks.MNAction
import com.syrino.android.views.component.BaseComponent
import com.syrino.android.views.component.generic.ViewComponent
import com.syrino.android.views.fragments.AddMiniBioFragment

class SmallBioPromptCard(
    prompt: PromptData,
    promptSet: ProfilePromptSetCard
) : SmallIndividualPromptCard(prompt, promptSet)
{
    // State 3 is the complete state
    override fun getComponentForState(
        @TransitionState state: Int,
        parent: ViewGroup
    ): BaseComponent<*, *> = if (currentState == 3)
    {
        // The complete view checks the card's transition state itself, so it may show a loading
        // spinner before the saved message.
        ViewComponent(SmallCompletePromptView(parent.context)).apply {
            createView(parent.getInflater())
            (wrappedView as SmallCompletePromptView).populateFromPrompt(this@SmallBioPromptCard)
        }
    }
    else
    {
        ViewComponent(SmallIncompletePromptView(parent.context)).apply {
            createView(parent.getInflater())
            (wrappedView as SmallIncompletePromptView).populateFromPrompt(this@SmallBioPromptCard)
        }
    }

    /**
     * A new fragment is made on each tap, so no screen state carries over between launches.
     */
    override val incompleteTitleClickListener = MNAction {
        launchPromptFragment(AddMiniBioFragment())
    }
}
