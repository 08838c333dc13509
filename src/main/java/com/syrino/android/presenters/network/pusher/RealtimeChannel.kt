/*
 * Wraps one Pusher channel: it holds the name, subscription kind and auth kind set by its factory
 * methods, and it serves as the Pusher listener that passes events to RealtimeEvent handlers by
 * event name and presence changes to PresenceEvent handlers. Build one with createPublic,
 * createPrivate or createPresence, then hand it to Realtime.register, which subscribes it and
 * calls attachChannelInstance. Listeners added before that step are subscribed through eventNames,
 * and those added after it are bound directly on the attached channel. unregisterChannel clears
 * the event handlers and removes the channel from Realtime.
 */
package com.syrino.android.presenters.network.pusher

import com.syrino.android.extensions.iff
import com.syrino.android.presenters.network.pusher.events.PresenceEvent
import com.pusher.client.channel.Channel
import com.pusher.client.channel.PresenceChannel
import com.pusher.client.channel.PresenceChannelEventListener
import com.pusher.client.channel.PrivateChannel
import com.pusher.client.channel.PrivateChannelEventListener
import com.pusher.client.channel.PusherEvent
import com.pusher.client.channel.User
import timber.log.Timber

class RealtimeChannel private constructor() : PresenceChannelEventListener, PrivateChannelEventListener
{
    // Handlers per event name; a name stays in the map only while at least one handler is listed,
    // which keeps eventNames limited to names in use.
    private val eventListeners = mutableMapOf<String, MutableList<RealtimeEvent>>()
    // Presence handlers; each presence callback filters them by channelName, so only handlers
    // whose channelName matches the callback's channel run.
    private val presenceListeners = mutableListOf<PresenceEvent>()
    private var channelInstance: Channel? = null

    var channelName = ""
        private set

    // 0 = public, 1 = private, 2 = presence
    var channelType = -1
        private set

    // 0 = none, 1 = application, 2 = user
    var authType = 0
        private set

    // A copy of the current event names; Realtime.register subscribes with these names.
    val eventNames get() = eventListeners.keys.toTypedArray()
    val hasEvents get() = eventListeners.any()

    override fun onUsersInformationReceived(channelName: String?, users: MutableSet<User>?)
    {
        users?.let {
            // Every user in the initial list goes to every matching handler with true, the same
            // flag used for a newly subscribed user.
            val presences = presenceListeners.filter { it.channelName == channelName }
            for (user in it) presences.forEach {
                it.parseAndProcess(true, user)
            }
        }

        Timber.d("Pusher User Information Received: Channel: $channelName; Users: $users")
    }

    override fun userSubscribed(channelName: String?, user: User?)
    {
        val presences = presenceListeners.filter { it.channelName == channelName }
        user?.let {
            Timber.d("Pusher User Subscribed: Channel: $channelName; User: $it")
            presences.forEach {
                it.parseAndProcess(true, user)
            }
        }
    }

    override fun userUnsubscribed(channelName: String?, user: User?)
    {
        val presences = presenceListeners.filter { it.channelName == channelName }
        user?.let {
            Timber.d("Pusher User Unsubscribed: Channel: $channelName; User: $it")
            presences.forEach {
                // false marks a user who left, while true marks a present user.
                it.parseAndProcess(false, user)
            }
        }
    }

    override fun onAuthenticationFailure(message: String?, ex: Exception?)
    {
        Timber.v("Pusher Authentication Failure: $message; Exception: $ex")
    }

    override fun onSubscriptionSucceeded(channelName: String?)
    {
        Timber.v("Pusher Subscription Succeeded. Channel: $channelName")
    }

    override fun onEvent(event: PusherEvent?)
    {
        event?.let { pusherEvent ->
            Timber.d("PUSHER EVENT: Channel: ${pusherEvent.channelName}, Event: ${pusherEvent.eventName}, Data: ${pusherEvent.data}")
            // Events with no handler list are dropped; each handler gets the event name and raw
            // data string, in registration order.
            eventListeners[pusherEvent.eventName]?.let { listeners ->
                for (listener in listeners) listener.parseAndProcess(pusherEvent.eventName, pusherEvent.data)
            }
        } ?: Timber.w("Pusher Event was null (???)")
    }

    fun attachChannelInstance(channel: Channel)
    {
        channelInstance = channel
    }

    fun registerEventListener(event: RealtimeEvent)
    {
        for (eventName in event.events)
        {
            // Each of the handler's event names gets its own list entry. Binding on the attached
            // channel makes names registered after subscribing reach onEvent; before attachment
            // only the map changes, and register subscribes with these names.
            if (!eventListeners.containsKey(eventName)) eventListeners[eventName] = mutableListOf()
            eventListeners[eventName]?.add(event)

            channelInstance?.bind(eventName, this)
        }
    }

    fun unregisterEventListener(event: RealtimeEvent)
    {
        for (eventName in event.events)
        {
            eventListeners[eventName]?.let {
                it.remove(event)

                // When the last handler for a name is removed, the name is unbound and dropped, so
                // eventNames no longer reports it.
                if (!it.any())
                {
                    channelInstance?.unbind(eventName, this)
                    eventListeners.remove(eventName)
                }
            }
        }
    }

    fun registerPresenceListener(event: PresenceEvent)
    {
        // Presence handlers are accepted only on presence-type channels; once a channel is
        // attached, a new handler is seeded with the channel's current users.
        if (channelType == 2)
        {
            presenceListeners.add(event)
            (channelInstance as? PresenceChannel)?.let {
                event.initialize(it.users)
            }
        }
        else Timber.w("Attempted to register a presence listener in a non-presence type channel!")

    }

    fun unregisterPresenceListener(event: PresenceEvent)
    {
        presenceListeners.remove(event)
    }

    fun unregisterChannel()
    {
        eventListeners.clear()
        // Realtime.unregister then unsubscribes the whole channel by name and removes it from the
        // registry.
        Realtime.unregister(channelName)
    }

    // Only private or presence instances send client events; on a public or unattached instance
    // this does nothing, and an IllegalStateException from trigger is caught and ignored.
    fun triggerEvent(trigger: RealtimeTrigger)
    {
        try
        {
            (channelInstance as? PrivateChannel)
                ?.trigger(trigger.eventName, trigger.serializePayload())
                ?: (channelInstance as? PresenceChannel)?.trigger(trigger.eventName, trigger.serializePayload())
        }
        catch (e: IllegalStateException) { }
    }

    companion object
    {
        @JvmStatic
        fun createPublic(channelName: String): RealtimeChannel
        {
            return create(channelName, 0, 0)
        }

        @JvmStatic
        @JvmOverloads
        fun createPrivate(channelName: String, userAuth: Boolean = true): RealtimeChannel
        {
            return create(channelName, 1, userAuth.iff(2, 1))
        }

        @JvmStatic
        @JvmOverloads
        fun createPresence(channelName: String, userAuth: Boolean = true): RealtimeChannel
        {
            return create(channelName, 2, userAuth.iff(2, 1))
        }

        // This is the only way to build an instance, because the constructor is private; name,
        // type and auth are set here and are read-only afterwards.
        private fun create(name: String, channelType: Int, authType: Int): RealtimeChannel
        {
            val channel = RealtimeChannel()
            channel.channelName = name
            channel.channelType = channelType
            channel.authType = authType

            return channel
        }
    }
}
