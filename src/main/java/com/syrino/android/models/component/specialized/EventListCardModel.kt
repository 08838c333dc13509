/*
 * Binds one event card to the space whose list shows it, and relays taps on the card's more menu
 * to a listener set from outside.
 */
package com.syrino.android.models.component.specialized

import com.syrino.android.models.component.BaseComponentModel
import com.syrino.android.models.data.SpaceInfo
import com.syrino.android.models.data.cards.EventCard
import com.syrino.android.presenters.callbacks.MNCallback
import com.syrino.android.presenters.callbacks.MNConsumer

/**
 * One event of an events list (EventListCardComponent), shown in the context of the space the list
 * belongs to, with a more menu.
 */
class EventListCardModel(var eventModel: EventCard) : BaseComponentModel<EventListCardModel>()
{
    /**
     * The space whose list shows the event; its colours and badges are read against it.
     */
    var spaceContext: SpaceInfo = SpaceInfo.empty()

    var onMoreMenuClickListener: MNConsumer<EventListCardModel>? = null

    /**
     * The listener gets this model itself, so it can read both the event and its space context
     * without keeping its own reference to either.
     */
    fun signalMoreMenuClick()
    {
        MNCallback.safeInvoke(onMoreMenuClickListener, this)
    }
}
