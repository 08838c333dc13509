/*
 * Shows a placeholder card whose message includes the string form of the card model. Setup builds
 * the container and the placeholder component, fixing the message text at that moment. Each
 * populate then only re-attaches that same component.
 */
package com.syrino.android.views.component.feed

import com.syrino.android.extensions.layoutInflater
import com.syrino.android.models.component.content.feed.UnimplementedCardModel
import com.syrino.android.models.data.cards.PostCard
import com.syrino.android.views.component.generic.UnimplementedComponent

/**
 * Shows a placeholder message naming a card model that has no dedicated composite.
 */
class UnimplementedCardComposite(
    model: UnimplementedCardModel,
) : PostCardComposite<UnimplementedCardComposite, UnimplementedCardModel, PostCard>(model) {

    private lateinit var component: UnimplementedComponent


    override fun onSetupComponents() {
        super.onSetupComponents()

        val inflater = rootView.layoutInflater

        /*****************************************************
         ******************* CREATE ELEMENTS *****************
         *****************************************************/
        createAndAddContainer()

        // The message is built once from cardModel as it is at setup, and later populates reuse
        // it.
        component = UnimplementedComponent.create(
            buildUnknownCardMessage()
        )
        component.createView(inflater)
    }

    override fun onPopulateView() {
        // Clearing before adding keeps exactly one child, however many times populate runs.
        containerComponent.clearChildren()
        containerComponent.addChild(component)
    }

    private fun buildUnknownCardMessage(): String {
        return "Unknown Card Model: ${model.cardModel}"
    }

    override fun onRenderLayout() {
        // No specific layout needed for this card.
    }
}
