/*
 * Reacts to post events on the community channel once the application is ready, parsing every
 * payload as feed-update data and branching on the event name. New event posts refresh a space's
 * unseen-event and live-event state. Updates are broadcast locally, and removals edit the feed on
 * the UI thread.
 */
package com.syrino.android.presenters.network.pusher.events

import android.os.Bundle
import com.syrino.android.appcore.models.spaces.OwnableSpace
import com.syrino.android.extensions.withPostId
import com.syrino.android.features.feed.models.Feed
import com.syrino.android.features.feed.navigation.FeedNavigator
import com.syrino.android.features.feed.screens.PostDetailFragment
import com.syrino.android.managers.app.AppUtil
import com.syrino.android.models.data.User
import com.syrino.android.presenters.network.pusher.RealtimeEvent
import com.syrino.android.presenters.utils.BroadcastUtil
import com.syrino.android.presenters.utils.JsonConverter
import com.syrino.android.views.navigation.FragmentNavigator

class PostActivityEvent : RealtimeEvent() {
    override val events: Array<String>
        get() = arrayOf("new_post", "update_post", "remove_post")

    override fun parseAndProcess(eventName: String, json: String) {
        if (!isApplicationReady()) {
            return
        }

        val data = JsonConverter.deserializeFeedUpdateData(json)

        when (eventName) {
            "new_post" -> {
                // Only a posted event-type post created by someone else counts, and only while its
                // space's feed is in context; a new event posted by the current user changes
                // nothing.
                if (data.status == "posted" && data.postType == "event" && data.creatorId != User.current().id) {
                    if (FeedNavigator.isFeedInContext(data.spaceId, data.spaceType)) {
                        val space = OwnableSpace.get(data.spaceId)
                        space.markEventsUnseen()
                        space.checkForLiveEvents()
                    }
                }
            }

            "update_post" -> {
                (FragmentNavigator.getCurrentFragment() as? PostDetailFragment)?.let {
                    // The broadcast is sent only while a PostDetailFragment is the current
                    // fragment, with the post id carried in the bundle.
                    BroadcastUtil.sendLocalBroadcast("event:data:post_update",
                        Bundle().withPostId(data.postId))
                }
            }

            "remove_post" -> {
                // The feed edit runs on the UI thread, and event posts also make the space check
                // again for live events.
                AppUtil.runOnUiThread {
                    Feed.removeCardByPostId(data.postId)

                    if (data.postType == "event") {
                        OwnableSpace.get(data.spaceId).checkForLiveEvents()
                    }
                }
            }
        }
    }
}
