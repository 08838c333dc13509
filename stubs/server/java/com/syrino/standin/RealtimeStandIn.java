/*
 * A STAND-IN FOR THE REALTIME SERVICE (Pusher), which can't be had here.
 *
 * The app's realtime client (pusher-java-client, presenters/network/pusher/Realtime) connects to a
 * WebSocket server speaking the Pusher channels protocol. This is such a server on this machine
 * (the Java-WebSocket package that pusher-java-client brings), started and stopped with the backend
 * stand-in (StandInServer), and it serves the messages the client sends and reads:
 *
 * - ws://localhost:{port}/app/{key}: the key must be the seed's realtime key; the connection is
 *   greeted with pusher:connection_established and a socket id.
 * - pusher:subscribe / pusher:unsubscribe: public channels as they come; private- and presence-
 *   channels only with the signature that the backend's POST pusher/auth gave for this socket
 *   (RealtimeArea), else pusher:subscription_error. A presence channel answers with its members.
 * - client-… events on a private or presence channel go to the channel's other subscribers.
 * - pusher:ping is answered with pusher:pong.
 *
 * The backend stand-in publishes events (publish) when its store changes (RealtimeArea). A presence
 * channel's members are the members the backend counts as present (signed in: holding a user
 * token, as GET presence_members answers); when that set changes, the channel's subscribers get
 * pusher_internal:member_added / member_removed.
 */
package com.syrino.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.PrintStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.channels.ClosedSelectorException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

import org.java_websocket.WebSocket;
import org.java_websocket.framing.CloseFrame;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

public final class RealtimeStandIn extends WebSocketServer
{
    /** The stand-ins running in this JVM, so that a store's change finds the one serving it. */
    private static final List<RealtimeStandIn> RUNNING = new CopyOnWriteArrayList<>();

    private final StandInServer backend;
    private final CountDownLatch started = new CountDownLatch(1);
    private final AtomicLong nextSocket = new AtomicLong(1);
    /** Channel name -> the connections subscribed to it. */
    private final Map<String, Set<WebSocket>> channels = new HashMap<>();
    /** Presence channel name -> the members (user id -> user info) its subscribers were told of. */
    private final Map<String, Map<String, JsonObject>> announced = new HashMap<>();
    private PrintStream log;

    RealtimeStandIn(StandInServer backend)
    {
        // Unlike the Pusher service, which clients reach at its cluster's public host, this binds
        // to the loopback address only, at a port the system picks for port 0, so the app finds it
        // only through the host and port that appSettings hands it.
        super(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0));
        this.backend = backend;
        setReuseAddr(true);
    }

    /** Starts listening on a free port; returns once the port is bound. */
    void begin()
    {
        start();
        try
        {
            if (!started.await(10, TimeUnit.SECONDS)) throw new IllegalStateException("The realtime stand-in did not start");
        }
        catch (InterruptedException e)
        {
            Thread.currentThread().interrupt();
        }
        RUNNING.add(this);
    }

    void end()
    {
        RUNNING.remove(this);
        try
        {
            stop(1000);
        }
        catch (InterruptedException e)
        {
            Thread.currentThread().interrupt();
        }
        catch (ClosedSelectorException e)
        {
            // the selector thread shuts down once stop began and traffic paused, maybe while stop still sent
            // close frames (a busy machine): the connections left are closed at once
            for (WebSocket socket : getConnections()) socket.closeConnection(CloseFrame.GOING_AWAY, "");
        }
    }

    /** The stand-in serving this store (null: none, e.g. a store loaded on its own). */
    static RealtimeStandIn serving(StandInStore store)
    {
        for (RealtimeStandIn realtime : RUNNING)
        {
            if (realtime.backend.store() == store) return realtime;
        }
        return null;
    }

    /** The app's syrino.pusher.key setting: the seed's realtime key. */
    String key()
    {
        return RealtimeArea.app(backend.store()).key;
    }

    /** The app's settings (system properties) that point its realtime client here. */
    public Map<String, String> appSettings()
    {
        return Map.of("syrino.pusher.key", key(), "syrino.pusher.host", "localhost",
                      "syrino.pusher.port", String.valueOf(getPort()), "syrino.pusher.tls", "false");
    }

    /** Where each event's log line goes (null: nowhere). */
    public void setLog(PrintStream log)
    {
        this.log = log;
    }

    /** The channels that have subscribers now. */
    public synchronized Set<String> subscribedChannels()
    {
        return new HashSet<>(channels.keySet());
    }

    //region Publishing
    /** Sends an event with this data to every subscriber of the channel. */
    void publish(String channel, String event, JsonObject data)
    {
        send(channel, event, data, null);
    }

    private void send(String channel, String event, JsonObject data, WebSocket except)
    {
        JsonObject message = message(event, channel, data);
        List<WebSocket> to;
        synchronized (this)
        {
            to = new ArrayList<>(channels.getOrDefault(channel, Set.of()));
        }
        to.remove(except);
        for (WebSocket socket : to)
        {
            if (socket.isOpen()) socket.send(message.toString());
        }
        if (log != null) log.println("[realtime] " + channel + " " + event + " -> " + to.size());
    }

    /**
     * Tells the subscribers of the presence channels whom the backend counts as present now, by
     * the members who joined and left since they were last told.
     */
    void presenceChanged()
    {
        // the store first, then this: the order in which a change of the store reaches here
        StandInStore store = backend.store();
        synchronized (store)
        {
            List<String> presenceChannels;
            synchronized (this)
            {
                presenceChannels = new ArrayList<>(announced.keySet());
            }
            for (String channel : presenceChannels)
            {
                announce(store, channel);
            }
        }
    }

    private void announce(StandInStore store, String channel)
    {
        Map<String, JsonObject> present = RealtimeArea.presentMembers(store, channel);
        Map<String, JsonObject> before;
        synchronized (this)
        {
            before = announced.put(channel, present);
        }
        if (before == null) return;
        for (Map.Entry<String, JsonObject> member : present.entrySet())
        {
            if (before.containsKey(member.getKey())) continue;
            JsonObject added = new JsonObject();
            added.addProperty("user_id", member.getKey());
            added.add("user_info", member.getValue());
            publish(channel, "pusher_internal:member_added", added);
        }
        for (String userId : before.keySet())
        {
            if (present.containsKey(userId)) continue;
            JsonObject removed = new JsonObject();
            removed.addProperty("user_id", userId);
            publish(channel, "pusher_internal:member_removed", removed);
        }
    }
    //endregion

    //region The protocol
    @Override
    public void onStart()
    {
        started.countDown();
    }

    @Override
    public void onOpen(WebSocket socket, ClientHandshake handshake)
    {
        String path = handshake.getResourceDescriptor();
        String key = path.replaceFirst("^/app/([^?/]*).*$", "$1");
        if (!path.startsWith("/app/") || !key.equals(key()))
        {
            socket.send(error("App key " + key + " not in this app", 4001).toString());
            socket.close(4001, "App key not in this app");
            return;
        }
        String socketId = nextSocket.getAndIncrement() + "." + StandInStore.RANDOM.nextInt(1_000_000_000);
        socket.setAttachment(socketId);
        JsonObject data = new JsonObject();
        data.addProperty("socket_id", socketId);
        data.addProperty("activity_timeout", 120);
        socket.send(message("pusher:connection_established", null, data).toString());
    }

    @Override
    public void onMessage(WebSocket socket, String text)
    {
        JsonObject message;
        try
        {
            message = JsonParser.parseString(text).getAsJsonObject();
        }
        catch (RuntimeException e)
        {
            socket.send(error("Invalid message: " + text, null).toString());
            return;
        }
        String event = StandInStore.stringOf(message, "event");
        JsonObject data = dataOf(message);
        switch (event)
        {
            case "pusher:ping":
                socket.send(message("pusher:pong", null, new JsonObject()).toString());
                break;
            case "pusher:subscribe":
                subscribe(socket, data);
                break;
            case "pusher:unsubscribe":
                unsubscribe(socket, StandInStore.stringOf(data, "channel"));
                break;
            default:
                if (event.startsWith("client-")) passOn(socket, StandInStore.stringOf(message, "channel"), event, data);
                else socket.send(error("Unsupported event " + event, null).toString());
        }
    }

    private void subscribe(WebSocket socket, JsonObject data)
    {
        String channel = StandInStore.stringOf(data, "channel");
        String channelData = StandInStore.stringOf(data, "channel_data");
        boolean presence = channel.startsWith("presence-");
        if ((presence || channel.startsWith("private-"))
            && !RealtimeArea.signature(backend.store(), socket.getAttachment(), channel, presence ? channelData : null)
                            .equals(StandInStore.stringOf(data, "auth")))
        {
            JsonObject failure = new JsonObject();
            failure.addProperty("type", "AuthError");
            failure.addProperty("error", "Invalid signature for " + channel);
            failure.addProperty("status", 401);
            socket.send(message("pusher:subscription_error", channel, failure).toString());
            return;
        }
        StandInStore store = backend.store();
        synchronized (store)
        {
            JsonObject succeeded = new JsonObject();
            if (presence)
            {
                // the channel's subscribers hear of whom they were not told yet; this one gets them all
                synchronized (this)
                {
                    announced.putIfAbsent(channel, null);
                }
                // Unlike Pusher, where a presence subscription's channel_data adds its user_id to
                // the channel's members, here channel_data only enters the signature check, and
                // the members come from RealtimeArea.presentMembers, so a subscriber whose user
                // the backend does not count as present is not listed.
                announce(store, channel);
                synchronized (this)
                {
                    succeeded.add("presence", presenceJson(announced.get(channel)));
                }
            }
            synchronized (this)
            {
                channels.computeIfAbsent(channel, name -> new HashSet<>()).add(socket);
            }
            socket.send(message("pusher_internal:subscription_succeeded", channel, succeeded).toString());
        }
    }

    /**
     * Unlike Pusher, which sends member_removed when a user's last connection leaves a presence
     * channel, leaving or closing here sends no member event to the other subscribers; they hear
     * of members leaving only through presenceChanged.
     */
    private synchronized void unsubscribe(WebSocket socket, String channel)
    {
        Set<WebSocket> subscribers = channels.get(channel);
        if (subscribers == null) return;
        subscribers.remove(socket);
        if (!subscribers.isEmpty()) return;
        channels.remove(channel);
        announced.remove(channel);
    }

    /** A client event: to the channel's other subscribers, if the sender is subscribed to it. */
    private void passOn(WebSocket socket, String channel, String event, JsonObject data)
    {
        synchronized (this)
        {
            if (!channels.getOrDefault(channel, Set.of()).contains(socket)) return;
        }
        if (!channel.startsWith("private-") && !channel.startsWith("presence-"))
        {
            socket.send(error("Client events are only for private and presence channels", null).toString());
            return;
        }
        send(channel, event, data, socket);
    }

    @Override
    public void onClose(WebSocket socket, int code, String reason, boolean remote)
    {
        for (String channel : subscribedChannels())
        {
            unsubscribe(socket, channel);
        }
    }

    @Override
    public void onError(WebSocket socket, Exception error)
    {
        if (log != null) log.println("[realtime] " + error);
    }

    private static JsonObject presenceJson(Map<String, JsonObject> present)
    {
        JsonObject presence = new JsonObject();
        JsonArray ids = new JsonArray();
        JsonObject hash = new JsonObject();
        for (Map.Entry<String, JsonObject> member : present.entrySet())
        {
            ids.add(member.getKey());
            hash.add(member.getKey(), member.getValue());
        }
        presence.add("ids", ids);
        presence.add("hash", hash);
        presence.addProperty("count", present.size());
        return presence;
    }

    /** A message's data: the protocol sends it as a JSON string, clients may send an object. */
    private static JsonObject dataOf(JsonObject message)
    {
        JsonElement data = message.get("data");
        if (data == null || data.isJsonNull()) return new JsonObject();
        if (data.isJsonObject()) return data.getAsJsonObject();
        try
        {
            JsonElement parsed = JsonParser.parseString(data.getAsString());
            return parsed.isJsonObject() ? parsed.getAsJsonObject() : new JsonObject();
        }
        catch (RuntimeException e)
        {
            return new JsonObject();
        }
    }

    private static JsonObject message(String event, String channel, JsonObject data)
    {
        JsonObject message = new JsonObject();
        message.addProperty("event", event);
        if (channel != null) message.addProperty("channel", channel);
        message.addProperty("data", data.toString());
        return message;
    }

    private static JsonObject error(String text, Integer code)
    {
        JsonObject data = new JsonObject();
        data.addProperty("message", text);
        data.addProperty("code", code);
        JsonObject message = new JsonObject();
        message.addProperty("event", "pusher:error");
        message.add("data", data);
        return message;
    }
    //endregion
}
