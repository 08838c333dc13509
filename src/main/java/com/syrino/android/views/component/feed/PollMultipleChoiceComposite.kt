/*
 * Multiple-choice poll card. It supplies a PollMultipleChoiceComponent inside the shared
 * container, gives it weight 1 so it fills the remaining height, fills it from the card model on
 * each render, and passes each vote to onVoteSubmitted.
 */
package com.syrino.android.views.component.feed

import android.view.ViewGroup
import android.widget.LinearLayout
import com.syrino.android.models.component.content.feed.PollMultipleChoiceCompositeModel
import com.syrino.android.models.component.content.feed.PollMultipleChoiceModel
import com.syrino.android.models.data.cards.PollMultipleChoiceCard
import com.syrino.android.models.json.data.ChoiceData
import com.syrino.android.views.component.content.feed.BasePollComponent
import com.syrino.android.views.component.content.feed.PollMultipleChoiceComponent
import com.syrino.android.views.component.generic.ContainerComponent

class PollMultipleChoiceComposite internal constructor(
    model: PollMultipleChoiceCompositeModel
)
    : PollComposite<PollMultipleChoiceComposite, PollMultipleChoiceCompositeModel,
        PollMultipleChoiceCard>(model)
{
    override fun createPollComponent(container: ContainerComponent): PollMultipleChoiceComponent
    {
        return PollMultipleChoiceComponent(PollMultipleChoiceModel()).apply {
            createView(container.inflater, container.container as ViewGroup)
        }
    }

    override fun renderPollComponent(component: BasePollComponent<*, *>)
    {
        // A component of any other type is hidden instead of rendered.
        if (component !is PollMultipleChoiceComponent)
        {
            component.model.gone()
            return
        }

        // Without params, new LinearLayout params are created at full width and height with weight
        // 1. Otherwise the existing params are cast to LinearLayout.LayoutParams, which throws for
        // any other params type, and only their weight is set.
        if (component.rootView.layoutParams == null)
        {
            component.rootView.layoutParams =
                    LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                              LinearLayout.LayoutParams.MATCH_PARENT,
                                              1f)
        }
        else
        {
            (component.rootView.layoutParams as LinearLayout.LayoutParams).weight = 1f
        }

        // The vote listener is set again on every render, then the model is filled from the card,
        // shown and marked dirty.
        component.setOnVoteListener { component2, data ->
                handleVote(this, component2, data)
            }
            .model.populateFromCardModel(model.cardModel)
            .show()
            .markDirty()
    }

    private fun handleVote(composite: PollMultipleChoiceComposite, component: PollMultipleChoiceComponent, data: ChoiceData)
    {
        composite.onVoteSubmitted(data)
    }
}
