/*
 * The realtime area of the backend stand-in: POST pusher/auth, which signs a socket's subscription
 * to a private or presence channel (with the seed's realtime secret, as Pusher's service checks
 * it), and the events the backend publishes through the realtime stand-in (RealtimeStandIn) when
 * its store changes: a new post or comment (the network's channel), a message (the conversation's
 * channel, and the unread counts on the other members' channels), the members present (the
 * network's presence channel), a live space's end (the network's channel) and an installation's
 * confirmed email link (its channel).
 */
package com.syrino.standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Handles a subscription request by reading channel_name and socket_id from the form body, then
 * looking the bearer token up as both a member token and an installation token. It matches the
 * channel against the private/presence pattern before signing, so a name outside that pattern gets
 * 403 and is never signed. A presence subscription also gets channel_data, which is built from the
 * member and signed with the channel name. Each publishing method assembles its JSON and goes
 * through publish, so an event is silently dropped when RealtimeStandIn.serving returns null for
 * the store.
 */
final class RealtimeArea implements StandInArea
{
    /** The channels the app listens on: private-user-{id}, presence-network-{id}... */
    private static final Pattern CHANNEL = Pattern.compile("(private|presence)-(installation|user|network|conversation)-(\\d+)");

    /** The seed's realtime app: the key the app connects with and the secret that signs. */
    static final class App
    {
        final String key;
        final String secret;

        App(StandInStore store)
        {
            JsonObject app = store.seed.getAsJsonObject("realtime");
            key = app.get("key").getAsString();
            secret = app.get("secret").getAsString();
        }
    }

    @Override
    public void declare(StandInServer server)
    {
        server.route("POST", "pusher/auth", ex -> authorize(server.store(), ex));
    }

    static App app(StandInStore store)
    {
        return store.area(App.class, App::new);
    }

    //region pusher/auth
    /**
     * The form channel_name, socket_id: {auth} ("key:signature"), and for a presence channel its
     * channel_data (the member's id and info). An installation (app token) may listen on its own
     * channel, a member (user token) on their own, the network's and their conversations'.
     */
    private static StandInServer.Reply authorize(StandInStore store, StandInServer.Exchange ex)
    {
        Map<String, String> form = form(ex);
        String channel = form.getOrDefault("channel_name", "");
        String socketId = form.getOrDefault("socket_id", "");
        if (channel.isEmpty() || socketId.isEmpty()) throw new StandInServer.HttpError(400, "channel_name and socket_id are needed");
        StandInStore.Member member = store.memberForUserToken(ex.bearerToken());
        StandInStore.Installation installation = store.installation(ex.bearerToken());
        if (member == null && installation == null) throw new StandInServer.HttpError(401, "Invalid or missing token");
        if (!mayListen(store, member, installation, channel)) throw new StandInServer.HttpError(403, "Not allowed to listen on " + channel);
        JsonObject json = new JsonObject();
        String channelData = null;
        if (channel.startsWith("presence-"))
        {
            JsonObject data = new JsonObject();
            data.addProperty("user_id", String.valueOf(member.id));
            data.add("user_info", presenceInfo(store, member));
            channelData = data.toString();
            json.addProperty("channel_data", channelData);
        }
        json.addProperty("auth", signature(store, socketId, channel, channelData));
        return StandInServer.Reply.ok(json);
    }

    /** The fields of a form the request's body sends (application/x-www-form-urlencoded). */
    static Map<String, String> form(StandInServer.Exchange ex)
    {
        Map<String, String> form = new HashMap<>();
        StandInServer.fields(new String(ex.rawBody(), StandardCharsets.UTF_8)).forEach((key, values) -> form.put(key, values.get(0)));
        return form;
    }

    private static boolean mayListen(StandInStore store, StandInStore.Member member, StandInStore.Installation installation, String channel)
    {
        Matcher matcher = CHANNEL.matcher(channel);
        if (!matcher.matches()) return false;
        long id = Long.parseLong(matcher.group(3));
        boolean presence = matcher.group(1).equals("presence");
        switch (matcher.group(2))
        {
            case "installation":
                return !presence && installation != null && installation.id == id;
            case "user":
                return !presence && member != null && member.id == id;
            case "network":
                return member != null && id == store.networkId();
            default:
                return !presence && member != null && store.inConversation(member, id);
        }
    }

    /** "key:HMAC-SHA256(secret, socket_id:channel[:channel_data])" in hex, as the realtime service checks it. */
    static String signature(StandInStore store, String socketId, String channel, String channelData)
    {
        App app = app(store);
        String signed = socketId + ":" + channel + (channelData == null ? "" : ":" + channelData);
        try
        {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(app.secret.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            StringBuilder hex = new StringBuilder(app.key).append(':');
            for (byte b : mac.doFinal(signed.getBytes(StandardCharsets.UTF_8)))
            {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        }
        catch (GeneralSecurityException e)
        {
            throw new IllegalStateException(e);
        }
    }
    //endregion

    //region Presence
    /** PresenceData of a member, as a presence channel tells of them. */
    private static JsonObject presenceInfo(StandInStore store, StandInStore.Member member)
    {
        JsonObject info = new JsonObject();
        info.addProperty("id", member.id);
        info.addProperty("name", StandInStore.fullName(member));
        info.addProperty("first_name", StandInStore.stringOf(member.profile, "first_name"));
        info.addProperty("image_url", StandInStore.stringOf(member.profile, "avatar_url"));
        info.addProperty("role", StandInStore.stringOf(member.profile, "role"));
        info.addProperty("member_of_space", true);
        return info;
    }

    /** The members present on a presence channel (user id -> info): the network's, as presence_members lists them. */
    static Map<String, JsonObject> presentMembers(StandInStore store, String channel)
    {
        Map<String, JsonObject> present = new LinkedHashMap<>();
        if (!channel.equals("presence-network-" + store.networkId())) return present;
        synchronized (store)
        {
            for (JsonElement person : store.presenceMembers(store.networkId()).getAsJsonArray("items"))
            {
                StandInStore.Member member = store.members.get(person.getAsJsonObject().get("id").getAsLong());
                present.put(String.valueOf(member.id), presenceInfo(store, member));
            }
        }
        return present;
    }
    //endregion

    //region What the store publishes (each called by one line of the store)
    private static void publish(StandInStore store, String channel, String event, JsonObject data)
    {
        RealtimeStandIn realtime = RealtimeStandIn.serving(store);
        if (realtime != null) realtime.publish(channel, event, data);
    }

    /** FeedUpdateData of a post of the main space. */
    private static JsonObject feedUpdate(StandInStore store, JsonObject post)
    {
        JsonObject update = new JsonObject();
        update.addProperty("space_id", store.networkId());
        update.addProperty("space_type", "Network");
        update.addProperty("post_id", post.get("id").getAsLong());
        update.addProperty("creator_id", post.get("creator_id").getAsLong());
        update.addProperty("post_type", StandInStore.stringOf(post, "type"));
        update.addProperty("status", "posted");
        return update;
    }

    /** A new post: the network's feed has new activity, and a new post. */
    static void postCreated(StandInStore store, JsonObject post)
    {
        String channel = "private-network-" + store.networkId();
        publish(store, channel, "feed_update", feedUpdate(store, post));
        publish(store, channel, "new_post", feedUpdate(store, post));
    }

    /** A new comment: its post changed. */
    static void commentCreated(StandInStore store, JsonObject comment)
    {
        JsonObject post = store.findPost(comment.get("post_id").getAsLong());
        publish(store, "private-network-" + store.networkId(), "update_post", feedUpdate(store, post));
    }

    /** A new message: to the conversation's channel, and each other member's unread counts to theirs. */
    static void messageSent(StandInStore store, JsonObject conversation, JsonObject message)
    {
        long id = conversation.get("id").getAsLong();
        publish(store, "private-conversation-" + id, "new_message", store.chatMessageJson(message, id));
        StandInStore.Member author = store.members.get(message.get("user_id").getAsLong());
        for (StandInStore.Member other : store.otherMembers(conversation, author))
        {
            JsonObject counts = new JsonObject();
            counts.addProperty("network_id", store.networkId());
            counts.addProperty("conversation_id", id);
            counts.addProperty("sender_id", author.id);
            counts.addProperty("unread_message_count", store.unreadIn(conversation, other));
            counts.addProperty("network_unread_message_count", store.unreadMessageCount(other, false));
            counts.addProperty("network_has_unread_conversations", store.unreadMessageCount(other, true) > 0);
            publish(store, "private-user-" + other.id, "update_conversation_unread_count", counts);
        }
    }

    /** Members signed in or out: the presence channels' subscribers hear who joined and left. */
    static void presenceChanged(StandInStore store)
    {
        RealtimeStandIn realtime = RealtimeStandIn.serving(store);
        if (realtime != null) realtime.presenceChanged();
    }

    /** A live space ended: those watching it hear its broadcast stop (LiveVideoUpdateData). */
    static void liveSpaceEnded(StandInStore store, JsonObject space)
    {
        JsonObject update = new JsonObject();
        update.add("id", space.get("id"));
        update.add("space_id", space.get("parent_space_id"));
        publish(store, "private-network-" + store.networkId(), "live_space_broadcast_stopped", update);
    }

    /** The email link an installation asked for was confirmed (on any device): that installation hears it. */
    static void installationConfirmed(StandInStore store, long installationId)
    {
        publish(store, "private-installation-" + installationId, "confirmed", new JsonObject());
    }
    //endregion
}
