/*
 * The backend stand-in's spaces area (see StandInArea): the courses lists, joining and leaving a
 * circle or course, invite requests to private spaces, topics (a space's list, one topic, following,
 * unfollowing and hiding them), a space's new, top and nearby members, and the host web tools: the
 * network and its spaces carry links to small pages this stand-in serves (GET web/...), which show
 * what they were opened for and the member the mobile access token names. Spaces of any kind
 * (StandInStore.spaceResultJson, findGroup, isSpace, spaceMembers, spaceOf) are the store's; a
 * circle's posts get its tag from FeedArea.
 */
package com.syrino.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class SpacesArea implements StandInArea
{
    /** What the area keeps in the store. */
    static final class Data
    {
        /** The seed's topics (id, parent_id, name, description, creator_id, created_at, image_url). */
        final List<JsonObject> topics;
        /** Topic id -> the members who follow it. */
        final Map<Long, Set<Long>> followers = new HashMap<>();
        /** Member id -> the topics they hid. */
        final Map<Long, Set<Long>> hiddenTopics = new HashMap<>();
        /** Invite requests to private spaces: id, space_id, member_id, created_at. */
        final List<JsonObject> inviteRequests = new ArrayList<>();
        long nextRequestId = 1;

        Data(StandInStore store)
        {
            topics = store.seedList("topics");
            for (JsonObject topic : topics)
            {
                Set<Long> ids = new LinkedHashSet<>();
                if (topic.has("follower_ids")) topic.remove("follower_ids").getAsJsonArray().forEach(id -> ids.add(id.getAsLong()));
                followers.put(topic.get("id").getAsLong(), ids);
            }
        }
    }

    @Override
    public void declare(StandInServer server)
    {
        String n = "networks/(\\d+)";
        server.route("GET", n + "/courses/(all|top|newest|nearby)", ex -> courses(server, ex, ex.group(2)));
        server.route("GET", n + "/current_user/courses", ex -> courses(server, ex, "yours"));
        server.route("POST", n + "/current_user/(circles|courses)", ex -> join(server, ex));
        server.route("DELETE", n + "/current_user/(circles|courses)/(\\d+)", ex -> leave(server, ex));
        server.route("POST", n + "/spaces/(\\d+)/invite_requests", ex -> requestInvite(server, ex));
        server.route("GET", n + "/spaces/(\\d+)/members/(new|top|nearby)", ex -> members(server, ex));
        server.route("GET", n + "/current_user/space_notifications", ex -> spaceNotifications(server, ex));
        server.route("GET", n + "/spaces/(\\d+)/topics", ex -> spaceTopics(server, ex));
        server.route("GET", n + "/topics/(\\d+)", ex -> topic(server, ex));
        server.route("GET", n + "/current_user/topics", ex -> followedTopics(server, ex, ex.requireMember().id));
        server.route("GET", n + "/members/(\\d+)/topics", ex -> followedTopics(server, ex, Long.parseLong(ex.group(2))));
        server.route("POST", n + "/current_user/topics", ex -> follow(server, ex));
        server.route("DELETE", n + "/current_user/topics/(\\d+)", ex -> unfollow(server, ex));
        server.route("POST", n + "/current_user/topics/(\\d+)/blacklist", ex -> hide(server, ex, true));
        server.route("DELETE", n + "/current_user/topics/(\\d+)/blacklist", ex -> hide(server, ex, false));
        server.route("GET", "web/([\\w/-]+)", ex -> webTool(server, ex));
    }

    static Data data(StandInStore store)
    {
        return store.area(Data.class, Data::new);
    }

    //region Courses, joining and leaving, invite requests
    private static StandInServer.Reply courses(StandInServer server, StandInServer.Exchange ex, String list)
    {
        ex.requireNetwork(1);
        StandInStore store = server.store();
        StandInStore.Member viewer = ex.requireMember();
        return StandInServer.Reply.ok(store.groupsPage(store.courses, viewer, list, ex.intQuery("page", 1), ex.intQuery("per_page", 20)));
    }

    /** The circle (kind "circles") or course of this id, or null. */
    private static JsonObject group(StandInStore store, String kind, long id)
    {
        JsonObject group = store.findGroup(id);
        return group == null || (store.findCourse(id) != null) != kind.equals("courses") ? null : group;
    }

    /**
     * POST current_user/circles {space_id} or current_user/courses {course_id}: the member joins a
     * public one (a private or secret one takes an invite). Answers UserData whose role is the
     * member's in the space.
     */
    private static StandInServer.Reply join(StandInServer server, StandInServer.Exchange ex)
    {
        ex.requireNetwork(1);
        StandInStore store = server.store();
        StandInStore.Member member = ex.requireMember();
        String kind = ex.group(2);
        JsonElement id = ex.jsonBody().get(kind.equals("circles") ? "space_id" : "course_id");
        if (id == null || id.isJsonNull()) throw new StandInServer.HttpError(422, kind.equals("circles") ? "space_id is required" : "course_id is required");
        synchronized (store)
        {
            JsonObject group = group(store, kind, id.getAsLong());
            if (group == null) throw new StandInServer.HttpError(404, "No such " + (kind.equals("circles") ? "circle" : "course"));
            if (!StandInStore.isCircleMember(group, member))
            {
                if (!"public".equals(StandInStore.stringOf(group, "privacy")))
                {
                    throw new StandInServer.HttpError(403, StandInStore.stringOf(group, "name") + " is private: request an invite to join");
                }
                group.getAsJsonArray("member_ids").add(member.id);
            }
            JsonObject user = store.userJson(member);
            user.addProperty("role", group.get("creator_id").getAsLong() == member.id ? "host" : "member");
            return StandInServer.Reply.ok(user);
        }
    }

    private static StandInServer.Reply leave(StandInServer server, StandInServer.Exchange ex)
    {
        ex.requireNetwork(1);
        StandInStore store = server.store();
        StandInStore.Member member = ex.requireMember();
        synchronized (store)
        {
            JsonObject group = group(store, ex.group(2), Long.parseLong(ex.group(3)));
            if (group == null || !StandInStore.isCircleMember(group, member)) throw new StandInServer.HttpError(404, "You are not a member of it");
            JsonArray ids = group.getAsJsonArray("member_ids");
            for (int i = ids.size() - 1; i >= 0; i--)
            {
                if (ids.get(i).getAsLong() == member.id) ids.remove(i);
            }
            return StandInServer.Reply.ok(new JsonObject());
        }
    }

    /** POST spaces/{id}/invite_requests: a member asks to join a private circle or course (SpaceRequestData). */
    private static StandInServer.Reply requestInvite(StandInServer server, StandInServer.Exchange ex)
    {
        ex.requireNetwork(1);
        StandInStore store = server.store();
        StandInStore.Member member = ex.requireMember();
        long spaceId = Long.parseLong(ex.group(2));
        synchronized (store)
        {
            JsonObject group = store.findGroup(spaceId);
            if (group == null) throw new StandInServer.HttpError(404, "No such space");
            if (StandInStore.isCircleMember(group, member)) throw new StandInServer.HttpError(422, "You are already a member");
            JsonObject request = pendingRequest(store, spaceId, member);
            if (request == null)
            {
                request = new JsonObject();
                request.addProperty("id", data(store).nextRequestId++);
                request.addProperty("space_id", spaceId);
                request.addProperty("member_id", member.id);
                request.addProperty("created_at", StandInStore.now());
                data(store).inviteRequests.add(request);
            }
            JsonObject json = new JsonObject();
            StandInStore.copy(request, json, "id", "space_id");
            return StandInServer.Reply.ok(json);
        }
    }

    static JsonObject pendingRequest(StandInStore store, long spaceId, StandInStore.Member member)
    {
        for (JsonObject request : data(store).inviteRequests)
        {
            if (request.get("space_id").getAsLong() == spaceId && request.get("member_id").getAsLong() == member.id) return request;
        }
        return null;
    }
    //endregion

    //region Members
    /**
     * GET spaces/{id}/members/new (latest to join the network first), top (most posts in the space
     * first) or nearby (at the location of member_id, else the viewer's; not that member).
     */
    private static StandInServer.Reply members(StandInServer server, StandInServer.Exchange ex)
    {
        ex.requireNetwork(1);
        StandInStore store = server.store();
        StandInStore.Member viewer = ex.requireMember();
        long spaceId = ex.requireSpace(2);
        synchronized (store)
        {
            List<StandInStore.Member> found = store.spaceMembers(spaceId);
            String tagId = ex.query("filter_tag_ids");
            if (tagId != null) found.removeIf(m -> !MembersArea.inSegment(store, m.id, tagId));
            Comparator<StandInStore.Member> byName = Comparator.comparing(StandInStore::fullName);
            switch (ex.group(3))
            {
                case "new":
                    found.sort(Comparator.comparing((StandInStore.Member m) -> StandInStore.stringOf(m.profile, "created_at")).reversed());
                    break;
                case "top":
                    Map<Long, Integer> posts = new HashMap<>();
                    for (JsonObject post : store.posts)
                    {
                        if (store.spaceOf(post) == spaceId) posts.merge(post.get("creator_id").getAsLong(), 1, Integer::sum);
                    }
                    found.sort(Comparator.comparing((StandInStore.Member m) -> posts.getOrDefault(m.id, 0)).reversed().thenComparing(byName));
                    break;
                default:
                    Long around = ex.longQuery("member_id");
                    StandInStore.Member centre = around == null ? viewer : store.members.get(around);
                    if (centre == null) throw new StandInServer.HttpError(404, "No such member");
                    found.removeIf(m -> m.id == centre.id || !MembersArea.near(m.profile, centre.profile));
                    found.sort(byName);
            }
            JsonArray items = new JsonArray();
            for (StandInStore.Member member : StandInStore.slice(found, ex.intQuery("page", 1), ex.intQuery("per_page", 20)))
            {
                items.add(store.personJson(member));
            }
            return StandInServer.Reply.ok(StandInStore.listData(items, found.size()));
        }
    }
    //endregion

    //region Topics
    static JsonObject findTopic(StandInStore store, long topicId)
    {
        for (JsonObject topic : data(store).topics)
        {
            if (topic.get("id").getAsLong() == topicId) return topic;
        }
        return null;
    }

    /** TopicData: the topic, its parent space's tag and the network's theme. */
    static JsonObject topicJson(StandInStore store, JsonObject topic)
    {
        JsonObject json = new JsonObject();
        StandInStore.copy(topic, json, "id", "parent_id", "name", "description", "creator_id", "created_at");
        json.addProperty("updated_at", StandInStore.stringOf(topic, "created_at"));
        json.addProperty("image_url", StandInStore.stringOf(topic, "image_url").replace("{server_url}", store.serverUrl));
        json.addProperty("is_host_only", false);
        long parentId = topic.get("parent_id").getAsLong();
        JsonObject group = store.findGroup(parentId);
        json.add("parent_tag", FeedArea.tagJson(parentId, group == null ? "Network" : store.findCourse(parentId) != null ? "Course" : "Circle",
                                                StandInStore.stringOf(group == null ? store.network : group, "name")));
        StandInStore.copy(store.network, json, "theme", "sorts", "default_sort_id", "filters");
        return json;
    }

    private static StandInServer.Reply topicsPage(StandInStore store, StandInServer.Exchange ex, List<JsonObject> topics)
    {
        topics.sort(Comparator.comparing(t -> StandInStore.stringOf(t, "name")));
        JsonArray items = new JsonArray();
        for (JsonObject topic : StandInStore.slice(topics, ex.intQuery("page", 1), ex.intQuery("per_page", 20)))
        {
            items.add(topicJson(store, topic));
        }
        return StandInServer.Reply.ok(StandInStore.listData(items, topics.size()));
    }

    /** GET spaces/{id}/topics: the space's topics by name. */
    private static StandInServer.Reply spaceTopics(StandInServer server, StandInServer.Exchange ex)
    {
        ex.requireNetwork(1);
        ex.requireMember();
        StandInStore store = server.store();
        long spaceId = ex.requireSpace(2);
        synchronized (store)
        {
            List<JsonObject> topics = new ArrayList<>();
            for (JsonObject topic : data(store).topics)
            {
                if (topic.get("parent_id").getAsLong() == spaceId) topics.add(topic);
            }
            return topicsPage(store, ex, topics);
        }
    }

    private static StandInServer.Reply topic(StandInServer server, StandInServer.Exchange ex)
    {
        ex.requireNetwork(1);
        ex.requireMember();
        StandInStore store = server.store();
        synchronized (store)
        {
            JsonObject topic = findTopic(store, Long.parseLong(ex.group(2)));
            if (topic == null) throw new StandInServer.HttpError(404, "No such topic");
            return StandInServer.Reply.ok(topicJson(store, topic));
        }
    }

    /** The topics a member follows, by name (GET current_user/topics, members/{id}/topics). */
    private static StandInServer.Reply followedTopics(StandInServer server, StandInServer.Exchange ex, long memberId)
    {
        ex.requireNetwork(1);
        ex.requireMember();
        StandInStore store = server.store();
        synchronized (store)
        {
            if (!store.members.containsKey(memberId)) throw new StandInServer.HttpError(404, "No such member");
            List<JsonObject> topics = new ArrayList<>();
            for (JsonObject topic : data(store).topics)
            {
                if (data(store).followers.get(topic.get("id").getAsLong()).contains(memberId)) topics.add(topic);
            }
            return topicsPage(store, ex, topics);
        }
    }

    /** POST current_user/topics {topic_ids}: the member follows them; answers those topics. */
    private static StandInServer.Reply follow(StandInServer server, StandInServer.Exchange ex)
    {
        ex.requireNetwork(1);
        StandInStore.Member member = ex.requireMember();
        StandInStore store = server.store();
        JsonElement ids = ex.jsonBody().get("topic_ids");
        if (ids == null || !ids.isJsonArray() || ids.getAsJsonArray().isEmpty()) throw new StandInServer.HttpError(422, "topic_ids must name topics");
        synchronized (store)
        {
            List<JsonObject> topics = new ArrayList<>();
            for (JsonElement id : ids.getAsJsonArray())
            {
                JsonObject topic = findTopic(store, id.getAsLong());
                if (topic == null) throw new StandInServer.HttpError(404, "No such topic: " + id);
                topics.add(topic);
            }
            for (JsonObject topic : topics)
            {
                data(store).followers.get(topic.get("id").getAsLong()).add(member.id);
            }
            return topicsPage(store, ex, topics);
        }
    }

    private static StandInServer.Reply unfollow(StandInServer server, StandInServer.Exchange ex)
    {
        ex.requireNetwork(1);
        StandInStore.Member member = ex.requireMember();
        StandInStore store = server.store();
        synchronized (store)
        {
            Set<Long> followers = data(store).followers.get(Long.parseLong(ex.group(2)));
            if (followers == null || !followers.remove(member.id)) throw new StandInServer.HttpError(404, "You don't follow this topic");
            return StandInServer.Reply.ok(new JsonObject());
        }
    }

    /** POST (hide) or DELETE (show again) current_user/topics/{id}/blacklist. */
    private static StandInServer.Reply hide(StandInServer server, StandInServer.Exchange ex, boolean hide)
    {
        ex.requireNetwork(1);
        StandInStore.Member member = ex.requireMember();
        StandInStore store = server.store();
        long topicId = Long.parseLong(ex.group(2));
        synchronized (store)
        {
            if (findTopic(store, topicId) == null) throw new StandInServer.HttpError(404, "No such topic");
            Set<Long> hidden = data(store).hiddenTopics.computeIfAbsent(member.id, id -> new LinkedHashSet<>());
            if (hide) hidden.add(topicId);
            else if (!hidden.remove(topicId)) throw new StandInServer.HttpError(404, "This topic isn't hidden");
            return StandInServer.Reply.ok(new JsonObject());
        }
    }
    //endregion

    //region Host web tools
    /**
     * A host web tool's page (GET web/{tool path}?space_id&token): it names the tool, the space and
     * the member the mobile access token names. An unknown token answers 401, and the settings of a
     * space only open for its hosts (403).
     */
    private static StandInServer.Reply webTool(StandInServer server, StandInServer.Exchange ex)
    {
        StandInStore store = server.store();
        synchronized (store)
        {
            Long memberId = store.mobileAccessTokens.get(String.valueOf(ex.query("token")));
            StandInStore.Member member = memberId == null ? null : store.members.get(memberId);
            if (member == null) return StandInServer.Reply.page(401, "Sign-in needed", "This page opens from the app only: its link has expired.");
            Long spaceId = ex.longQuery("space_id");
            long space = spaceId == null ? store.networkId : spaceId;
            if (!store.isSpace(space)) return StandInServer.Reply.page(404, "Not found", "There is no such space.");
            String tool = ex.group(1);
            if (tool.startsWith("settings") && !store.isSpaceHost(space, member))
            {
                return StandInServer.Reply.page(403, "Hosts only", "Only a host of this space can open its settings.");
            }
            String spaceName = StandInStore.stringOf(space == store.networkId ? store.network : store.findGroup(space), "name");
            return StandInServer.Reply.page(200, StandInStore.humanName(tool.replace('/', ' ').replace('-', ' ')) + ": " + spaceName,
                                            "Opened for " + StandInStore.fullName(member) + ".");
        }
    }

    /** A web tool's link for a space: the app fills in :id (and :instance_index) and the mobile access token ($MUAT$). */
    static String toolLink(StandInStore store, String tool, long spaceId)
    {
        return store.serverUrl + "web/" + tool + "?space_id=" + spaceId + "&token=$MUAT$";
    }
    //endregion

    //region What the core's JSON gets
    @Override
    public void addToUser(StandInStore store, StandInStore.Member member, JsonObject json)
    {
        JsonArray circleIds = new JsonArray();
        JsonArray hostCircleIds = new JsonArray();
        for (JsonObject circle : store.circles)
        {
            if (StandInStore.isCircleMember(circle, member)) circleIds.add(circle.get("id").getAsLong());
            if (circle.get("creator_id").getAsLong() == member.id) hostCircleIds.add(circle.get("id").getAsLong());
        }
        json.add("circle_ids", circleIds);
        json.add("host_circle_ids", hostCircleIds);
        JsonArray followed = new JsonArray();
        for (Map.Entry<Long, Set<Long>> topic : data(store).followers.entrySet())
        {
            if (topic.getValue().contains(member.id)) followed.add(topic.getKey());
        }
        json.add("followed_topic_ids", followed);
        JsonArray hidden = new JsonArray();
        data(store).hiddenTopics.getOrDefault(member.id, Set.of()).forEach(hidden::add);
        json.add("blacklisted_topic_ids", hidden);
    }

    @Override
    public void addToNetwork(StandInStore store, StandInStore.Member viewer, JsonObject json)
    {
        long id = store.networkId;
        addSpaceLinks(store, id, json);
        json.addProperty("settings_groups_link", toolLink(store, "settings/circles", id));
        json.addProperty("settings_courses_link", toolLink(store, "settings/courses", id));
        json.addProperty("circle_creation_link", toolLink(store, "circles/new", id));
        json.addProperty("circle_edit_link", toolLink(store, "circles/:id/edit", id));
        json.addProperty("course_creation_link", toolLink(store, "courses/new", id));
        json.addProperty("course_edit_link", toolLink(store, "courses/:id/edit", id));
        json.addProperty("course_work_edit_link", toolLink(store, "course-work/:id/edit", id));
        json.addProperty("event_settings_link", toolLink(store, "events/:id/settings", id));
        json.addProperty("event_instance_settings_link", toolLink(store, "events/:id/dates/:instance_index/settings", id));
        if (viewer != null && store.isSpaceHost(id, viewer)) json.addProperty("manage_zoom_link", toolLink(store, "settings/zoom", id));
    }

    /** GET current_user/space_notifications: ListData of NotificationSettingsData, one per circle or course the member is in. */
    private static StandInServer.Reply spaceNotifications(StandInServer server, StandInServer.Exchange ex)
    {
        ex.requireNetwork(1);
        StandInStore store = server.store();
        StandInStore.Member member = ex.requireMember();
        synchronized (store)
        {
            List<JsonObject> settings = new ArrayList<>();
            List<JsonObject> groups = new ArrayList<>(store.circles);
            groups.addAll(store.courses);
            for (JsonObject group : groups)
            {
                if (!StandInStore.isCircleMember(group, member)) continue;
                JsonObject setting = new JsonObject();
                setting.addProperty("id", StandInStore.stringOf(group, "id"));
                setting.addProperty("label", StandInStore.stringOf(group, "name"));
                setting.add("value", receiveNotifications(store, member, group));
                settings.add(setting);
            }
            JsonArray items = new JsonArray();
            StandInStore.slice(settings, ex.intQuery("page", 1), ex.intQuery("per_page", 20)).forEach(items::add);
            return StandInServer.Reply.ok(StandInStore.listData(items, settings.size()));
        }
    }

    /** Whether the member is told of a space's activity: as they chose, else while they are in it. */
    private static JsonElement receiveNotifications(StandInStore store, StandInStore.Member viewer, JsonObject group)
    {
        JsonObject state = viewer == null ? new JsonObject() : store.spaceState(viewer, group.get("id").getAsLong());
        return state.has("receive_notifications") ? state.get("receive_notifications") : new JsonPrimitive(viewer != null && StandInStore.isCircleMember(group, viewer));
    }

    @Override
    public void addToSpace(StandInStore store, StandInStore.Member viewer, JsonObject group, JsonObject json)
    {
        long id = group.get("id").getAsLong();
        addSpaceLinks(store, id, json);
        boolean member = viewer != null && StandInStore.isCircleMember(group, viewer);
        json.addProperty("has_pending_invite_request", viewer != null && !member && pendingRequest(store, id, viewer) != null);
        json.add("receive_notifications", receiveNotifications(store, viewer, group));
    }

    private static void addSpaceLinks(StandInStore store, long id, JsonObject json)
    {
        json.addProperty("settings_link", toolLink(store, "settings", id));
        json.addProperty("settings_members_link", toolLink(store, "settings/members", id));
        json.addProperty("settings_topics_link", toolLink(store, "settings/topics", id));
        json.addProperty("topic_creation_link", toolLink(store, "topics/new", id));
        json.addProperty("topic_edit_link", toolLink(store, "topics/:id/edit", id));
    }
    //endregion
}
