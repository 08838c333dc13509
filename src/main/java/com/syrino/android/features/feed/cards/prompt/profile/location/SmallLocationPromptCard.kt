/*
 * Builds the small feed card that prompts the user to set a location. It picks a completed or
 * incomplete small view and wires the incomplete view's title tap to the profile editor. Each view
 * is created, inflated and then filled from this card, so populateFromPrompt reads this card's
 * overridden properties.
 */
package com.syrino.android.features.feed.cards.prompt.profile.location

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
import com.syrino.android.views.fragments.profile.ProfileEditFragment

class SmallLocationPromptCard(prompt: PromptData, promptSet: ProfilePromptSetCard) : SmallIndividualPromptCard(prompt, promptSet) {

    override fun getComponentForState(
        state: Int,
        parent: ViewGroup
    ): BaseComponent<*, *> {
        // State 3 is the completed prompt
        return if (currentState == 3) {
            // The choice reads currentState, and any value other than 3 falls through to the
            // incomplete view.
            ViewComponent(SmallCompletePromptView(parent.context)).apply {
                createView(parent.inflater)
                wrappedView.populateFromPrompt(this@SmallLocationPromptCard)
            }
        } else {
            ViewComponent(SmallIncompletePromptView(parent.context)).apply {
                createView(parent.inflater)
                wrappedView.populateFromPrompt(this@SmallLocationPromptCard)
            }
        }
    }

    /**
     * This is a getter, so it reads locationEditAction, declared below, at call time, after that
     * field has been initialised during construction.
     */
    override val incompleteTitleClickListener get() = locationEditAction

    private val locationEditAction = MNAction {
        openLocationEditor()
    }

    private fun openLocationEditor() {
        ProfileEditFragment
            .create(31)
            .show()
    }
}
