/*
 * Turns NonMemberCard feed items into NonSpaceMemberCardComposite components. canBind selects the
 * card type, createComponent builds the composite, and populateComponent sets the feed host and
 * the card on its model.
 */
package com.syrino.android.features.feed.shared

import com.syrino.android.features.feed.cards.space.nonmember.NonMemberCard
import com.syrino.android.features.feed.cards.space.nonmember.NonSpaceMemberCardComposite
import com.syrino.android.features.feed.cards.space.nonmember.NonSpaceMemberCardModel
import com.syrino.android.features.feed.models.FeedCard
import com.syrino.android.views.adapters.component.ComponentBinder
import com.syrino.android.views.component.BaseComponent

class NonSpaceMemberCardBinder(
    private val host: FeedScreenHost,
) : ComponentBinder<FeedCard> {
    override fun canBind(data: FeedCard) = data is NonMemberCard

    override fun createComponent(): BaseComponent<*, *> {
        return NonSpaceMemberCardComposite(NonSpaceMemberCardModel())
    }

    override fun populateComponent(component: BaseComponent<*, *>, data: FeedCard) {
        (component as NonSpaceMemberCardComposite).model.apply {
            feedHost = host
            cardModel = data as NonMemberCard
        }
    }

    /**
     * A label for this binder used when it is printed.
     */
    override fun toString() = "Feed: Space Non Member"
}
