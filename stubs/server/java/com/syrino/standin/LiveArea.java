/*
 * The backend stand-in's live spaces (an area of StandInServer, see StandInArea): a host goes live
 * from the main space (a live space is made, the broadcaster joins and gets its meeting data),
 * members watch it (join and leave as viewers, with a stream to play: stubs/server/files/
 * live-stream.mp4), see who is in it and chat in it, and the broadcaster ends it (those watching
 * hear it end through the realtime stand-in). The live spaces
 * come from the seed's "live_spaces"; the usage of the network's streaming hours ("live_space_plan")
 * is counted from the live spaces held. The meeting itself is not held: its data only names it.
 */
package com.syrino.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.time.Duration;
import java.time.Instant;
import java.util.ArrayList;
import java.util.List;

final class LiveArea implements StandInArea
{
    /** The video every live space streams (GET files/{name}), and its frame's width / height. */
    static final String STREAM_FILE = "live-stream.mp4";
    static final float STREAM_ASPECT_RATIO = 64f / 36f;

    /** The live spaces held: the seed's, then those made since (see seed.json's _about_live_spaces). */
    static final class Data
    {
        final List<JsonObject> spaces;
        final JsonObject plan;
        long nextId = 1;

        Data(StandInStore store)
        {
            spaces = store.seedList("live_spaces");
            for (JsonObject space : spaces)
            {
                if (!space.has("started_at")) space.addProperty("started_at", StandInStore.now());
                if (!space.has("viewer_ids")) space.add("viewer_ids", new JsonArray());
                space.add("messages", new JsonArray());
                nextId = Math.max(nextId, space.get("id").getAsLong() + 1);
            }
            plan = store.seed.has("live_space_plan") ? store.seed.getAsJsonObject("live_space_plan").deepCopy() : new JsonObject();
        }
    }

    @Override
    public void declare(StandInServer server)
    {
        String n = "networks/(\\d+)";
        server.route("GET", n + "/live_spaces_usage", ex -> getUsage(server, ex));
        server.route("POST", n + "/spaces/(\\d+)/live_spaces", ex -> create(server, ex));
        server.route("GET", n + "/live_spaces/(\\d+)", ex -> answer(server, ex, (store, member, space) -> spaceJson(store, space)));
        server.route("DELETE", n + "/live_spaces/(\\d+)", ex -> answer(server, ex, LiveArea::end));
        server.route("POST", n + "/live_spaces/(\\d+)/broadcasters", ex -> answer(server, ex, LiveArea::joinAsBroadcaster));
        server.route("POST", n + "/live_spaces/(\\d+)/viewers", ex -> answer(server, ex, LiveArea::joinAsViewer));
        server.route("DELETE", n + "/live_spaces/(\\d+)/viewers/(\\d+)", ex -> answer(server, ex, (store, member, space) -> leave(member, space, ex.group(3))));
        server.route("GET", n + "/live_spaces/(\\d+)/members", ex -> answer(server, ex, (store, member, space) ->
            members(store, space, ex.intQuery("page", 1), ex.intQuery("per_page", 20))));
        // a live space's chat is the conversation of the same id, whose members are those in it; other
        // conversations and spaces are the core's
        server.route("GET", n + "/conversations/(\\d+)/messages", ex -> chat(server, ex, (store, member, space) ->
            messages(store, space, ex.longQuery("last_id"), ex.intQuery("per_page", 25))));
        server.route("POST", n + "/conversations/(\\d+)/messages", ex -> chat(server, ex, (store, member, space) ->
            send(store, member, space, ex.jsonBody())));
        server.route("POST", n + "/conversations/(\\d+)/read", ex -> chat(server, ex, (store, member, space) -> new JsonObject()));
        server.route("GET", n + "/spaces/(\\d+)/presence_members", ex -> chat(server, ex, (store, member, space) ->
            members(store, space, ex.intQuery("page", 1), ex.intQuery("per_page", 20))));
    }

    @Override
    public void addToUser(StandInStore store, StandInStore.Member member, JsonObject json)
    {
        json.addProperty("can_create_live_spaces", "host".equals(StandInStore.stringOf(member.profile, "role")));
    }

    interface Action
    {
        JsonElement apply(StandInStore store, StandInStore.Member member, JsonObject space);
    }

    /** A request about the live space of path group 2, by a signed-in member, with the store locked. */
    private static StandInServer.Reply answer(StandInServer server, StandInServer.Exchange ex, Action action)
    {
        ex.requireNetwork(1);
        StandInStore.Member member = ex.requireMember();
        StandInStore store = server.store();
        synchronized (store)
        {
            JsonObject space = find(store, Long.parseLong(ex.group(2)));
            if (space == null) throw new StandInServer.HttpError(404, "No such live space");
            return StandInServer.Reply.ok(action.apply(store, member, space));
        }
    }

    /** As answer, for a live space's chat; null (the core answers) when the conversation or space is no live space. */
    private static StandInServer.Reply chat(StandInServer server, StandInServer.Exchange ex, Action action)
    {
        StandInStore store = server.store();
        synchronized (store)
        {
            if (find(store, Long.parseLong(ex.group(2))) == null) return null;
        }
        return answer(server, ex, action);
    }

    private static JsonObject find(StandInStore store, long id)
    {
        for (JsonObject space : store.area(Data.class, Data::new).spaces)
        {
            if (space.get("id").getAsLong() == id) return space;
        }
        return null;
    }

    private static boolean isLive(JsonObject space)
    {
        return space.get("broadcasting").getAsBoolean() && StandInStore.stringOf(space, "ended_at").isEmpty();
    }

    private static JsonArray viewers(JsonObject space)
    {
        return space.getAsJsonArray("viewer_ids");
    }

    /** LiveSpaceData of a live space. */
    private static JsonObject spaceJson(StandInStore store, JsonObject space)
    {
        JsonObject json = new JsonObject();
        StandInStore.copy(space, json, "id", "name", "creator_id");
        json.addProperty("created_at", StandInStore.stringOf(space, "started_at"));
        json.addProperty("updated_at", StandInStore.stringOf(space, "ended_at").isEmpty() ? StandInStore.stringOf(space, "started_at")
                                                                                          : StandInStore.stringOf(space, "ended_at"));
        StandInStore.copy(store.network, json, "theme");
        json.addProperty("is_active", isLive(space));
        json.addProperty("is_transmitting", isLive(space));
        json.addProperty("member_count", viewers(space).size() + (isLive(space) ? 1 : 0));
        json.addProperty("host_count", 1);
        json.addProperty("streaming_url", store.serverUrl + "files/" + STREAM_FILE);
        json.addProperty("aspect_ratio", STREAM_ASPECT_RATIO);
        return json;
    }

    /** LiveSpaceUsageData: the plan's streaming hours less those of the live spaces held (ended or on). */
    private static StandInServer.Reply getUsage(StandInServer server, StandInServer.Exchange ex)
    {
        ex.requireNetwork(1);
        ex.requireMember();
        StandInStore store = server.store();
        synchronized (store)
        {
            Data data = store.area(Data.class, Data::new);
            double hours = 0;
            for (JsonObject space : data.spaces)
            {
                String end = StandInStore.stringOf(space, "ended_at");
                Instant until = end.isEmpty() ? Instant.now() : Instant.parse(end);
                hours += Duration.between(Instant.parse(StandInStore.stringOf(space, "started_at")), until).toSeconds() / 3600.0;
            }
            JsonObject usage = new JsonObject();
            usage.addProperty("broadcast_streaming_hours_remaining", Math.max(0, data.plan.get("broadcast_streaming_hours").getAsDouble() - hours));
            StandInStore.copy(data.plan, usage, "max_concurrent_broadcast_attendees_per_stream");
            return StandInServer.Reply.ok(usage);
        }
    }

    /** A host goes live from a space (LiveSpaceBody): the new live space, its broadcaster not yet in. */
    private static StandInServer.Reply create(StandInServer server, StandInServer.Exchange ex)
    {
        ex.requireNetwork(1);
        StandInStore.Member member = ex.requireMember();
        long parentId = ex.requireMainSpace(2);
        JsonObject body = ex.jsonBody();
        StandInStore store = server.store();
        synchronized (store)
        {
            if (!store.network.getAsJsonObject("enabled_features").get("live_space").getAsBoolean())
            {
                throw new StandInServer.HttpError(403, "Live spaces are not enabled in this community");
            }
            if (!"host".equals(StandInStore.stringOf(member.profile, "role"))) throw new StandInServer.HttpError(403, "Only hosts can go live");
            if (StandInStore.stringOf(body, "title").isBlank()) throw new StandInServer.HttpError(422, "Title can't be blank");
            Data data = store.area(Data.class, Data::new);
            JsonObject space = new JsonObject();
            space.addProperty("id", data.nextId++);
            space.addProperty("parent_space_id", parentId);
            space.addProperty("creator_id", member.id);
            space.addProperty("name", StandInStore.stringOf(body, "title").trim());
            space.addProperty("record", body.has("record") && body.get("record").getAsBoolean());
            space.addProperty("notify_members", body.has("notify_members") && body.get("notify_members").getAsBoolean());
            space.addProperty("started_at", StandInStore.now());
            space.addProperty("broadcasting", false);
            space.add("viewer_ids", new JsonArray());
            space.add("messages", new JsonArray());
            data.spaces.add(space);
            return StandInServer.Reply.ok(spaceJson(store, space));
        }
    }

    /** The creator broadcasts: LiveBroadcasterData, the meeting it joins and its place in it. */
    private static JsonElement joinAsBroadcaster(StandInStore store, StandInStore.Member member, JsonObject space)
    {
        if (space.get("creator_id").getAsLong() != member.id) throw new StandInServer.HttpError(403, "Only the creator can broadcast here");
        if (!StandInStore.stringOf(space, "ended_at").isEmpty()) throw new StandInServer.HttpError(422, "This live stream has ended");
        space.addProperty("broadcasting", true);
        String meeting = "meeting-" + space.get("id").getAsLong();
        JsonObject placement = new JsonObject();
        for (String url : new String[] {"audio_host_url", "audio_fallback_url", "signaling_url", "turn_control_url", "event_ingestion_url"})
        {
            placement.addProperty(url, store.serverUrl + "meetings/" + meeting + "/" + url.replace("_url", ""));
        }
        JsonObject sdk = new JsonObject();
        sdk.addProperty("media_region", "stand-in");
        sdk.add("media_placement", placement);
        JsonObject broadcast = new JsonObject();
        broadcast.add("id", space.get("id"));
        broadcast.addProperty("external_id", meeting);
        broadcast.add("client_sdk_data", sdk);
        JsonObject broadcaster = new JsonObject();
        broadcaster.add("space_id", space.get("id"));
        broadcaster.addProperty("external_id", "attendee-" + member.id + "-" + meeting);
        broadcaster.addProperty("external_user_id", String.valueOf(member.id));
        broadcaster.addProperty("token", StandInStore.newToken("join"));
        broadcaster.add("broadcast", broadcast);
        return broadcaster;
    }

    /** A member watches: LiveViewerData, the stream to play. */
    private static JsonElement joinAsViewer(StandInStore store, StandInStore.Member member, JsonObject space)
    {
        if (!isLive(space)) throw new StandInServer.HttpError(422, "This live stream is not on");
        if (!viewers(space).contains(new JsonPrimitive(member.id))) viewers(space).add(member.id);
        JsonObject viewer = new JsonObject();
        viewer.add("space_id", space.get("id"));
        viewer.addProperty("streaming_url", store.serverUrl + "files/" + STREAM_FILE);
        viewer.addProperty("aspect_ratio", STREAM_ASPECT_RATIO);
        return viewer;
    }

    /** A viewer leaves (the viewer id is the member's). */
    private static JsonElement leave(StandInStore.Member member, JsonObject space, String viewerId)
    {
        if (Long.parseLong(viewerId) != member.id) throw new StandInServer.HttpError(403, "Members leave only as themselves");
        if (!viewers(space).remove(new JsonPrimitive(member.id))) throw new StandInServer.HttpError(404, "Not watching");
        return new JsonObject();
    }

    /** The broadcaster (or a host) ends the live space: no one is in it any more. */
    private static JsonElement end(StandInStore store, StandInStore.Member member, JsonObject space)
    {
        if (space.get("creator_id").getAsLong() != member.id && !"host".equals(StandInStore.stringOf(member.profile, "role")))
        {
            throw new StandInServer.HttpError(403, "Only the broadcaster can end this live stream");
        }
        if (!StandInStore.stringOf(space, "ended_at").isEmpty()) throw new StandInServer.HttpError(422, "This live stream has ended");
        space.addProperty("ended_at", StandInStore.now());
        space.addProperty("broadcasting", false);
        space.add("viewer_ids", new JsonArray());
        RealtimeArea.liveSpaceEnded(store, space);
        return new JsonObject();
    }

    /** ListData of MemberData: the broadcaster (membership role host) first, then the viewers. */
    private static JsonElement members(StandInStore store, JsonObject space, int page, int perPage)
    {
        List<Long> ids = new ArrayList<>();
        if (isLive(space)) ids.add(space.get("creator_id").getAsLong());
        for (JsonElement id : viewers(space)) ids.add(id.getAsLong());
        JsonArray items = new JsonArray();
        for (long id : StandInStore.slice(ids, page, perPage))
        {
            StandInStore.Member member = store.members.get(id);
            JsonObject json = store.personJson(member);
            JsonObject membership = new JsonObject();
            membership.addProperty("space_id", space.get("id").getAsLong());
            membership.addProperty("role", id == space.get("creator_id").getAsLong() ? "host" : "member");
            json.add("membership", membership);
            items.add(json);
        }
        return StandInStore.listData(items, ids.size());
    }

    /** ListData of the live space's chat messages (ChatMessageData): the perPage latest before lastId (none: the latest), oldest first. */
    private static JsonElement messages(StandInStore store, JsonObject space, Long lastId, int perPage)
    {
        JsonArray messages = space.getAsJsonArray("messages");
        int end = lastId == null || lastId <= 0 ? messages.size() : (int) Math.min(messages.size(), lastId - 1);
        JsonArray items = new JsonArray();
        for (int i = Math.max(0, end - perPage); i < end; i++)
        {
            items.add(store.chatMessageJson(messages.get(i).getAsJsonObject(), space.get("id").getAsLong()));
        }
        return StandInStore.listData(items, messages.size());
    }

    /** A member in the live space (its broadcaster or a viewer) writes in its chat (ChatMessageBody). */
    private static JsonElement send(StandInStore store, StandInStore.Member member, JsonObject space, JsonObject body)
    {
        boolean in = space.get("creator_id").getAsLong() == member.id || viewers(space).contains(new JsonPrimitive(member.id));
        if (!isLive(space) || !in) throw new StandInServer.HttpError(403, "Only those in the live stream can chat in it");
        if (StandInStore.stringOf(body, "text").isBlank()) throw new StandInServer.HttpError(422, "Text can't be blank");
        JsonArray messages = space.getAsJsonArray("messages");
        JsonObject message = new JsonObject();
        message.addProperty("id", messages.size() + 1);
        message.addProperty("user_id", member.id);
        message.addProperty("html_text", StandInStore.stringOf(body, "text"));
        message.addProperty("created_at", StandInStore.now());
        messages.add(message);
        return store.chatMessageJson(message, space.get("id").getAsLong());
    }
}
