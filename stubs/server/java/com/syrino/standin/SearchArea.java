/*
 * Part of the backend stand-in (see StandInServer): search and discovery in a space.
 *
 * GET spaces/{id}/search?term&page&per_page(&filter_tag_ids[]) answers the members, spaces
 * (circles, courses, topics) and posts of the space whose texts hold the term (any case), as
 * ListData of SearchResultData, one page of them; filter tag ids keep only the posts tagged with
 * one of them. GET spaces/{id}/search/gallery?per_group answers the space's discovery gallery,
 * ListData of DiscoveryGroupData: its members, circles, courses, topics and posts, at most
 * per_group of each, with a link to the whole list when there are more. The network holds every
 * member, space and post; a circle or course its members and its own posts. Both read the
 * store's lists as they are at the time of the request.
 */
package com.syrino.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

final class SearchArea implements StandInArea
{
    /**
     * The gallery's groups in their order: id, label, and the app link of the screen that lists
     * all of the group ("{n}": the network, "{s}": the space).
     */
    private static final String[][] GROUPS = {
        {"members", "Members", "spaces/{n}/spaces/{s}/members"},
        {"circles", "Circles", "spaces/{n}/circles"},
        {"courses", "Courses", "spaces/{n}/courses"},
        {"topics", "Topics", "spaces/{n}/spaces/{s}/topics"},
        {"posts", "Posts", "spaces/{n}/spaces/{s}/feed"},
    };

    /** One thing a space holds: its gallery group, its SearchResultData, and the text a search looks in. */
    private static final class Item
    {
        final String group;
        final JsonObject result;
        final String text;

        Item(String group, JsonObject result, String text)
        {
            this.group = group;
            this.result = result;
            this.text = text.toLowerCase(Locale.ROOT);
        }

        /** A post tagged with one of these tag ids (topics, spaces). */
        boolean taggedWithAny(Set<Long> tagIds)
        {
            if (!result.has("post")) return false;
            for (JsonElement tag : result.getAsJsonObject("post").getAsJsonArray("tags"))
            {
                if (tagIds.contains(tag.getAsJsonObject().get("id").getAsLong())) return true;
            }
            return false;
        }
    }

    @Override
    public void declare(StandInServer server)
    {
        String search = "networks/(\\d+)/spaces/(\\d+)/search";
        server.route("GET", search, ex -> search(server.store(), ex));
        server.route("GET", search + "/gallery", ex -> gallery(server.store(), ex));
    }

    private static StandInServer.Reply search(StandInStore store, StandInServer.Exchange ex)
    {
        ex.requireNetwork(1);
        StandInStore.Member viewer = ex.requireMember();
        String term = ex.query("term") == null ? "" : ex.query("term").trim().toLowerCase(Locale.ROOT);
        Set<Long> tagIds = new HashSet<>();
        for (String id : ex.queryAll("filter_tag_ids[]"))
        {
            tagIds.add(Long.parseLong(id));
        }
        List<JsonObject> found = new ArrayList<>();
        synchronized (store)
        {
            for (Item item : items(store, Long.parseLong(ex.group(2)), viewer))
            {
                if (item.text.contains(term) && (tagIds.isEmpty() || item.taggedWithAny(tagIds))) found.add(item.result);
            }
        }
        JsonArray page = new JsonArray();
        StandInStore.slice(found, ex.intQuery("page", 1), ex.intQuery("per_page", 20)).forEach(page::add);
        return StandInServer.Reply.ok(StandInStore.listData(page, found.size()));
    }

    private static StandInServer.Reply gallery(StandInStore store, StandInServer.Exchange ex)
    {
        ex.requireNetwork(1);
        StandInStore.Member viewer = ex.requireMember();
        long spaceId = Long.parseLong(ex.group(2));
        int perGroup = ex.intQuery("per_group", 10);
        JsonArray groups = new JsonArray();
        synchronized (store)
        {
            List<Item> items = items(store, spaceId, viewer);
            for (String[] kind : GROUPS)
            {
                JsonArray chosen = new JsonArray();
                int count = 0;
                for (Item item : items)
                {
                    if (item.group.equals(kind[0]) && count++ < perGroup) chosen.add(item.result);
                }
                if (count == 0) continue;
                String link = kind[2].replace("{n}", String.valueOf(store.networkId)).replace("{s}", String.valueOf(spaceId));
                JsonObject group = new JsonObject();
                group.addProperty("id", kind[0]);
                group.addProperty("label", kind[1]);
                group.addProperty("more_link", count > perGroup ? store.serverUrl + "app/" + link : "");
                group.add("items", chosen);
                groups.add(group);
            }
        }
        return StandInServer.Reply.ok(StandInStore.listData(groups, groups.size()));
    }

    /** What the space holds, group by group in the gallery's order (posts newest first); 404 when there is no such space. */
    private static List<Item> items(StandInStore store, long spaceId, StandInStore.Member viewer)
    {
        List<StandInStore.Member> members = store.spaceMembers(spaceId);
        if (members == null) throw new StandInServer.HttpError(404, "No such space");
        boolean network = spaceId == store.networkId;
        List<Item> items = new ArrayList<>();
        for (StandInStore.Member member : members)
        {
            items.add(new Item("members", store.memberResultJson(member), StandInStore.fullName(member) + "\n"
                               + textOf(member.profile, "short_bio", "location")));
        }
        if (network)
        {
            for (JsonObject circle : store.circles)
            {
                items.add(new Item("circles", store.circleResultJson(circle, viewer), textOf(circle, "name", "subtitle", "description")));
            }
            for (JsonObject course : store.courses)
            {
                items.add(new Item("courses", store.courseResultJson(course.get("id").getAsLong(), viewer),
                                   textOf(course, "name", "subtitle", "description")));
            }
            for (JsonObject topic : SpacesArea.data(store).topics)
            {
                JsonObject result = new JsonObject();
                result.addProperty("id", "topic_" + topic.get("id").getAsLong());
                result.add("topic", SpacesArea.topicJson(store, topic));
                items.add(new Item("topics", result, textOf(topic, "name")));
            }
        }
        List<JsonObject> posts = new ArrayList<>(store.posts);
        posts.sort(Comparator.comparingLong((JsonObject p) -> p.get("position").getAsLong()).reversed());
        for (JsonObject post : posts)
        {
            if ((network || store.spaceOf(post) == spaceId) && !store.isHiddenFrom(post, viewer)) items.add(new Item("posts", store.postResultJson(post), textOf(post, "title", "text")));
        }
        return items;
    }

    private static String textOf(JsonObject object, String... keys)
    {
        StringBuilder text = new StringBuilder();
        for (String key : keys)
        {
            text.append(StandInStore.stringOf(object, key)).append('\n');
        }
        return text.toString();
    }
}
