/*
 * Holds an event card for an event info view, together with a detail-mode flag and two optional
 * callbacks. One callback is notified with this model when the state changes, and the other fires
 * on a see-all tap. Each property also has a chained setter that returns this. The @JvmName
 * renames keep the Kotlin property setters from clashing with those Java-visible methods.
 */
package com.syrino.android.models.component.content.feed

import com.syrino.android.models.component.BaseComponentModel
import com.syrino.android.models.data.cards.EventCard
import com.syrino.android.models.json.data.FeedData
import com.syrino.android.presenters.callbacks.MNAction
import com.syrino.android.presenters.callbacks.MNCallback
import com.syrino.android.presenters.callbacks.MNConsumer

class EventInfoModel : BaseComponentModel<EventInfoModel>() {
    var eventCardModel: EventCard = EventCard(FeedData())
        /**
         * Assigning the card, whether directly or through setEventCardModel, also copies its
         * contextTheme into themeContext.
         */
        @JvmName("assignEventCardModel") set(cardModel) {
            field = cardModel

            themeContext = cardModel.contextTheme
        }

    @set:JvmName("assignOnSeeAllClick")
    var onSeeAllClick: MNAction? = null
    @set:JvmName("assignDetailMode")
    var isDetailMode = false

    @set:JvmName("assignOnStateChanged")
    var onStateChanged: MNConsumer<EventInfoModel>? = null

    fun setEventCardModel(cardModel: EventCard): EventInfoModel {
        eventCardModel = cardModel
        return this
    }

    fun setDetailMode(detailMode: Boolean): EventInfoModel {
        isDetailMode = detailMode
        return this
    }

    fun setOnStateChanged(listener: MNConsumer<EventInfoModel>?): EventInfoModel {
        onStateChanged = listener
        return this
    }

    fun setOnSeeAllClick(listener: MNAction?): EventInfoModel {
        onSeeAllClick = listener
        return this
    }

    fun signalStateChanged(): EventInfoModel {
        MNCallback.safeInvoke(onStateChanged, this)
        return this
    }

    fun signalSeeAllClicked() {
        // Does nothing when no see-all listener is set.
        onSeeAllClick?.run()
    }
}
