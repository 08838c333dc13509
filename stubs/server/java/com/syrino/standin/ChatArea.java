/*
 * PART OF THE BACKEND STAND-IN (see StandInServer): chat beyond the member chats of the core, and
 * two calls of notifications.
 *
 * A conversation by its id; the chats of spaces: the network's, a circle's or a course's chat is
 * the conversation of the space's own id (seed "conversations" with a space_type), whose members
 * are the space's members; who is in a member chat (its presence); messages that carry an image or
 * a file uploaded through POST assets (MediaArea); a space's chat_link, the web chat, one of the
 * pages of SpacesArea; marking all notifications read; the members behind a notification (its
 * actors: actor_ids, else actor_id).
 */
package com.syrino.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;

final class ChatArea implements StandInArea
{
    @Override
    public void declare(StandInServer server)
    {
        String n = "networks/(\\d+)";
        server.route("GET", n + "/conversations/(\\d+)", ex -> getConversation(server, ex));
        server.route("GET", n + "/spaces/(\\d+)/presence_members", ex -> getChatPresence(server, ex));
        server.route("POST", n + "/notifications/read_all", ex -> readAllNotifications(server, ex));
        server.route("GET", n + "/notifications/(\\d+)/members", ex -> getNotificationMembers(server, ex));
    }

    @Override
    public void addToNetwork(StandInStore store, StandInStore.Member viewer, JsonObject json)
    {
        json.addProperty("chat_link", SpacesArea.toolLink(store, "chat", store.networkId));
    }

    @Override
    public void addToSpace(StandInStore store, StandInStore.Member viewer, JsonObject group, JsonObject json)
    {
        json.addProperty("chat_link", SpacesArea.toolLink(store, "chat", group.get("id").getAsLong()));
    }

    //region Conversations of spaces
    static boolean isSpaceChat(JsonObject conversation)
    {
        return conversation.has("space_type");
    }

    /** A member chat's member_ids; a space chat's members are the space's. */
    static JsonArray memberIds(StandInStore store, JsonObject conversation)
    {
        if (!isSpaceChat(conversation)) return conversation.getAsJsonArray("member_ids");
        JsonArray ids = new JsonArray();
        List<StandInStore.Member> members = store.spaceMembers(conversation.get("id").getAsLong());
        if (members != null) members.forEach(member -> ids.add(member.id));
        return ids;
    }

    /** ConversationData of a space chat: its type, and the space's name and avatar as title and avatar. */
    static void addSpaceFields(StandInStore store, JsonObject conversation, JsonObject json)
    {
        if (!isSpaceChat(conversation)) return;
        JsonObject group = store.findGroup(conversation.get("id").getAsLong());
        JsonObject space = group == null ? store.network : group;
        json.addProperty("type", StandInStore.stringOf(conversation, "space_type"));
        json.addProperty("title", StandInStore.stringOf(space, "name"));
        JsonArray avatars = new JsonArray();
        avatars.add(StandInStore.stringOf(space, "avatar_url"));
        json.add("avatar_urls", avatars);
    }
    //endregion

    //region Messages
    /**
     * The content of a message the member sends (ChatMessageBody): its text, or the image or file
     * of its asset_id, an asset the member uploaded (ChatMessageData's type, link, file_name and
     * image_url). Lock the store around it.
     */
    static void addContent(StandInStore store, StandInStore.Member member, JsonObject body, JsonObject message)
    {
        Long assetId = MediaArea.idOf(body, "asset_id");
        String text = StandInStore.stringOf(body, "text");
        message.addProperty("html_text", text);
        if (assetId == null)
        {
            if (text.isBlank()) throw new StandInServer.HttpError(422, "A message needs a text or an asset");
            return;
        }
        MediaArea.Asset asset = MediaArea.asset(store, assetId);
        if (asset == null || asset.ownerId != member.id) throw new StandInServer.HttpError(422, "No such asset");
        JsonObject data = MediaArea.assetJson(store, assetId);
        boolean image = data.get("is_image").getAsBoolean();
        message.addProperty("type", image ? "image" : "file");
        message.add("link", data.get("asset_url"));
        message.addProperty("file_name", asset.name);
        if (image) message.add("image_url", data.get("asset_url"));
    }

    /** ChatMessageData's type and attachment of a stored message. */
    static void addAttachment(StandInStore store, JsonObject message, JsonObject json)
    {
        json.addProperty("type", message.has("type") ? StandInStore.stringOf(message, "type") : "text");
        for (String key : new String[] {"link", "file_name", "image_url"})
        {
            if (message.has(key)) json.addProperty(key, StandInStore.stringOf(message, key).replace("{server_url}", store.serverUrl));
        }
    }
    //endregion

    //region Routes
    /** GET conversations/{id}: ConversationData of a conversation the member is in. */
    private static StandInServer.Reply getConversation(StandInServer server, StandInServer.Exchange ex)
    {
        ex.requireNetwork(1);
        StandInStore.Member member = ex.requireMember();
        StandInStore store = server.store();
        synchronized (store)
        {
            JsonObject conversation = store.findConversation(Long.parseLong(ex.group(2)), member);
            if (conversation == null) throw new StandInServer.HttpError(404, "No such conversation");
            return StandInServer.Reply.ok(store.conversationJson(conversation, member));
        }
    }

    /**
     * GET spaces/{id}/presence_members of a member chat the member is in: its members, those
     * signed in first. Null (the others answer) for any other space.
     */
    private static StandInServer.Reply getChatPresence(StandInServer server, StandInServer.Exchange ex)
    {
        StandInStore store = server.store();
        StandInStore.Member member = ex.requireMember();
        synchronized (store)
        {
            JsonObject conversation = store.findConversation(Long.parseLong(ex.group(2)), member);
            if (conversation == null || isSpaceChat(conversation)) return null;
            ex.requireNetwork(1);
            JsonArray online = new JsonArray();
            JsonArray offline = new JsonArray();
            for (JsonElement id : memberIds(store, conversation))
            {
                StandInStore.Member other = store.members.get(id.getAsLong());
                if (other != null) (store.userTokens.containsValue(other.id) ? online : offline).add(store.personJson(other));
            }
            online.addAll(offline);
            return StandInServer.Reply.ok(StandInStore.listData(online, online.size()));
        }
    }

    /** POST notifications/read_all: every notification of the member is read. */
    private static StandInServer.Reply readAllNotifications(StandInServer server, StandInServer.Exchange ex)
    {
        ex.requireNetwork(1);
        StandInStore.Member member = ex.requireMember();
        StandInStore store = server.store();
        synchronized (store)
        {
            for (JsonObject notification : store.notifications)
            {
                if (notification.get("user_id").getAsLong() == member.id) notification.addProperty("is_read", true);
            }
            return StandInServer.Reply.ok(new JsonObject());
        }
    }

    /** GET notifications/{id}/members: ListData of MemberData of the notification's actors. */
    private static StandInServer.Reply getNotificationMembers(StandInServer server, StandInServer.Exchange ex)
    {
        ex.requireNetwork(1);
        StandInStore.Member member = ex.requireMember();
        StandInStore store = server.store();
        synchronized (store)
        {
            for (JsonObject notification : store.notifications)
            {
                if (notification.get("user_id").getAsLong() != member.id || !StandInStore.stringOf(notification, "id").equals(ex.group(2))) continue;
                JsonArray actors = new JsonArray();
                if (notification.has("actor_ids")) actors.addAll(notification.getAsJsonArray("actor_ids"));
                else if (notification.has("actor_id")) actors.add(notification.get("actor_id"));
                JsonArray items = new JsonArray();
                for (JsonElement id : actors)
                {
                    StandInStore.Member actor = store.members.get(id.getAsLong());
                    if (actor != null) items.add(store.personJson(actor));
                }
                return StandInServer.Reply.ok(StandInStore.listData(items, items.size()));
            }
            throw new StandInServer.HttpError(404, "No such notification");
        }
    }
    //endregion
}
