/*
 * Keeps the session-wide realtime channels: the current user's private channel, the community's
 * private feed channel and its presence channel. Each is stored in sessionChannels by name, given
 * its listeners, then handed to Realtime. Extra private channels opened by
 * registerPrivateEventListener go into the same map, so unregisterSessionChannels tears them down
 * along with the others. Because that method empties the map, a later registerSessionChannels call
 * starts over.
 */
package com.syrino.android.presenters.network.pusher

import com.syrino.android.models.data.Community
import com.syrino.android.models.data.User
import com.syrino.android.presenters.network.pusher.events.FeedActivityEvent
import com.syrino.android.presenters.network.pusher.events.LiveActivityEvent
import com.syrino.android.presenters.network.pusher.events.PostActivityEvent
import com.syrino.android.presenters.network.pusher.events.PresenceEvent
import com.syrino.android.presenters.network.pusher.events.UserActivityEvent
import timber.log.Timber

object RealtimeSession {
    /**
     * Channels keyed by channel name; these are the only channels this object will later
     * unregister or attach listeners to.
     */
    private val sessionChannels = mutableMapOf<String, RealtimeChannel>()

    @JvmStatic
    fun registerSessionChannels() {
        Timber.d("Registering Session-Global Channels...")
        // Any held channel, including one added earlier by registerPrivateEventListener, makes
        // this return before anything is created.
        if (sessionChannels.isNotEmpty()) {
            Timber.w("Session channels being registered multiple times!")
            return
        }

        val userChannel = RealtimeChannel.createPrivate(User.current().channelName.orEmpty())
        Timber.d("Registering User Channel Event Listener...")
        sessionChannels[userChannel.channelName] = userChannel
        userChannel.registerEventListener(UserActivityEvent())
        Realtime.register(userChannel)

        val networkChannel = RealtimeChannel.createPrivate(Community.current().channelName)
        Timber.d("Registering Network Channel Event Listener...")
        sessionChannels[networkChannel.channelName] = networkChannel
        networkChannel.registerEventListener(FeedActivityEvent())
        networkChannel.registerEventListener(PostActivityEvent())
        networkChannel.registerEventListener(LiveActivityEvent())
        Realtime.register(networkChannel)

        val presenceChannel = RealtimeChannel.createPresence(Community.current().presenceChannelName)
        Timber.d("Registering Presence Channel Event Listener...")
        sessionChannels[presenceChannel.channelName] = presenceChannel
        presenceChannel.registerPresenceListener(PresenceEvent(presenceChannel.channelName))
        Realtime.register(presenceChannel)
    }

    @JvmStatic
    fun unregisterSessionChannels() {
        Timber.d("Unregistering Session Channels...")
        sessionChannels.values.forEach { channel ->
            Timber.d("...Session Channel: ${channel.channelName}")
            channel.unregisterChannel()
        }
        // Clearing after teardown lets registerSessionChannels pass its guard again.
        sessionChannels.clear()
    }

    @JvmStatic
    fun registerPrivateEventListener(channelName: String, event: RealtimeEvent, addChannel: Boolean = true, userAuth: Boolean = true) {
        // A new private channel is created only when Realtime does not know the name and
        // addChannel is true. Otherwise the listener goes only to a channel already held here, and
        // nothing is attached when none is held.
        if (!Realtime.isChannelRegistered(channelName) && addChannel) {
            val channel = RealtimeChannel.createPrivate(channelName, userAuth)
            sessionChannels[channelName] = channel
            Realtime.register(channel)
        }

        sessionChannels[channelName]?.registerEventListener(event)
    }

    @JvmStatic
    fun unregisterPrivateEventListener(channelName: String, event: RealtimeEvent, removeEmptyChannel: Boolean = true) {
        sessionChannels[channelName]?.let { channel ->
            channel.unregisterEventListener(event)

            // The channel is dropped only once its last listener is gone and removeEmptyChannel
            // allows it.
            if (!channel.hasEvents && removeEmptyChannel) {
                channel.unregisterChannel()
            }
        }
    }
}
