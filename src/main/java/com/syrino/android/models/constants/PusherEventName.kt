/*
 * Holds the event name strings used with Pusher channels. They cover typing, feed and post
 * changes, notifications, messages, live spaces, installation confirmation and coursework. The
 * values are wire names, and several differ from their constant names.
 */
package com.syrino.android.models.constants

import kotlin.annotation.AnnotationRetention

@Retention(AnnotationRetention.SOURCE)
annotation class PusherEventName
{
    companion object
    {
        // The client- prefix follows Pusher's rule for client events, which clients trigger
        // directly on private or presence channels.
        const val USER_START_TYPING = "client-user_start_typing"
        const val USER_STOP_TYPING = "client-user_stop_typing"
        const val FEED_UPDATE = "feed_update"
        const val FEED_SEEN = "feed_seen"
        // The wire names put the verb first, "remove_post" and "update_post", while the constants
        // read REMOVED_POST and UPDATED_POST.
        const val REMOVED_POST = "remove_post"
        const val NEW_POST = "new_post"
        const val UPDATED_POST = "update_post"
        const val NEW_PERSISTENT_NOTIFICATION = "new_persistent_notification"
        const val UPDATE_PERSISTENT_NOTIFICATION = "update_persistent_notification"
        const val UPDATE_CONVERSATION_UNREAD_COUNT = "update_conversation_unread_count"
        const val NEW_MESSAGE = "new_message"
        const val REMOVE_MESSAGE = "remove_message"
        const val EVENTS_SEEN = "events_seen"
        const val PAST_DUE_UPDATED = "past_due_subscriptions_updated"
        const val LIVE_SPACE_STARTED = "live_space_broadcast_started"
        const val LIVE_SPACE_STOPPED = "live_space_broadcast_stopped"
        // These two events carry no live_space prefix on the wire, unlike the started and stopped
        // events.
        const val LIVE_SPACE_USER_JOIN = "user_join"
        const val LIVE_SPACE_USER_LEAVE = "user_leave"
        const val INSTALLATION_CONFIRMED = "confirmed"
        const val NEW_COURSEWORK_AVAILABLE = "new_coursework"
        const val TOGGLE_COURSEWORK_AVAILABLE = "toggle_coursework_available"

        const val WILDCARD = ""
    }
}
