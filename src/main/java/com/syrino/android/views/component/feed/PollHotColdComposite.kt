/*
 * Hot/cold poll card. It supplies a PollHotColdComponent inflated into the shared container, fills
 * it from the card model on each render, and passes each vote to the base class's onVoteSubmitted.
 */
package com.syrino.android.views.component.feed

import android.view.ViewGroup
import com.syrino.android.models.component.content.feed.PollHotColdCompositeModel
import com.syrino.android.models.component.content.feed.PollHotColdModel
import com.syrino.android.models.data.cards.PollHotColdCard
import com.syrino.android.models.json.data.ChoiceData
import com.syrino.android.views.component.content.feed.BasePollComponent
import com.syrino.android.views.component.content.feed.PollHotColdComponent
import com.syrino.android.views.component.generic.ContainerComponent

class PollHotColdComposite internal constructor(model: PollHotColdCompositeModel)
    : PollComposite<PollHotColdComposite, PollHotColdCompositeModel, PollHotColdCard>(model)
{
    override fun createPollComponent(container: ContainerComponent): PollHotColdComponent
    {
        return PollHotColdComponent(PollHotColdModel()).apply {
            // The widget is inflated with the container's view as parent, so it takes that
            // parent's layout params.
            createView(container.inflater, container.container as ViewGroup)
        }
    }

    override fun renderPollComponent(component: BasePollComponent<*, *>)
    {
        // A component of any other type is hidden instead of rendered.
        if (component !is PollHotColdComponent)
        {
            component.model.gone()
            return
        }

        // The listener is set again on every render and forwards the chosen choice to the base
        // class's once-only vote gate.
        component.setOnVoteListener { component: PollHotColdComponent, data: ChoiceData ->
                handleVote(this, component, data)
            }

        component.model.apply {
            populateFromCardModel(this@PollHotColdComposite.model.cardModel)
            setFeedHost(this@PollHotColdComposite.model.feedHost)
            show()
            markDirty()
        }
    }

    private fun handleVote(composite: PollHotColdComposite, component: PollHotColdComponent, data: ChoiceData)
    {
        composite.onVoteSubmitted(data)
    }
}
