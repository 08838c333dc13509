package com.syrino.android.models.component.content.feed

import com.syrino.android.R
import com.syrino.android.extensions.getDp
import com.syrino.android.models.data.cards.EventCard

class EventCompositeModel : PostCardCompositeModel<EventCompositeModel, EventCard>() {
    // The stored value is ignored; the height only depends on the main image and detail mode.
    override var minimumHeight: Int = 0
        get() = if (cardModel.hasMainImage() && feedHost.isHostDetailMode) {
            getDp(R.dimen.pixel_400dp)
        } else {
            0
        }
}
