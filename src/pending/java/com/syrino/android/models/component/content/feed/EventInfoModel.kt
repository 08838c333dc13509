package com.syrino.android.models.component.content.feed

import com.syrino.android.models.component.BaseComponentModel
import com.syrino.android.models.data.cards.EventCard
import com.syrino.android.models.json.data.FeedData
import com.syrino.android.presenters.callbacks.MNAction
import com.syrino.android.presenters.callbacks.MNCallback
import com.syrino.android.presenters.callbacks.MNConsumer

class EventInfoModel : BaseComponentModel<EventInfoModel>() {
    /**
     * A placeholder card built from empty FeedData, so the property is never null before a real
     * card arrives.
     */
    var eventCardModel: EventCard = EventCard(FeedData())
        set(cardModel) {
            field = cardModel

            // Each new card also replaces themeContext, so the view's theme follows the card.
            themeContext = cardModel.contextTheme
        }

    var onSeeAllClick: MNAction? = null
    var isDetailMode = false

    var onStateChanged: MNConsumer<EventInfoModel>? = null

    /**
     * Returns this so callers can chain after notifying; nothing happens if onStateChanged was not
     * set.
     */
    fun signalStateChanged(): EventInfoModel {
        MNCallback.safeInvoke(onStateChanged, this)
        return this
    }

    fun signalSeeAllClicked() {
        onSeeAllClick?.run()
    }
}
