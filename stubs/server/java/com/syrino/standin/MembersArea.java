/*
 * THE MEMBERS AREA OF THE BACKEND STAND-IN (see StandInServer): who follows whom and who blocked
 * whom (POST/DELETE current_user/follows, members/{id}/blacklist, the followed and following
 * lists), the members each member referred and their ambassador level (the seed's
 * ambassador_program), the location search and the professions (segments) a member picks, a
 * member's avatar, cover and personal links (uploads and links of MediaArea, named in PUT
 * current_user), and the network's invite link (a page of SpacesArea's web
 * tools). Its data starts from the seed's member_follows, referrals, ambassador_program, locations
 * and segments, and changes with what the app sends.
 */
package com.syrino.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

public final class MembersArea implements StandInArea
{
    /** The area's data in the store. */
    private static final class MembersData
    {
        /** Member id -> the ids of the members they follow, in the order they followed. */
        final Map<Long, Set<Long>> follows = new HashMap<>();
        /** Member id -> the ids of the members they blocked. */
        final Map<Long, Set<Long>> blocks = new HashMap<>();
        /** Member id -> the id of the member who referred them. */
        final Map<Long, Long> referrers = new HashMap<>();
        final JsonObject program;
        final List<JsonObject> locations;
        /** The seed's professions, then the ones members typed in themselves ("custom"). */
        final List<JsonObject> segments;
        /** Member id -> the id of their profession (primary segment). */
        final Map<Long, Long> segmentOf = new HashMap<>();
        long nextSegmentId = 1;

        MembersData(StandInStore store)
        {
            for (JsonObject entry : store.seedList("member_follows"))
            {
                Set<Long> followed = ids(follows, entry.get("member_id").getAsLong());
                for (JsonElement id : entry.getAsJsonArray("follows")) followed.add(id.getAsLong());
            }
            for (JsonObject entry : store.seedList("referrals"))
            {
                referrers.put(entry.get("member_id").getAsLong(), entry.get("referred_by").getAsLong());
            }
            program = store.seed.has("ambassador_program") ? store.seed.getAsJsonObject("ambassador_program").deepCopy() : new JsonObject();
            locations = store.seedList("locations");
            segments = store.seedList("segments");
            for (JsonObject segment : segments)
            {
                long id = segment.get("id").getAsLong();
                nextSegmentId = Math.max(nextSegmentId, id + 1);
                for (JsonElement member : segment.has("member_ids") ? segment.getAsJsonArray("member_ids") : new JsonArray())
                {
                    segmentOf.put(member.getAsLong(), id);
                }
            }
        }

        JsonObject segment(long id)
        {
            for (JsonObject segment : segments)
            {
                if (segment.get("id").getAsLong() == id) return segment;
            }
            return null;
        }
    }

    @Override
    public void declare(StandInServer server)
    {
        String n = "networks/(\\d+)";
        server.route("POST", n + "/current_user/follows", ex -> follow(server, ex));
        server.route("DELETE", n + "/current_user/follows/(\\d+)", ex -> unfollow(server, ex));
        server.route("GET", n + "/members/(\\d+)/(followed|following|nearby)_members", ex -> memberList(server, ex));
        server.route("GET", n + "/current_user/referred_members", ex -> referredMembers(server, ex));
        server.route("POST", n + "/members/(\\d+)/blacklist", ex -> block(server, ex, true));
        server.route("DELETE", n + "/members/(\\d+)/blacklist", ex -> block(server, ex, false));
        server.route("GET", n + "/location/search", ex -> search(server, ex, true));
        server.route("GET", n + "/segments", ex -> search(server, ex, false));
        server.route("GET", n + "/segments/(\\d+)", ex -> getSegment(server, ex));
    }

    //region Accessors for the tests
    /** Whether the member with this email follows the member with this id. */
    public static boolean follows(StandInStore store, String email, long memberId)
    {
        synchronized (store)
        {
            return ids(data(store).follows, store.findMember(email).id).contains(memberId);
        }
    }

    /** Whether the member with this email blocked the member with this id. */
    public static boolean blocked(StandInStore store, String email, long memberId)
    {
        synchronized (store)
        {
            return ids(data(store).blocks, store.findMember(email).id).contains(memberId);
        }
    }
    //endregion

    private static MembersData data(StandInStore store)
    {
        return store.area(MembersData.class, MembersData::new);
    }

    private static Set<Long> ids(Map<Long, Set<Long>> map, long memberId)
    {
        return map.computeIfAbsent(memberId, id -> new LinkedHashSet<>());
    }

    //region Hooks
    @Override
    public void addToUser(StandInStore store, StandInStore.Member member, JsonObject json)
    {
        MembersData data = data(store);
        json.add("followed_member_ids", idArray(ids(data.follows, member.id)));
        json.add("blacklisted_member_ids", idArray(ids(data.blocks, member.id)));
        json.addProperty("referral_count", referred(store, member).size());
    }

    @Override
    public void addToPerson(StandInStore store, StandInStore.Member member, JsonObject json)
    {
        MembersData data = data(store);
        json.addProperty("follower_count", followers(store, member.id).size());
        json.addProperty("following_count", ids(data.follows, member.id).size());
        json.addProperty("ambassador_level_id", ambassadorLevel(store, member));
        StandInStore.copy(member.profile, json, "background_image_url");
        Long segmentId = data.segmentOf.get(member.id);
        if (segmentId != null) json.add("primary_segment", segmentJson(data.segment(segmentId)));
    }

    /** The ambassador program (the ambassador feature is on) and the invite page, a web tool of SpacesArea. */
    @Override
    public void addToNetwork(StandInStore store, StandInStore.Member viewer, JsonObject json)
    {
        if (data(store).program.size() > 0) json.add("ambassador_program", store.expand(data(store).program.deepCopy()));
        json.addProperty("invite_link", SpacesArea.toolLink(store, "invite", store.networkId));
    }

    /**
     * PUT current_user: the avatar and cover uploaded (avatar_id, background_image_id: the member's
     * own assets), the personal links in their order (personal_embedded_link_ids: resolved links),
     * and the profession picked (primary_segment_id) or typed in (primary_segment_name).
     */
    @Override
    public void updateUser(StandInStore store, StandInStore.Member member, JsonObject fields)
    {
        for (String[] image : new String[][] {{"avatar_id", "avatar_url"}, {"background_image_id", "background_image_url"}})
        {
            Long id = MediaArea.idOf(fields, image[0]);
            MediaArea.Asset asset = id == null ? null : MediaArea.asset(store, id);
            if (asset != null && asset.ownerId == member.id)
            {
                member.profile.add(image[1], MediaArea.assetJson(store, id).get("asset_url"));
            }
        }
        if (fields.has("personal_embedded_link_ids") && fields.get("personal_embedded_link_ids").isJsonArray())
        {
            JsonArray links = new JsonArray();
            for (JsonElement id : fields.getAsJsonArray("personal_embedded_link_ids"))
            {
                JsonObject link = MediaArea.linkJson(store, id.getAsLong());
                if (link != null) links.add(link);
            }
            member.profile.add("personal_links", links);
        }
        if (!fields.has("primary_segment_name") || fields.get("primary_segment_name").isJsonNull()) return;
        MembersData data = data(store);
        String name = StandInStore.stringOf(fields, "primary_segment_name").trim();
        if (name.isEmpty())
        {
            data.segmentOf.remove(member.id);
            return;
        }
        JsonObject chosen = fields.has("primary_segment_id") ? data.segment(fields.get("primary_segment_id").getAsLong()) : null;
        if (chosen == null || !StandInStore.stringOf(chosen, "title").equalsIgnoreCase(name))
        {
            chosen = null;
            for (JsonObject segment : data.segments)
            {
                if (StandInStore.stringOf(segment, "title").equalsIgnoreCase(name)) chosen = segment;
            }
        }
        if (chosen == null)
        {
            chosen = new JsonObject();
            chosen.addProperty("id", data.nextSegmentId++);
            chosen.addProperty("title", name);
            chosen.addProperty("custom", true);
            data.segments.add(chosen);
        }
        data.segmentOf.put(member.id, chosen.get("id").getAsLong());
    }
    //endregion

    //region Follows, blocks and referrals
    /** MemberBody {member_id}: the signed-in member follows another. */
    private static StandInServer.Reply follow(StandInServer server, StandInServer.Exchange ex)
    {
        StandInStore store = server.store();
        synchronized (store)
        {
            ex.requireNetwork(1);
            StandInStore.Member member = ex.requireMember();
            String id = StandInStore.stringOf(ex.jsonBody(), "member_id");
            if (!id.matches("\\d+") || !store.members.containsKey(Long.parseLong(id))) throw new StandInServer.HttpError(404, "No such member");
            if (Long.parseLong(id) == member.id) throw new StandInServer.HttpError(422, "You can't follow yourself");
            ids(data(store).follows, member.id).add(Long.parseLong(id));
            return StandInServer.Reply.ok(new JsonObject());
        }
    }

    private static StandInServer.Reply unfollow(StandInServer server, StandInServer.Exchange ex)
    {
        StandInStore store = server.store();
        synchronized (store)
        {
            ex.requireNetwork(1);
            StandInStore.Member member = ex.requireMember();
            if (!ids(data(store).follows, member.id).remove(Long.parseLong(ex.group(2))))
            {
                throw new StandInServer.HttpError(404, "You don't follow this member");
            }
            return StandInServer.Reply.ok(new JsonObject());
        }
    }

    /** Blocks (or unblocks) a member for the signed-in member. */
    private static StandInServer.Reply block(StandInServer server, StandInServer.Exchange ex, boolean block)
    {
        StandInStore store = server.store();
        synchronized (store)
        {
            ex.requireNetwork(1);
            StandInStore.Member member = ex.requireMember();
            long id = Long.parseLong(ex.group(2));
            if (!store.members.containsKey(id)) throw new StandInServer.HttpError(404, "No such member");
            if (id == member.id) throw new StandInServer.HttpError(422, "You can't block yourself");
            Set<Long> blocked = ids(data(store).blocks, member.id);
            if (block ? !blocked.add(id) : !blocked.remove(id))
            {
                throw new StandInServer.HttpError(422, block ? "This member is already blocked" : "This member isn't blocked");
            }
            return StandInServer.Reply.ok(new JsonObject());
        }
    }

    /** ListData of MemberData: the members one follows (followed), those who follow them, or those whose stored place is near theirs. */
    private static StandInServer.Reply memberList(StandInServer server, StandInServer.Exchange ex)
    {
        StandInStore store = server.store();
        synchronized (store)
        {
            ex.requireNetwork(1);
            ex.requireMember();
            long id = Long.parseLong(ex.group(2));
            if (!store.members.containsKey(id)) throw new StandInServer.HttpError(404, "No such member");
            Set<Long> follows = ids(data(store).follows, id);
            StandInStore.Member centre = store.members.get(id);
            return page(store, ex, ex.group(3).equals("followed") ? members(store, m -> follows.contains(m.id))
                                   : ex.group(3).equals("following") ? followers(store, id) : members(store, m -> m != centre && near(m.profile, centre.profile)));
        }
    }

    /** Whether two stored places (a member's, an event's) are near: within 50 km when both have coordinates, else of one name. */
    static boolean near(JsonObject a, JsonObject b)
    {
        if (!a.has("latitude") || !b.has("latitude") || !a.has("longitude") || !b.has("longitude"))
        {
            String place = StandInStore.stringOf(a, "location");
            return !place.isEmpty() && place.equalsIgnoreCase(StandInStore.stringOf(b, "location"));
        }
        double latA = Math.toRadians(a.get("latitude").getAsDouble()), latB = Math.toRadians(b.get("latitude").getAsDouble());
        double across = Math.toRadians(b.get("longitude").getAsDouble() - a.get("longitude").getAsDouble());
        double h = Math.pow(Math.sin((latB - latA) / 2), 2) + Math.cos(latA) * Math.cos(latB) * Math.pow(Math.sin(across / 2), 2);
        return 2 * 6371 * Math.asin(Math.sqrt(h)) <= 50;
    }

    /** The members whose profession is this one (a profession is a space of them), or null when there is no such profession. */
    static List<StandInStore.Member> segmentMembers(StandInStore store, long segmentId)
    {
        return data(store).segment(segmentId) == null ? null : members(store, m -> inSegment(store, m.id, String.valueOf(segmentId)));
    }

    /** Whether a filter_tag_ids id names the member's profession (primary segment). */
    static boolean inSegment(StandInStore store, long memberId, String tagId)
    {
        Long segmentId = data(store).segmentOf.get(memberId);
        return segmentId != null && segmentId.toString().equals(tagId);
    }

    private static StandInServer.Reply referredMembers(StandInServer server, StandInServer.Exchange ex)
    {
        StandInStore store = server.store();
        synchronized (store)
        {
            ex.requireNetwork(1);
            return page(store, ex, referred(store, ex.requireMember()));
        }
    }

    private static List<StandInStore.Member> followers(StandInStore store, long memberId)
    {
        return members(store, m -> ids(data(store).follows, m.id).contains(memberId));
    }

    private static List<StandInStore.Member> referred(StandInStore store, StandInStore.Member member)
    {
        return members(store, m -> Long.valueOf(member.id).equals(data(store).referrers.get(m.id)));
    }

    /** The level of the program the member's referrals reach (the highest minimum met), 0 for none. */
    private static int ambassadorLevel(StandInStore store, StandInStore.Member member)
    {
        JsonObject program = data(store).program;
        int referred = referred(store, member).size();
        int level = 0;
        int reached = 0;
        for (JsonElement element : program.has("levels") ? program.getAsJsonArray("levels") : new JsonArray())
        {
            int minimum = element.getAsJsonObject().get("minimum_referrals").getAsInt();
            if (referred > 0 && minimum <= referred && minimum >= reached)
            {
                reached = minimum;
                level = element.getAsJsonObject().get("id").getAsInt();
            }
        }
        return level;
    }

    private static List<StandInStore.Member> members(StandInStore store, Predicate<StandInStore.Member> chosen)
    {
        List<StandInStore.Member> found = new ArrayList<>();
        for (StandInStore.Member member : store.members.values())
        {
            if (chosen.test(member)) found.add(member);
        }
        return found;
    }

    /** ListData of MemberData: a page (query page, per_page) of these members. */
    static StandInServer.Reply page(StandInStore store, StandInServer.Exchange ex, List<StandInStore.Member> members)
    {
        JsonArray items = new JsonArray();
        for (StandInStore.Member member : StandInStore.slice(members, ex.intQuery("page", 1), ex.intQuery("per_page", 20)))
        {
            items.add(store.personJson(member));
        }
        return StandInServer.Reply.ok(StandInStore.listData(items, members.size()));
    }

    private static JsonArray idArray(Set<Long> ids)
    {
        JsonArray array = new JsonArray();
        for (Long id : ids) array.add(id);
        return array;
    }
    //endregion

    //region Locations and professions
    /**
     * ListData of LocationData (the seed's places whose name holds the term; none for a blank term)
     * or of SegmentData (the network's professions whose title holds it; all for a blank term).
     */
    private static StandInServer.Reply search(StandInServer server, StandInServer.Exchange ex, boolean locations)
    {
        StandInStore store = server.store();
        synchronized (store)
        {
            ex.requireNetwork(1);
            ex.requireMember();
            String term = ex.query("term") == null ? "" : ex.query("term").trim().toLowerCase(Locale.ROOT);
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject item : locations ? data(store).locations : data(store).segments)
            {
                String name = StandInStore.stringOf(item, locations ? "location" : "title").toLowerCase(Locale.ROOT);
                // the professions members typed in themselves are theirs, not the network's
                if (name.contains(term) && (locations ? !term.isEmpty() : !item.has("custom"))) found.add(item);
            }
            JsonArray items = new JsonArray();
            for (JsonObject item : StandInStore.slice(found, ex.intQuery("page", 1), ex.intQuery("per_page", 20)))
            {
                items.add(locations ? item.deepCopy() : segmentJson(item));
            }
            return StandInServer.Reply.ok(StandInStore.listData(items, found.size()));
        }
    }

    private static StandInServer.Reply getSegment(StandInServer server, StandInServer.Exchange ex)
    {
        StandInStore store = server.store();
        synchronized (store)
        {
            ex.requireNetwork(1);
            ex.requireMember();
            JsonObject segment = data(store).segment(Long.parseLong(ex.group(2)));
            if (segment == null) throw new StandInServer.HttpError(404, "No such segment");
            return StandInServer.Reply.ok(segmentJson(segment));
        }
    }

    /** SegmentData: a space whose name is its title. */
    private static JsonObject segmentJson(JsonObject segment)
    {
        JsonObject json = new JsonObject();
        json.add("id", segment.get("id"));
        json.addProperty("title", StandInStore.stringOf(segment, "title"));
        json.addProperty("name", StandInStore.stringOf(segment, "title"));
        json.addProperty("description", StandInStore.stringOf(segment, "description"));
        return json;
    }
    //endregion
}
