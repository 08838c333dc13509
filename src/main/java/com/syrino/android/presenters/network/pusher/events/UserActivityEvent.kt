/*
 * Turns realtime user-activity events into local model updates. parseAndProcess ignores every
 * event until the application reports ready, then picks a branch by event name, deserializes the
 * JSON payload with JsonConverter and passes it to the user, notification, feed, space, course or
 * conversation store. The coursework toggle does the most work: it flags new coursework for the
 * space, starts a full course fetch and sends two local broadcasts carrying the space id.
 * HeaderActivityToggleObserver listens for the second of these broadcasts.
 */
package com.syrino.android.presenters.network.pusher.events

import android.os.Bundle

import com.syrino.android.appcore.models.spaces.OwnableSpace
import com.syrino.android.appcore.navigation.SpaceContext
import com.syrino.android.extensions.withSpaceId
import com.syrino.android.features.feed.models.Feed
import com.syrino.android.features.feed.navigation.FeedNavigator
import com.syrino.android.models.data.User
import com.syrino.android.models.data.chat.Conversations
import com.syrino.android.models.json.data.CourseContentTinyData
import com.syrino.android.models.json.data.CourseProgressData
import com.syrino.android.models.json.data.ListData
import com.syrino.android.models.json.data.space.CourseData
import com.syrino.android.presenters.NotificationManager
import com.syrino.android.presenters.network.CommandError
import com.syrino.android.presenters.network.pusher.RealtimeEvent
import com.syrino.android.presenters.utils.BroadcastUtil
import com.syrino.android.presenters.utils.CourseHelper
import com.syrino.android.presenters.utils.JsonConverter

class UserActivityEvent : RealtimeEvent() {

    /**
     * Every name here has a matching branch in parseAndProcess, so a name and its branch must be
     * added or removed together.
     */
    override val events = arrayOf(
            "feed_seen",
            "events_seen",
            "past_due_subscriptions_updated",
            "new_persistent_notification",
            "toggle_coursework_available",
            "update_persistent_notification",
            "update_conversation_unread_count")

    override fun parseAndProcess(eventName: String, json: String) {
        // An event that arrives before the app is ready is dropped, not queued, and nothing here
        // replays it.
        if (!isApplicationReady()) return

        // A name with no branch does nothing. For past_due_subscriptions_updated the payload is
        // never read: the current user is refreshed from the server instead.
        when (eventName) {
            "past_due_subscriptions_updated" -> User.current().refresh(::onUserRefreshed, ::onUserRefreshFailed)
            "new_persistent_notification", "update_persistent_notification" -> {
                // The payload is stored first and then announced, so listeners woken by the
                // broadcast already see the added or updated entry.
                val notificationDataMap = JsonConverter.deserializeNotificationDataMap(json)
                NotificationManager.addOrUpdateNotification(notificationDataMap)
                NotificationManager.broadcastNotificationUpdate()
            }
            "feed_seen" -> {
                val feedUpdateData = JsonConverter.deserializeFeedUpdateData(json)
                Feed.realtimeFeedUpdate(feedUpdateData, eventName)
            }
            "events_seen" -> {
                val feedUpdateData = JsonConverter.deserializeFeedUpdateData(json)
                // The events are marked seen only if that space's feed is in context; otherwise
                // the payload is discarded.
                if (FeedNavigator.isFeedInContext(feedUpdateData.spaceId, feedUpdateData.spaceType)) {
                    OwnableSpace.get(feedUpdateData.spaceId).markEventsSeen()
                }
            }
            "toggle_coursework_available" -> {
                // The feed-update shape is reused here because only its spaceId is read.
                val courseData = JsonConverter.deserializeFeedUpdateData(json)
                // This return leaves parseAndProcess entirely, so a space that is not in context
                // gets no flag, no fetch and no broadcast.
                if (!SpaceContext.isSpaceInContext(courseData.spaceId)) return

                //fetch course
                CourseHelper.setHasNewCoursework(courseData.spaceId, true)
                // The flag is set before the fetch starts, so
                // HeaderActivityToggleObserver.hasNewActivity reports the coursework right away
                // rather than waiting for the fetch to finish.
                CourseHelper.fetchAllCourseData(null, courseData.spaceId, ::onCourseDataFetched, ::onCourseFetchFailed)

                BroadcastUtil.sendLocalBroadcast("event:data:coursework_activity",
                        Bundle().withSpaceId(courseData.spaceId))

                // HeaderActivityToggleObserver compares this bundle's space id with its own before
                // it refreshes the header indicator.
                BroadcastUtil.sendLocalBroadcast("event:data:header_activity",
                        Bundle().withSpaceId(courseData.spaceId))
            }
            "update_conversation_unread_count" -> {
                // The unread counts in the map are passed whole to Conversations.
                val notificationUnreadCountMap = JsonConverter.deserializeNotificationUnreadCountMap(json)
                Conversations.updateFromRealtime(notificationUnreadCountMap)
            }
        }
    }

    private fun onUserRefreshed() {

    }

    private fun onUserRefreshFailed(error: CommandError) {

    }

    private fun onCourseDataFetched(progressData: CourseProgressData,
                                    courseData: CourseData,
                                    listData: ListData<CourseContentTinyData>) {

    }

    private fun onCourseFetchFailed(error: CommandError) {

    }
}
