/*
 * Snapshots an event card's RSVP state into read-only fields: the saved response, the going, maybe
 * and no counts, and whether the user may respond. Call updateFromModel again to refresh them.
 */
package com.syrino.android.models.component.content.feed

import com.syrino.android.models.component.BaseComponentModel
import com.syrino.android.models.data.cards.EventCard

class EventRSVPModel : BaseComponentModel<EventRSVPModel>() {
    /**
     * Stays "none" until updateFromModel copies in the event's response.
     */
    var savedResponse: String = "none"
        private set
    var goingCount: Int = 0
        private set
    var maybeCount: Int = 0
        private set
    var noCount: Int = 0
        private set
    var shouldDimGoingMaybeOptions: Boolean = false
        private set

    fun updateFromModel(model: EventCard): EventRSVPModel {
        savedResponse = model.event.response
        goingCount = model.event.yesCount
        maybeCount = model.event.maybeCount
        noCount = model.event.noCount
        // Inverted, so the options are dimmed exactly when the event says the user cannot RSVP.
        shouldDimGoingMaybeOptions = !model.event.canUserRsvp
        return this
    }

    companion object {
        fun createFromModel(model: EventCard): EventRSVPModel {
            return EventRSVPModel().updateFromModel(model)
        }
    }
}
