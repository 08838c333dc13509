/*
 * Applies live-space broadcast and audience events to the in-memory LiveSpace and the feed,
 * switching on the event name inside a UI-thread block. Each branch deserializes its own payload
 * type, and the safe casts skip any space that is not a LiveSpace.
 */
package com.syrino.android.presenters.network.pusher.events

import com.syrino.android.appcore.models.spaces.LiveSpace
import com.syrino.android.appcore.models.spaces.Space
import com.syrino.android.extensions.isEqualAny
import com.syrino.android.features.feed.models.Feed
import com.syrino.android.managers.app.AppUtil
import com.syrino.android.presenters.network.pusher.RealtimeEvent
import com.syrino.android.presenters.utils.JsonConverter

class LiveActivityEvent : RealtimeEvent() {
    override val events: Array<String>
        get() = arrayOf("live_space_broadcast_started", "live_space_broadcast_stopped", "user_join", "user_leave")

    // Realtime events arrive off the UI thread; the live space's observers (its screen's player) are on it.
    override fun parseAndProcess(eventName: String, json: String) = AppUtil.runOnUiThread {
        when {
            // A stopped broadcast removes the preview from the feed of data.spaceId, then notifies
            // the space looked up by data.id.
            eventName == "live_space_broadcast_stopped" -> JsonConverter.deserializeLiveVideoUpdateData(json).let { data ->
                Feed.getFeedInstanceForSpace(data.spaceId)?.removeLiveSpacePreview()
                (Space.get(data.id) as? LiveSpace)?.notifyPropertyChanged(1)
            }

            eventName == "live_space_broadcast_started" -> JsonConverter.deserializeLiveSpaceData(json).let { data -> (Space.get(data.id) as? LiveSpace)?.isActive = data.isActive }

            // Join and leave share one payload type, and the event name is passed on so that
            // updateFromRealtime can tell them apart.
            eventName.isEqualAny("user_join", "user_leave") -> {
                JsonConverter.deserializeLiveVideoUserUpdateData(json).let { data ->
                    (Space.get(data.spaceId) as? LiveSpace).also { it?.updateFromRealtime(eventName, data) }
                }
            }
        }
    }
}
