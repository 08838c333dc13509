/*
 * Turns TopicCard feed items into TopicCardComposite components. canBind selects the card type,
 * createComponent builds the composite, and populateComponent sets the feed host and the card on
 * its model.
 */
package com.syrino.android.features.feed.shared

import com.syrino.android.features.feed.cards.space.topic.TopicCard
import com.syrino.android.features.feed.cards.space.topic.TopicCardComposite
import com.syrino.android.features.feed.cards.space.topic.TopicCardModel
import com.syrino.android.features.feed.models.FeedCard
import com.syrino.android.views.adapters.component.ComponentBinder
import com.syrino.android.views.component.BaseComponent

class TopicCardBinder(
    private val host: FeedScreenHost,
) : ComponentBinder<FeedCard> {
    override fun canBind(data: FeedCard) = data is TopicCard

    override fun createComponent(): BaseComponent<*, *> {
        return TopicCardComposite(TopicCardModel())
    }

    override fun populateComponent(component: BaseComponent<*, *>, data: FeedCard) {
        (component as TopicCardComposite).model.apply {
            feedHost = host
            cardModel = data as TopicCard
        }
    }

    /**
     * A label for this binder used when it is printed.
     */
    override fun toString() = "Feed: Topic"
}
