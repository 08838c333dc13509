/*
 * PART OF THE BACKEND STAND-IN (see StandInServer): chat beyond the member chats of the core, and
 * two calls of notifications.
 *
 * A conversation by its id; the chats of spaces: the network's, a circle's or a course's chat is
 * the conversation of the space's own id (seed "conversations" with a space_type), whose members
 * are the space's members; who is in a member chat (its presence); messages that carry an image or
 * a file uploaded through POST assets (MediaArea); the web chat page a space's chat_link opens (the
 * member known by the mobile user access token in its URL); marking all notifications read; the
 * members behind a notification (its actors: actor_ids, else actor_id).
 */
package com.syrino.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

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
        server.route("GET", "web/spaces/(\\d+)/chat", ex -> webChat(server, ex));
    }

    @Override
    public void addToNetwork(StandInStore store, StandInStore.Member viewer, JsonObject json)
    {
        json.addProperty("chat_link", chatLink(store, store.networkId));
    }

    /** The web chat page of a space (see webChat); the app fills in $MUAT$. */
    static String chatLink(StandInStore store, long spaceId)
    {
        return store.serverUrl + "web/spaces/" + spaceId + "/chat?muat=$MUAT$";
    }

    //region Conversations of spaces
    static boolean isSpaceChat(JsonObject conversation)
    {
        return conversation.has("space_type");
    }

    /** The circle or course of a space chat (the network's chat: the network). */
    static JsonObject spaceOf(StandInStore store, JsonObject conversation)
    {
        long id = conversation.get("id").getAsLong();
        switch (StandInStore.stringOf(conversation, "space_type"))
        {
            case "Circle":
                for (JsonObject circle : store.circles) if (circle.get("id").getAsLong() == id) return circle;
                return null;
            case "Course":
                return store.findCourse(id);
            default:
                return store.network;
        }
    }

    /** A member chat's member_ids; a space chat's members are the space's (every member: the network's). */
    static JsonArray memberIds(StandInStore store, JsonObject conversation)
    {
        if (!isSpaceChat(conversation)) return conversation.getAsJsonArray("member_ids");
        JsonObject space = spaceOf(store, conversation);
        if (space != null && space.has("member_ids")) return space.getAsJsonArray("member_ids");
        JsonArray all = new JsonArray();
        if (space == store.network) store.members.keySet().forEach(all::add);
        return all;
    }

    /** ConversationData of a space chat: its type, and the space's name and avatar as title and avatar. */
    static void addSpaceFields(StandInStore store, JsonObject conversation, JsonObject json)
    {
        if (!isSpaceChat(conversation)) return;
        JsonObject space = spaceOf(store, conversation);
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
                JsonArray actors = notification.has("actor_ids") ? notification.getAsJsonArray("actor_ids") : new JsonArray();
                if (actors.isEmpty() && notification.has("actor_id")) actors.add(notification.get("actor_id"));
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

    /** The web chat of a space: its name and messages, for a member of it (the muat's). */
    private static StandInServer.Reply webChat(StandInServer server, StandInServer.Exchange ex)
    {
        StandInStore store = server.store();
        String muat = ex.query("muat");
        StandInStore.Member member = muat == null ? null : store.redeemMobileAccessToken(muat);
        if (member == null) throw new StandInServer.HttpError(401, "Sign in to see this chat");
        synchronized (store)
        {
            JsonObject conversation = store.findConversation(Long.parseLong(ex.group(1)), member);
            if (conversation == null || !isSpaceChat(conversation)) throw new StandInServer.HttpError(404, "No such chat");
            StringBuilder page = new StringBuilder("<!DOCTYPE html><html><body><h1>")
                .append(escape(StandInStore.stringOf(spaceOf(store, conversation), "name"))).append("</h1>");
            for (JsonElement element : conversation.getAsJsonArray("messages"))
            {
                JsonObject message = store.chatMessageJson(element.getAsJsonObject(), conversation.get("id").getAsLong());
                String name = StandInStore.stringOf(message.getAsJsonObject("user"), "first_name");
                String link = StandInStore.stringOf(message, "link");
                page.append("<p><b>").append(escape(name)).append("</b>: ")
                    .append(link.isEmpty() ? escape(StandInStore.stringOf(message, "html_text"))
                                           : "<a href=\"" + escape(link) + "\">" + escape(StandInStore.stringOf(message, "file_name")) + "</a>")
                    .append("</p>");
            }
            return StandInServer.Reply.page(page.append("</body></html>").toString());
        }
    }

    private static String escape(String text)
    {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
    //endregion
}
