/*
 * Turns MemberCard feed items into SpaceMemberCardComposite components. canBind selects the card
 * type, createComponent builds the composite, and populateComponent sets the feed host and the
 * card on its model.
 */
package com.syrino.android.features.feed.shared

import com.syrino.android.features.feed.cards.space.member.MemberCard
import com.syrino.android.features.feed.cards.space.member.SpaceMemberCardComposite
import com.syrino.android.features.feed.cards.space.member.SpaceMemberCardModel
import com.syrino.android.features.feed.models.FeedCard
import com.syrino.android.views.adapters.component.ComponentBinder
import com.syrino.android.views.component.BaseComponent

class SpaceMemberCardBinder(
    private val host: FeedScreenHost,
) : ComponentBinder<FeedCard> {
    override fun canBind(data: FeedCard) = data is MemberCard

    override fun createComponent(): BaseComponent<*, *> {
        return SpaceMemberCardComposite(SpaceMemberCardModel())
    }

    override fun populateComponent(component: BaseComponent<*, *>, data: FeedCard) {
        (component as SpaceMemberCardComposite).model.apply {
            feedHost = host
            cardModel = data as MemberCard
        }
    }

    /**
     * A label for this binder used when it is printed.
     */
    override fun toString() = "Feed: Space Member"
}
