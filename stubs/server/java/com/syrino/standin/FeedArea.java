/*
 * PART OF THE BACKEND STAND-IN (see StandInServer): the feed and its posts beyond the core's.
 *
 * Writing and editing posts with what the composer sends (tags, a main image, a file, an embedded
 * link, notify_all_members; a question, sent as a poll with a "Question" tag, is kept as a quick
 * post with that tag, which is how the app's cards read one; a post tagged with a circle or course
 * is that space's); the post JSON carries these back with the post's web link. The main feed
 * filtered (filters[]: posts, articles, events, polls_and_questions; filter_tag_ids[]) and sorted
 * (recent, popular) as asked. A member's referral link to a space. "Remind me later" on a prompt
 * (blacklist with is_permanent=false) hides it for the seed's prompt_remind_later_hours, "stop
 * showing" for good. GET deep_link turns a web URL of the community's own app paths into the app
 * link. The article and event creation pages the network links to (web/{articles|events}/new).
 */
package com.syrino.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.URI;
import java.time.Duration;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public final class FeedArea implements StandInArea
{
    /** The content types each feed filter (FeedQueryEntry ids) lets through. */
    static final Map<String, Set<String>> FILTER_TYPES = Map.of(
        "posts", Set.of("tip", "introduction"),
        "articles", Set.of("article"),
        "events", Set.of("event"),
        "polls_and_questions", Set.of("poll", "question"));

    /** The area's data: until when each member's prompts are put off ("Remind me later"). */
    static final class Snoozes
    {
        final Map<Long, Map<String, Instant>> until = new HashMap<>();
        final Duration remindLater;

        Snoozes(StandInStore store)
        {
            remindLater = Duration.ofHours(store.seed.has("prompt_remind_later_hours") ? store.seed.get("prompt_remind_later_hours").getAsLong() : 24);
        }
    }

    @Override
    public void declare(StandInServer server)
    {
        String n = "networks/(\\d+)";
        server.route("POST", n + "/posts", ex -> createPost(server.store(), ex));
        server.route("PUT", n + "/posts/(\\d+)", ex -> updatePost(server.store(), ex));
        server.route("GET", n + "/spaces/(\\d+)/feed", ex -> feed(server.store(), ex));
        server.route("GET", n + "/spaces/(\\d+)/referral_link", ex -> referralLink(server.store(), ex));
        server.route("POST", n + "/prompts/([^/]+)/blacklist", ex -> dismissPrompt(server.store(), ex));
        server.route("GET", "deep_link", ex -> deepLink(server.store(), ex));
        server.route("GET", "web/(articles|events)/new", ex -> creationPage(server.store(), ex));
    }

    //region Posts
    /** POST posts: the core's new post, with what the composer attached and tagged. */
    private static StandInServer.Reply createPost(StandInStore store, StandInServer.Exchange ex)
    {
        ex.requireNetwork(1);
        StandInStore.Member member = ex.requireMember();
        JsonObject body = ex.jsonBody();
        synchronized (store)
        {
            JsonObject attached = new JsonObject();
            applyContent(store, attached, body);
            requireContent(attached, body);
            JsonObject created = store.createPost(member, body);
            JsonObject post = store.findPost(created.get("id").getAsLong());
            applyContent(store, post, body);
            return StandInServer.Reply.ok(store.postJson(post));
        }
    }

    /** PUT posts/{id}: its creator or a host changes a post; what the body leaves out stays. */
    private static StandInServer.Reply updatePost(StandInStore store, StandInServer.Exchange ex)
    {
        ex.requireNetwork(1);
        StandInStore.Member member = ex.requireMember();
        JsonObject body = ex.jsonBody();
        synchronized (store)
        {
            JsonObject post = store.findPost(Long.parseLong(ex.group(2)));
            if (post == null) throw new StandInServer.HttpError(404, "No such post");
            if (post.get("creator_id").getAsLong() != member.id && !"host".equals(StandInStore.stringOf(member.profile, "role")))
            {
                throw new StandInServer.HttpError(403, "Only the author or a host can edit this post");
            }
            JsonObject changed = post.deepCopy();
            for (String key : new String[] {"text", "title"})
            {
                if (body.has(key)) changed.addProperty(key, StandInStore.stringOf(body, key));
            }
            if (body.has("type")) changed.addProperty("type", StandInStore.stringOf(body, "type"));
            // the composer's full edit always names embedded_link_id and leaves out a text it cleared
            if (!body.has("text") && body.has("embedded_link_id")) changed.addProperty("text", "");
            applyContent(store, changed, body);
            requireContent(changed, changed);
            if (body.has("notify_all_members")) changed.addProperty("notify_all_members", body.get("notify_all_members").getAsBoolean());
            changed.addProperty("last_edited_at", StandInStore.now());
            changed.addProperty("updated_at", StandInStore.now());
            for (Map.Entry<String, JsonElement> entry : changed.entrySet()) post.add(entry.getKey(), entry.getValue());
            for (String key : new ArrayList<>(post.keySet())) if (!changed.has(key)) post.remove(key);
            return StandInServer.Reply.ok(store.postJson(post));
        }
    }

    /** Text (or a title) can only be left out when the post has an image, a file or a link. */
    private static void requireContent(JsonObject post, JsonObject text)
    {
        boolean attached = post.has("main_image_id") || post.has("file_id") || post.has("embedded_link_id");
        if (!attached && StandInStore.stringOf(text, "text").isBlank() && StandInStore.stringOf(text, "title").isBlank())
        {
            throw new StandInServer.HttpError(422, "Text can't be blank");
        }
    }

    /**
     * Takes what a post body names into the stored post: its attachments ("" clears one; an id
     * must name an upload or a resolved link), its tags (a circle or course makes it that space's)
     * and its type (a poll with a Question tag and no choices is a question: a tagged quick post).
     */
    private static void applyContent(StandInStore store, JsonObject post, JsonObject body)
    {
        for (String key : new String[] {"main_image_id", "file_id", "embedded_link_id"})
        {
            if (!body.has(key)) continue;
            Long id = MediaArea.attachedId(store, body, key);
            if (id == null) post.remove(key);
            else post.addProperty(key, id);
        }
        if (body.has("main_image_aspect_ratio"))
        {
            String ratio = StandInStore.stringOf(body, "main_image_aspect_ratio");
            if (ratio.isBlank() || !post.has("main_image_id")) post.remove("main_image_aspect_ratio");
            else post.addProperty("main_image_aspect_ratio", Float.parseFloat(ratio));
        }
        if (body.has("tags") && body.get("tags").isJsonArray())
        {
            JsonArray tags = new JsonArray();
            post.remove("space_id");
            for (JsonElement element : body.getAsJsonArray("tags"))
            {
                JsonObject sent = element.getAsJsonObject();
                String type = StandInStore.stringOf(sent, "type");
                if (type.equals("Circle") || type.equals("Course")) post.addProperty("space_id", sent.get("id").getAsLong());
                else if (!type.equals("Network")) tags.add(tagJson(sent.get("id").getAsLong(), type, StandInStore.stringOf(sent, "name")));
            }
            post.add("tags", tags);
        }
        if ("poll".equals(StandInStore.stringOf(post, "type")) && !post.has("choices") && hasTag(post, "Question"))
        {
            post.addProperty("type", "tip");
        }
    }

    static boolean hasTag(JsonObject post, String type)
    {
        if (!post.has("tags")) return false;
        for (JsonElement tag : post.getAsJsonArray("tags"))
        {
            if (StandInStore.stringOf(tag.getAsJsonObject(), "type").equals(type)) return true;
        }
        return false;
    }

    /** TagData. */
    static JsonObject tagJson(long id, String type, String name)
    {
        JsonObject tag = new JsonObject();
        tag.addProperty("id", id);
        tag.addProperty("type", type);
        tag.addProperty("name", name);
        tag.addProperty("is_visible", true);
        return tag;
    }

    /** The circle of this id, or null. */
    static JsonObject circle(StandInStore store, long id)
    {
        return store.isCourse(id) ? null : store.findGroup(id);
    }

    /** PostData's web link, tags, attachments and last edit. */
    @Override
    public void addToPost(StandInStore store, JsonObject post, JsonObject json)
    {
        json.addProperty("link", webLink(store, "app/spaces/" + store.networkId + "/posts/" + post.get("id").getAsLong()));
        JsonArray tags = json.getAsJsonArray("tags");
        JsonObject circle = post.has("space_id") ? circle(store, post.get("space_id").getAsLong()) : null;
        if (circle != null)
        {
            JsonObject tag = tagJson(circle.get("id").getAsLong(), "Circle", StandInStore.stringOf(circle, "name"));
            tag.addProperty("privacy", StandInStore.stringOf(circle, "privacy"));
            StandInStore.copy(store.network, tag, "theme", "enabled_features");
            tags.add(tag);
            json.addProperty("context_title", StandInStore.stringOf(circle, "name"));
        }
        if (post.has("tags")) for (JsonElement tag : post.getAsJsonArray("tags")) tags.add(tag.deepCopy());
        if (post.has("main_image_id"))
        {
            JsonObject image = MediaArea.assetJson(store, post.get("main_image_id").getAsLong());
            json.addProperty("main_image_id", image.get("id").getAsLong());
            json.addProperty("main_image_url", image.get("asset_url").getAsString());
            if (post.has("main_image_aspect_ratio")) json.add("main_image_aspect_ratio", post.get("main_image_aspect_ratio"));
        }
        MediaArea.addFileAndLink(store, post, json);
        StandInStore.copy(post, json, "last_edited_at");
    }

    /** A path of the community's web address (the network's community_link; else the stand-in's). */
    static String webLink(StandInStore store, String path)
    {
        String base = StandInStore.stringOf(store.network, "community_link").replace("{server_url}", store.serverUrl);
        if (base.isEmpty()) base = store.serverUrl;
        return (base.endsWith("/") ? base : base + "/") + path;
    }
    //endregion

    //region The feed
    /**
     * GET spaces/{id}/feed of the main space with filters[], filter_tag_ids[] or a sort other than
     * the default: its posts of those kinds (and a circle's or course's that bear the topics asked
     * for), in that order. "popular" ranks by cheers and comments
     * (ties: newest first), and the items' positions follow the ranks, so that max_position pages
     * through them. Any other feed is left to the core (null), once the viewer's prompts whose
     * "remind me later" time is over are back.
     */
    private static StandInServer.Reply feed(StandInStore store, StandInServer.Exchange ex)
    {
        StandInStore.Member viewer = store.memberForUserToken(ex.bearerToken());
        List<String> filters = ex.queryAll("filters[]");
        List<String> tagIds = ex.queryAll("filter_tag_ids[]");
        synchronized (store)
        {
            if (viewer != null) releaseSnoozes(store, viewer);
            String sort = ex.query("sort") == null || ex.query("sort").isBlank() ? StandInStore.stringOf(store.network, "default_sort_id") : ex.query("sort");
            boolean ordinary = filters.isEmpty() && tagIds.isEmpty() && sort.equals(StandInStore.stringOf(store.network, "default_sort_id"));
            if (ordinary || Long.parseLong(ex.group(2)) != store.networkId || viewer == null) return null;
            ex.requireNetwork(1);
            for (String filter : filters)
            {
                if (!offers(store, "filters", filter)) throw new StandInServer.HttpError(422, "No such filter: " + filter);
            }
            if (!offers(store, "sorts", sort)) throw new StandInServer.HttpError(422, "No such sort: " + sort);

            List<JsonObject> chosen = new ArrayList<>(), posts = new ArrayList<>(store.posts);
            posts.sort(Comparator.comparingLong((JsonObject p) -> p.get("position").getAsLong()).reversed());
            for (JsonObject post : posts)
            {
                // a circle's or course's posts are only in the feeds of the topics they bear
                boolean inFeed = !post.has("space_id") || !tagIds.isEmpty() && tagIds.stream().allMatch(id -> taggedWith(post, id));
                if (inFeed && !store.isHiddenFrom(post, viewer) && matches(store, post, filters, tagIds)) chosen.add(post);
            }
            if (sort.equals("popular"))
            {
                chosen.sort(Comparator.comparingInt((JsonObject p) -> popularity(store, p)).reversed()
                                      .thenComparing(Comparator.comparingLong((JsonObject p) -> p.get("position").getAsLong()).reversed()));
            }
            Long maxPosition = ex.longQuery("max_position");
            int perPage = ex.intQuery("per_page", 20);
            JsonArray items = new JsonArray();
            int before = 0;
            for (int i = 0; i < chosen.size(); i++)
            {
                long position = sort.equals("popular") ? (chosen.size() - i) * 1000L : chosen.get(i).get("position").getAsLong();
                if (maxPosition != null && position >= maxPosition)
                {
                    before++;
                    continue;
                }
                if (items.size() >= perPage) break;
                JsonObject item = store.feedItemJson(chosen.get(i));
                item.addProperty("position", position);
                items.add(item);
            }
            JsonObject page = StandInStore.listData(items, chosen.size());
            page.addProperty("total_count_before", before);
            page.addProperty("total_count_after", Math.max(0, chosen.size() - before - items.size()));
            return StandInServer.Reply.ok(page);
        }
    }

    /** Whether the network offers a filter or sort of this id. */
    static boolean offers(StandInStore store, String list, String id)
    {
        for (JsonElement entry : store.network.getAsJsonArray(list))
        {
            if (StandInStore.stringOf(entry.getAsJsonObject(), "id").equals(id)) return true;
        }
        return false;
    }

    /** A post passes when any filter takes its kind (a question is its own kind) and it bears every tag id (or its creator has that profession). */
    static boolean matches(StandInStore store, JsonObject post, List<String> filters, List<String> tagIds)
    {
        String kind = hasTag(post, "Question") ? "question" : StandInStore.stringOf(post, "type");
        boolean kindOk = filters.isEmpty() || filters.stream().anyMatch(f -> FILTER_TYPES.getOrDefault(f, Set.of()).contains(kind));
        for (String tagId : tagIds)
        {
            if (!MembersArea.inSegment(store, post.get("creator_id").getAsLong(), tagId) && !taggedWith(post, tagId)) return false;
        }
        return kindOk;
    }

    /** Whether the post bears the tag (a topic) of this id. */
    static boolean taggedWith(JsonObject post, String tagId)
    {
        boolean tagged = false;
        if (post.has("tags")) for (JsonElement tag : post.getAsJsonArray("tags")) tagged |= tag.getAsJsonObject().get("id").getAsString().equals(tagId);
        return tagged;
    }

    static int popularity(StandInStore store, JsonObject post)
    {
        long id = post.get("id").getAsLong();
        return store.cheersOf(id, null).size() + store.commentsOf(id).size();
    }
    //endregion

    //region Prompts
    /** is_permanent: the prompt goes for good; else it is back once the remind-later time is over. */
    private static StandInServer.Reply dismissPrompt(StandInStore store, StandInServer.Exchange ex)
    {
        ex.requireNetwork(1);
        StandInStore.Member member = ex.requireMember();
        String promptId = StandInServer.decode(ex.group(2));
        synchronized (store)
        {
            if (!store.dismissPrompt(member, promptId)) throw new StandInServer.HttpError(404, "No such prompt");
            Snoozes snoozes = store.area(Snoozes.class, Snoozes::new);
            Map<String, Instant> mine = snoozes.until.computeIfAbsent(member.id, id -> new HashMap<>());
            if (Boolean.parseBoolean(ex.query("is_permanent"))) mine.remove(promptId);
            else mine.put(promptId, Instant.now().plus(snoozes.remindLater));
            return StandInServer.Reply.ok(new JsonObject());
        }
    }

    static void releaseSnoozes(StandInStore store, StandInStore.Member member)
    {
        Map<String, Instant> mine = store.area(Snoozes.class, Snoozes::new).until.getOrDefault(member.id, new HashMap<>());
        Instant now = Instant.now();
        mine.entrySet().removeIf(snooze -> {
            boolean over = !snooze.getValue().isAfter(now);
            if (over) store.dismissedPrompts.getOrDefault(member.id, new java.util.HashSet<>()).remove(snooze.getKey());
            return over;
        });
    }

    /** For tests: the remind-later time of every put-off prompt is over. */
    public static void endRemindLaterTimes(StandInStore store)
    {
        synchronized (store)
        {
            for (Map<String, Instant> mine : store.area(Snoozes.class, Snoozes::new).until.values()) mine.replaceAll((id, until) -> Instant.EPOCH);
        }
    }
    //endregion

    //region Links
    /** ReferralLinkData: the member's link to a space, carrying their referral code. */
    private static StandInServer.Reply referralLink(StandInStore store, StandInServer.Exchange ex)
    {
        ex.requireNetwork(1);
        StandInStore.Member member = ex.requireMember();
        long spaceId = Long.parseLong(ex.group(2));
        synchronized (store)
        {
            if (!store.isSpace(spaceId)) throw new StandInServer.HttpError(404, "No such space");
            JsonObject json = new JsonObject();
            json.addProperty("referral_link", referralLink(store, member, spaceId));
            return StandInServer.Reply.ok(json);
        }
    }

    /** A member's referral code: their first name and id ("omar-102"). */
    static String referralCode(StandInStore.Member member)
    {
        return StandInStore.stringOf(member.profile, "first_name").toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9]+", "") + "-" + member.id;
    }

    /** The app link of a space, as the member shares it: with their referral_token. */
    static String referralLink(StandInStore store, StandInStore.Member member, long spaceId)
    {
        return webLink(store, "app/spaces/" + spaceId + "?referral_token=" + referralCode(member));
    }

    @Override
    public void addToUser(StandInStore store, StandInStore.Member member, JsonObject json)
    {
        json.addProperty("referral_link", referralLink(store, member, store.networkId));
    }

    /**
     * LinkData of a web URL: for one of the community's (the host of its community_link or the
     * stand-in's) under an app path (/app/..., /mobile/app/...), the app link that path names;
     * anything else is no app link (404).
     */
    private static StandInServer.Reply deepLink(StandInStore store, StandInServer.Exchange ex)
    {
        ex.requireAnyToken();
        URI uri;
        try
        {
            uri = new URI(ex.query("url") == null ? "" : ex.query("url").trim());
        }
        catch (Exception e)
        {
            throw new StandInServer.HttpError(422, "url is not a web address");
        }
        String host = uri.getHost() == null ? "" : uri.getHost().toLowerCase(Locale.ROOT);
        String path = uri.getRawPath() == null ? "" : uri.getRawPath();
        boolean own;
        synchronized (store)
        {
            own = host.equals(URI.create(webLink(store, "")).getHost()) || host.equals(URI.create(store.serverUrl).getHost());
        }
        String appPath = path.startsWith("/app/") ? path.substring(4) : path.startsWith("/mobile/app/") ? path.substring(11) : null;
        if (!own || appPath == null || appPath.length() < 2) throw new StandInServer.HttpError(404, "No app link for " + uri);
        JsonObject json = new JsonObject();
        json.addProperty("link", appPath + (uri.getRawQuery() == null ? "" : "?" + uri.getRawQuery()));
        return StandInServer.Reply.ok(json);
    }
    //endregion

    /**
     * The web page the network's article_creation_link / event_creation_link opens (with the
     * member's mobile access token, and the spaces' tag_ids when written in a circle or course):
     * what it is for, and for whom.
     */
    private static StandInServer.Reply creationPage(StandInStore store, StandInServer.Exchange ex)
    {
        String what = ex.group(1).equals("articles") ? "article" : "event";
        synchronized (store)
        {
            Long memberId = store.mobileAccessTokens.get(ex.query("muat") == null ? "" : ex.query("muat"));
            StandInStore.Member member = memberId == null ? null : store.members.get(memberId);
            if (member == null)
            {
                return StandInServer.Reply.page(401, "Sign in needed", "This link has no valid sign-in token.");
            }
            StringBuilder spaces = new StringBuilder();
            String tagIds = ex.query("tag_ids") == null ? "" : ex.query("tag_ids").replaceAll("[\\[\\]\\s]", "");
            for (String id : tagIds.split(","))
            {
                if (!id.matches("\\d+")) continue;
                JsonObject space = store.findGroup(Long.parseLong(id));
                if (space != null) spaces.append(spaces.length() == 0 ? "" : ", ").append(StandInStore.stringOf(space, "name"));
            }
            String in = spaces.length() > 0 ? spaces.toString() : StandInStore.stringOf(store.network, "name");
            return StandInServer.Reply.page(200, "New " + what, "Writing as " + StandInStore.fullName(member) + " in " + in);
        }
    }
}
