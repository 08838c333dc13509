/*
 * Keeps one registry of realtime channels keyed by name and routes each channel to one of up to
 * three lazily built Pusher clients, picked by the channel's auth type: public,
 * application-authenticated or user-authenticated. register subscribes a RealtimeChannel on its
 * client with the subscription kind that matches its channel type, and the channel itself serves
 * as the event listener; unregister reverses this. suspend disconnects the clients and resume
 * reconnects them; resume also starts a single-thread check that reconnects, every 30 seconds, any
 * client found DISCONNECTED. clearAndStop unregisters every channel and discards all clients, so
 * the next register rebuilds them with auth read fresh from AuthUtil.
 */
package com.syrino.android.presenters.network.pusher

import com.syrino.android.models.configs.Config
import com.syrino.android.presenters.utils.AuthUtil
import com.syrino.android.presenters.utils.NetworkUtil
import com.pusher.client.Pusher
import com.pusher.client.PusherOptions
import com.pusher.client.connection.ConnectionEventListener
import com.pusher.client.connection.ConnectionState
import com.pusher.client.connection.ConnectionStateChange
import com.pusher.client.util.HttpAuthorizer
import timber.log.Timber
import java.util.Observable
import java.util.concurrent.ScheduledThreadPoolExecutor
import java.util.concurrent.TimeUnit

object Realtime : Observable()
{
    /**
     * Registered channels by channel name; a name holds only one channel, and an entry exists only
     * after its subscribe call returned without an exception.
     */
    private val channels = mutableMapOf<String, RealtimeChannel>()
    /**
     * Last state reported by the shared connection listener; all three clients write to this one
     * field.
     */
    private var connectionState = ConnectionState.DISCONNECTED
    /**
     * Each client stays null until the first register or unregister that needs its auth type, and
     * clearAndStop sets it back to null.
     */
    private var publicPusher: Pusher? = null
    private var appPusher: Pusher? = null
    private var userPusher: Pusher? = null
    /**
     * Single-thread scheduler for the periodic reconnect; each resume replaces it, and suspend and
     * clearAndStop shut it down.
     */
    private var connectionCheckExecutor: ScheduledThreadPoolExecutor? = null

    @JvmStatic
    fun register(channel: RealtimeChannel)
    {
        // A second channel whose name is already in the map is ignored with a warning rather than
        // replacing the first, so callers must unregister a name before registering it again.
        if (channels.containsKey(channel.channelName))
        {
            Timber.w("Duplicate Registration: ${channel.channelName}")
            return
        }

        // Fetching the client first creates and connects it on first use, so the subscribe call
        // below goes to a client that is already connecting.
        val pusher = getPusher(channel.authType)

        try
        {
            // The channel is passed as the listener for the event names it holds right now; names
            // added later are bound by the channel itself on the attached instance.
            when (channel.channelType)
            {
                0 ->
                {
                    Timber.d("Registering PUBLIC Channel: ${channel.channelName}")
                    val pusherChannel = pusher.subscribe(
                        channel.channelName,
                        channel,
                        *channel.eventNames
                    )
                    // The attached instance lets the RealtimeChannel bind later listeners and
                    // trigger client events.
                    channel.attachChannelInstance(pusherChannel)
                }
                1 ->
                {
                    Timber.d("Registering PRIVATE Channel: ${channel.channelName}")
                    val pusherChannel = pusher.subscribePrivate(
                        channel.channelName,
                        channel,
                        *channel.eventNames
                    )
                    channel.attachChannelInstance(pusherChannel)
                }
                2 ->
                {
                    Timber.d("Registering PRESENCE Channel: ${channel.channelName}")
                    val pusherChannel = pusher.subscribePresence(
                        channel.channelName,
                        channel,
                        *channel.eventNames
                    )
                    channel.attachChannelInstance(pusherChannel)
                }
                else ->
                {
                    Timber.e("Unknown Pusher Subscription Type: ${channel.channelType}")
                    // An unknown type returns before the map write, so the channel stays
                    // unregistered.
                    return
                }
            }

            channels[channel.channelName] = channel
        }
        catch (ex: IllegalArgumentException)
        {
            // On an IllegalArgumentException the channel is left out of the map, so a later
            // register with the same name is not rejected as a duplicate.
            Timber.e(ex, "Registering Failed! Channel: ${channel.channelName}")
        }
    }

    @JvmStatic
    fun unregister(channelName: String): Boolean
    {
        Timber.d("Unregistering Channel: $channelName")

        if (!channels.containsKey(channelName))
        {
            Timber.w("...channel ($channelName) was not registered!")
            return false
        }

        val realtimeChannel = channels[channelName]
        // The unsubscribe goes to the client that matches the channel's auth type; clearAndStop
        // unregisters channels before it drops the clients, so that client still exists at that
        // point.
        realtimeChannel?.let {  channel ->
            getPusher(channel.authType).unsubscribe(channel.channelName)
        }

        channels.remove(channelName)
        return true
    }

    @JvmStatic
    fun isChannelRegistered(channelName: String) = channels.containsKey(channelName)

    @JvmStatic
    fun getChannel(channelName: String) = channels[channelName]

    @JvmStatic
    fun suspend()
    {
        Timber.d("Suspending Pusher...")

        // The scheduler is stopped first so it cannot reconnect a client between the disconnect
        // calls.
        stopConnectionCheck()
        publicPusher?.disconnect()
        appPusher?.disconnect()
        userPusher?.disconnect()
    }

    @JvmStatic
    fun resume()
    {
        Timber.d("Resuming Pusher...")

        // Clients are reconnected right away and the check then starts with zero initial delay, so
        // reconnectPushers runs twice in quick succession; the second pass reconnects only clients
        // that still report DISCONNECTED.
        reconnectPushers()
        startConnectionCheck()
    }

    @JvmStatic
    fun clearAndStop()
    {
        Timber.d("Cleaning Channels and Stopping Pusher...")

        // Copy the keys, since unregister removes entries from the map
        channels.keys.toList().forEach {
            unregister(it)
        }

        stopConnectionCheck()

        // Clients are disconnected and dropped; the next register creates and connects a fresh
        // client, picking up current auth.
        publicPusher?.disconnect()
        appPusher?.disconnect()
        userPusher?.disconnect()
        publicPusher = null
        appPusher = null
        userPusher = null
    }

    /**
     * Maps auth type to a client: 1 gives the application client, 2 the user client, and any other
     * value, 0 included, the public client; each client is built on its first request and reused
     * after that.
     */
    private fun getPusher(pusherChannelAuthType: Int): Pusher
    {
        return when (pusherChannelAuthType)
        {
            // Application auth
            1 ->
            {
                // Auth is read only when the client is built, so changed app or user auth takes
                // effect only after clearAndStop drops the client.
                if (appPusher == null) appPusher = createPusher(AuthUtil.getAppAuth())
                appPusher!!
            }
            // User auth
            2 ->
            {
                if (userPusher == null) userPusher = createPusher(AuthUtil.getUserAuth())
                userPusher!!
            }
            else ->
            {
                if (publicPusher == null) publicPusher = createPusher("")
                publicPusher!!
            }
        }
    }

    /**
     * A non-blank auth string adds an HttpAuthorizer that calls the server's pusher/auth path with
     * that string as the Authorization header; a blank string gives a client with no authorizer.
     * Either way the client connects at once and reports every state change to the shared
     * listener.
     */
    private fun createPusher(auth: String): Pusher
    {
        return if (auth.isNotBlank())
        {
            val authorizer = HttpAuthorizer(Config.serverUrl + "pusher/auth")
            authorizer.setHeaders(
                hashMapOf(
                    "Authorization" to auth,
                    "Accept" to "application/json",
                    "User-Agent" to NetworkUtil.USER_AGENT_REST
                )
            )
            
            val options = pusherOptions().setAuthorizer(authorizer)

            val pusher = Pusher(Config.pusherAppKey, options)
            pusher.connect(connectionListener, ConnectionState.ALL)
            pusher
        }
        else
        {
            val pusher = Pusher(Config.pusherAppKey, pusherOptions())
            pusher.connect(connectionListener, ConnectionState.ALL)
            pusher
        }
    }

    /** The Pusher host, port and TLS of the settings (Config). */
    private fun pusherOptions(): PusherOptions = PusherOptions()
        .setHost(Config.pusherHost)
        .setWsPort(Config.pusherPort)
        .setWssPort(Config.pusherPort)
        .setUseTLS(Config.pusherUseTls)

    private fun reconnectPushers()
    {
        // Only clients that exist and report DISCONNECTED are reconnected; a client that was never
        // created, or is in any other state, is left alone.
        if (publicPusher != null && publicPusher!!.connection.state == com.pusher.client.connection.ConnectionState.DISCONNECTED)
        {
            Timber.d("Reconnecting Public Pusher Listener...")
            publicPusher!!.connect(connectionListener, ConnectionState.ALL)
        }

        if (appPusher != null && appPusher!!.connection.state == com.pusher.client.connection.ConnectionState.DISCONNECTED)
        {
            Timber.d("Reconnecting Application Pusher Listener...")
            appPusher!!.connect(connectionListener, ConnectionState.ALL)
        }

        if (userPusher != null && userPusher!!.connection.state == com.pusher.client.connection.ConnectionState.DISCONNECTED)
        {
            Timber.d("Reconnecting User Pusher Listener...")
            userPusher!!.connect(connectionListener, ConnectionState.ALL)
        }
    }

    private fun startConnectionCheck()
    {
        Timber.d("Starting Pusher Connection Check Scheduler...")

        // Any previous scheduler is shut down, so repeated resume calls leave only one periodic
        // check running.
        if (connectionCheckExecutor != null)
        {
            connectionCheckExecutor!!.shutdownNow()
        }

        connectionCheckExecutor = ScheduledThreadPoolExecutor(1)
        // The check runs at once and then 30 seconds after each run finishes, on the executor's
        // thread rather than on the caller's.
        connectionCheckExecutor!!.scheduleWithFixedDelay(
            { checkConnections() },
            0,
            30L,
            TimeUnit.SECONDS
        )
    }

    private fun checkConnections()
    {
        reconnectPushers()
    }

    private fun stopConnectionCheck()
    {
        Timber.d("Stopping Pusher Connection Check Scheduler...")

        // The field keeps the shut-down executor until startConnectionCheck replaces it.
        if (connectionCheckExecutor != null)
        {
            connectionCheckExecutor!!.shutdownNow()
        }
    }

    /**
     * All three clients share this one listener, so state changes from any of them land in the
     * same connectionState field.
     */
    private val connectionListener = object : ConnectionEventListener
    {
        override fun onConnectionStateChange(change: ConnectionStateChange?)
        {
            Timber.d("Pusher State Change: ${change?.currentState} to ${change?.previousState}")
            // A null change is recorded as DISCONNECTED.
            connectionState = change?.currentState ?: ConnectionState.DISCONNECTED
        }

        override fun onError(message: String?, code: String?, ex: Exception?)
        {
            Timber.e(ex,"Pusher Connection Error: $message, Code: $code")
        }
    }
}
