/*
 * Carries the single event that a small event card shows. It starts with an event wrapped around
 * an empty EventData until setEvent swaps one in and returns the model for chaining.
 */
package com.syrino.android.models.component.content

import com.syrino.android.models.component.BaseComponentModel
import com.syrino.android.models.data.Event
import com.syrino.android.models.json.data.EventData

/**
 * One event shown as a small card (MiniEventCardComponent).
 */
class MiniEventCardModel : BaseComponentModel<MiniEventCardModel>()
{
    var event: Event = Event(EventData())
        private set

    fun setEvent(event: Event): MiniEventCardModel
    {
        this.event = event
        return this
    }
}
