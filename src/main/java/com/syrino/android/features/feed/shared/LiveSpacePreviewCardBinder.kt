/*
 * Turns LiveSpacePreviewCard feed items into LiveSpacePreviewPromptComposite components. canBind
 * selects the card type, createComponent builds a fresh composite with its own model, and
 * populateComponent gives that composite the feed host and the card.
 */
package com.syrino.android.features.feed.shared

import com.syrino.android.features.feed.cards.prompt.live.LiveSpacePreviewCard
import com.syrino.android.features.feed.cards.prompt.live.LiveSpacePreviewPromptComposite
import com.syrino.android.features.feed.cards.prompt.live.LiveSpacePreviewPromptCompositeModel
import com.syrino.android.features.feed.models.FeedCard
import com.syrino.android.views.adapters.component.ComponentBinder
import com.syrino.android.views.component.BaseComponent

class LiveSpacePreviewCardBinder(
    private val host: FeedScreenHost,
) : ComponentBinder<FeedCard> {
    override fun canBind(data: FeedCard) = data is LiveSpacePreviewCard

    override fun createComponent(): BaseComponent<*, *> {
        return LiveSpacePreviewPromptComposite(LiveSpacePreviewPromptCompositeModel())
    }

    override fun populateComponent(component: BaseComponent<*, *>, data: FeedCard) {
        // Both casts assume the adapter passes only components from createComponent and data
        // accepted by canBind; anything else throws ClassCastException.
        val composite = component as LiveSpacePreviewPromptComposite

        composite.model.feedHost = host
        (composite.model as LiveSpacePreviewPromptCompositeModel).cardModel = data as LiveSpacePreviewCard
    }

    /**
     * A label for this binder used when it is printed.
     */
    override fun toString() = "Feed: Live Video Prompt"
}
