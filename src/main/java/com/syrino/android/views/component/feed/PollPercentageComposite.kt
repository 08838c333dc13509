/*
 * Builds and renders the percentage-style poll view for a poll composite. createPollComponent
 * makes a PollPercentageComponent with a fresh model and inflates it into the given container.
 * renderPollComponent then gives it an equal layout weight, routes its votes to onVoteSubmitted,
 * fills its model from the composite's card and host, and shows it. A component of any other type
 * is hidden instead.
 */
package com.syrino.android.views.component.feed

import android.view.ViewGroup
import android.widget.LinearLayout
import com.syrino.android.models.component.content.feed.PollPercentageCompositeModel
import com.syrino.android.models.component.content.feed.PollPercentageModel
import com.syrino.android.models.data.cards.PollPercentageCard
import com.syrino.android.models.json.data.ChoiceData
import com.syrino.android.views.component.content.feed.BasePollComponent
import com.syrino.android.views.component.content.feed.PollPercentageComponent
import com.syrino.android.views.component.generic.ContainerComponent

class PollPercentageComposite(
    model: PollPercentageCompositeModel
) : PollComposite<PollPercentageComposite, PollPercentageCompositeModel, PollPercentageCard>(model)
{
    override fun createPollComponent(container: ContainerComponent): PollPercentageComponent
    {
        val component = PollPercentageComponent(PollPercentageModel())
        component.createView(container.inflater, container.container)
        return component
    }

    override fun renderPollComponent(component: BasePollComponent<*, *>)
    {
        (component as? PollPercentageComponent)?.let { percentComponent ->

            if (percentComponent.rootView.layoutParams == null)
            {
                percentComponent.rootView.layoutParams = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    1.0f)
            } else
            {
                (percentComponent.rootView.layoutParams as LinearLayout.LayoutParams).weight = 1.0f
            }

            // Each vote goes through forwardVote, which drops the component and passes only the
            // chosen ChoiceData to onVoteSubmitted.
            percentComponent.setOnVoteListener { it, choice -> forwardVote(it, choice)}

            val percentModel = percentComponent.model
            percentModel.populateFromCardModel(model.cardModel)
            percentModel.feedHost = model.feedHost
            percentModel.show()

            // This is called only after the card data, host and visibility are all set on the
            // model.
            percentModel.markDirty()
        } ?: run {
            // Any component that is not a PollPercentageComponent has its model set to gone rather
            // than rendered.
            component.model.gone()
        }
    }

    private fun forwardVote(component: PollPercentageComponent, choice: ChoiceData)
    {
        onVoteSubmitted(choice)
    }
}
