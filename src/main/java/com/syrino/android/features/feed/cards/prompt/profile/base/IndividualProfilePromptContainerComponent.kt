/*
 * Hosts one prompt card inside a grey rounded box and swaps its child view whenever the card
 * reports a state change. Each update rebuilds the child from scratch and animates it by comparing
 * the previous state with the new one.
 */
package com.syrino.android.features.feed.cards.prompt.profile.base

import android.view.ViewGroup
import com.syrino.android.R
import com.syrino.android.extensions.ColorPainter
import com.syrino.android.extensions.getDrawable
import com.syrino.android.features.feed.cards.prompt.profile.base.IndividualProfilePromptCard.PromptState
import com.syrino.android.models.utils.MNColor
import com.syrino.android.presenters.callbacks.MNConsumer
import com.syrino.android.views.component.BaseCompositeComponent

class IndividualProfilePromptContainerComponent(model: IndividualProfilePromptContainerModel)
    :
    BaseCompositeComponent<IndividualProfilePromptContainerComponent, IndividualProfilePromptContainerModel>(model)
{
    /**
     * Starts at NONE, so the first update to INITIAL slides at the right edge.
     */
    private var lastState = PromptState.NONE

    override fun onSetupComponents()
    {
        rootView.background =
            getDrawable(R.drawable.rounded_rectangle_3dp_fill)
                .also { ColorPainter.paintColor(it, MNColor.grey_2) }
    }

    override fun onPopulateView()
    {
        // Replaces whatever listener the card held, because the card keeps only one.
        model.card.stateChangeListener = MNConsumer { refreshState(it) }
        updateState()
    }

    override fun onRenderLayout()
    {

    }

    private fun refreshState(state: Int) = updateState()

    private fun updateState()
    {
        val state = model.card.currentState
        // The animation is computed before lastState is overwritten; swapping these lines would
        // compare a state with itself and always give null.
        val animation = PromptState.getAnimationForTransition(lastState, state)
        lastState = state
        clearAllComponents()
        val component = model.card.getComponentForCurrentState(rootView as ViewGroup)
        component.createView(inflater)
        addComponent(component, -1, animation)
    }
}
