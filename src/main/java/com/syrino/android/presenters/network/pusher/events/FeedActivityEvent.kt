/*
 * Forwards feed_update events to Feed.realtimeFeedUpdate as deserialized feed-update data,
 * together with the event name. Events that arrive before the application is ready are dropped.
 */
package com.syrino.android.presenters.network.pusher.events

import com.syrino.android.features.feed.models.Feed
import com.syrino.android.presenters.network.pusher.RealtimeEvent
import com.syrino.android.presenters.utils.JsonConverter

class FeedActivityEvent : RealtimeEvent() {
    override val events: Array<String>
        get() = arrayOf("feed_update")

    override fun parseAndProcess(eventName: String, json: String) {
        if (!isApplicationReady()) {
            return
        }

        val data = JsonConverter.deserializeFeedUpdateData(json)
        Feed.realtimeFeedUpdate(data, eventName)
    }
}
