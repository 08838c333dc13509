/*
 * Hosts a single TopicCardComponent inside a space card and connects it to the card model. Layout
 * init first wires the child model's change listener and click handler, then creates the child's
 * view and adds it. Populate copies the card model's spaceInfo into the child before populating
 * it, and render just delegates. A change reported by the child triggers notifyChange on the card
 * model, and a click triggers handlePrimaryNavigation.
 */
package com.syrino.android.features.feed.cards.space.topic

import android.view.View
import com.syrino.android.extensions.layoutInflater
import com.syrino.android.features.feed.cards.space.BaseSpaceCardComponent
import com.syrino.android.features.feed.cards.space.SpaceCard
import com.syrino.android.models.data.SpaceInfo
import com.syrino.android.presenters.callbacks.MNConsumer

class TopicCardComposite(model: TopicCardModel
) : BaseSpaceCardComponent<TopicCardComposite, TopicCardModel, SpaceCard>(model) {

    /**
     * Assigned in onInitializeLayout, so onRenderLayout and onPopulateView must not run before it.
     */
    private lateinit var topicCardComponent: TopicCardComponent
    private val topicCardComponentModel = TopicCardComponentModel()

    override fun onSetupComponents() {}

    override fun onInitializeLayout(view: View) {
        topicCardComponentModel.apply {
            onChangeListener = MNConsumer(this@TopicCardComposite::onSpaceInfoChanged)
            setOnClickHandler(this@TopicCardComposite::onCardClicked)
        }
        topicCardComponent = TopicCardComponent(topicCardComponentModel).apply {
            createView(view.layoutInflater)
        }
        addComponent(topicCardComponent)
    }

    private fun onSpaceInfoChanged(spaceInfo: SpaceInfo) {
        // The spaceInfo argument is not used, because the card model refreshes from its own state.
        model.cardModel.notifyChange()
    }

    private fun onCardClicked(componentModel: TopicCardComponentModel) {
        model.handlePrimaryNavigation()
    }

    override fun onRenderLayout() {
        topicCardComponent.renderLayout()
    }

    override fun onPopulateView() {
        // Copied before populateView so the child renders the card's current spaceInfo.
        topicCardComponent.model.spaceInfo = model.cardModel.spaceInfo
        topicCardComponent.populateView()
    }
}
