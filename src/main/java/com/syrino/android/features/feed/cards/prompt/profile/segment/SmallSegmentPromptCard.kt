/*
 * Shows the small feed prompt card for the user's segment, in only two forms, complete and
 * incomplete. getComponentForState picks and fills the matching view, and tapping the title of the
 * incomplete card opens segment search.
 */
package com.syrino.android.features.feed.cards.prompt.profile.segment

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
import com.syrino.android.views.fragments.SearchSegmentFragment

class SmallSegmentPromptCard(prompt: PromptData, promptSet: ProfilePromptSetCard) :
    SmallIndividualPromptCard(prompt, promptSet) {

    /**
     * Created once with the card, and runs launchSearchSegment on this card each time the
     * incomplete title is tapped.
     */
    override val incompleteTitleClickListener: MNAction = MNAction { launchSearchSegment(this) }

    /**
     * Only state 3 gives the complete view. Every other value, including 2, gives the incomplete
     * view, because this card has no transition view. The view is created with the parent's
     * inflater before populateFromPrompt fills it.
     */
    override fun getComponentForState(state: Int, parent: ViewGroup): BaseComponent<*, *> {
        val component: BaseComponent<*, *>

        if (state == 3) {
            val view = SmallCompletePromptView(context = parent.context)
            val completeComponent = ViewComponent(view)
            completeComponent.createView(parent.inflater)
            completeComponent.wrappedView.populateFromPrompt(this)
            component = completeComponent
        } else {
            val view = SmallIncompletePromptView(context = parent.context)
            val incompleteComponent = ViewComponent(view)
            incompleteComponent.createView(parent.inflater)
            incompleteComponent.wrappedView.populateFromPrompt(this)
            component = incompleteComponent
        }

        return component
    }

    /**
     * Opens a new SearchSegmentFragment through the card's launchPromptFragment.
     */
    private fun launchSearchSegment(card: SmallSegmentPromptCard) {
        card.launchPromptFragment(SearchSegmentFragment())
    }
}
