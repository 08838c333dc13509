/*
 * PART OF THE BACKEND STAND-IN (see StandInServer): what events and course lessons offer beyond the
 * core's lists, dates and RSVPs. An event exports itself to a calendar (GET posts/{id}/export), and
 * each member has two calendar feeds to sync (all the events, or only theirs: the configuration's
 * android_sync_calendar_link_template wraps the user's sync links), served as iCalendar files. An
 * event's host messages its attendees (kept in the store with the members it reached). An online
 * event's pass is its seeded external_event_link. An event's calendar_link is a page of its dates,
 * whose choice returns to the app through the web page bridge (MBAndroid.returnToApp). A lesson's
 * video (the seed's "videos": each names its post and a file of stubs/server/files) shows in the
 * lesson's text as the link the app's video script opens; GET videos/{id} gives its stream, and
 * the members' progress in it is kept (video_progresses). A course's instructors are the seed's
 * "course_instructors" (else its creator): its overview (the lesson of prompt_type course_overview,
 * the course's overview_id) credits them all, and both instructors lists answer them.
 */
package com.syrino.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class EventsArea implements StandInArea
{
    static final DateTimeFormatter ICS_TIME = DateTimeFormatter.ofPattern("yyyyMMdd'T'HHmmss'Z'").withZone(ZoneId.of("UTC"));
    static final DateTimeFormatter PAGE_TIME = DateTimeFormatter.ofPattern("EEEE d MMMM yyyy, HH:mm", Locale.ENGLISH);

    /** The area's data: calendar feed tokens, the hosts' messages, the seeded videos and the members' progress in them. */
    static final class Data
    {
        /** Each member's calendar feed token, and the member of each token. */
        final Map<Long, String> calendarTokens = new HashMap<>();
        final Map<String, Long> calendarMembers = new HashMap<>();
        /** Messages to an event's attendees: post_id, instance_index, sender_id, message, rsvp_statuses, recipient_ids, created_at. */
        final List<JsonObject> messages = new ArrayList<>();
        /** The seed's videos: id (also the tracking id the app sends back), post_id, file, mime_type. */
        final List<JsonObject> videos;
        /** VideoProgressData by "member-post-video". */
        final Map<String, JsonObject> progress = new LinkedHashMap<>();
        /** The seed's courses' instructors: course_id, member_ids. */
        final List<JsonObject> instructors;

        Data(StandInStore store)
        {
            videos = store.seedList("videos");
            instructors = store.seedList("course_instructors");
        }
    }

    @Override
    public void declare(StandInServer server)
    {
        String n = "networks/(\\d+)";
        server.route("GET", n + "/posts/(\\d+)/export", ex -> onEvent(server, ex, EventsArea::export));
        server.route("GET", n + "/posts/(\\d+)/event_pass", ex -> onEvent(server, ex, EventsArea::eventPass));
        server.route("POST", n + "/posts/(\\d+)/rsvps/message_all", ex -> onEvent(server, ex, (store, member, post) ->
            messageAll(store, member, post, ex.jsonBody())));
        server.route("GET", n + "/posts/(\\d+)/calendar", ex -> calendarPage(server.store(), ex));
        server.route("GET", "calendars/([\\w-]+)/(all|mine)\\.ics", ex -> calendarFeed(server.store(), ex.group(1), ex.group(2).equals("mine")));
        server.route("GET", n + "/videos/(\\d+)", ex -> getVideo(server.store(), ex));
        server.route("GET", n + "/posts/(\\d+)/video_progresses", ex -> videoProgresses(server.store(), ex, null));
        server.route("POST", n + "/posts/(\\d+)/video_progresses", ex -> videoProgresses(server.store(), ex, ex.jsonBody()));
        server.route("GET", n + "/posts/(\\d+)/instructors", ex -> instructors(server.store(), ex, true));
        server.route("GET", n + "/spaces/(\\d+)/instructors", ex -> instructors(server.store(), ex, false));
    }

    /** The member's calendar feeds (UserData sync_calendar_link and sync_my_calendar_link). */
    @Override
    public void addToUser(StandInStore store, StandInStore.Member member, JsonObject json)
    {
        Data data = store.area(Data.class, Data::new);
        String token = data.calendarTokens.computeIfAbsent(member.id, id -> StandInStore.newToken("calendar"));
        data.calendarMembers.put(token, member.id);
        json.addProperty("sync_calendar_link", store.serverUrl + "calendars/" + token + "/all.ics");
        json.addProperty("sync_my_calendar_link", store.serverUrl + "calendars/" + token + "/mine.ics");
    }

    /** An event's link to its page of dates and whether it has an online link; a lesson's video. */
    @Override
    public void addToPost(StandInStore store, JsonObject post, JsonObject json)
    {
        if (StandInStore.isEvent(post))
        {
            json.addProperty("calendar_link", store.serverUrl + "networks/" + store.networkId + "/posts/:id/calendar?muat=$MUAT$");
            json.addProperty("has_external_event_link", post.has("external_event_link"));
        }
        JsonObject course = post.has("space_id") ? store.findCourse(post.get("space_id").getAsLong()) : null;
        if (course != null && isOverview(post))
        {
            List<StandInStore.Member> instructors = instructorsOf(store, course);
            JsonArray avatars = new JsonArray();
            for (StandInStore.Member instructor : instructors) avatars.add(StandInStore.stringOf(instructor.profile, "avatar_url"));
            json.add("attributed_user", store.personJson(instructors.get(0)));
            json.addProperty("attributed_user_id", instructors.get(0).id);
            json.addProperty("attributed_user_count", instructors.size());
            json.add("attributed_user_avatar_urls", avatars);
        }
        JsonObject video = videoOfPost(store, post.get("id").getAsLong());
        if (video == null) return;
        long id = video.get("id").getAsLong();
        json.addProperty("is_video", true);
        json.addProperty("main_video_external_asset_id", id);
        // the link the app's article script opens in its player (MBAndroid.openVideo)
        json.addProperty("text", StandInStore.stringOf(post, "text") + "<p><a class=\"mighty-video\" href=\"" + store.serverUrl + "files/"
                                 + StandInStore.stringOf(video, "file") + "\" type=\"video/mighty\" data-video-id=\"" + id
                                 + "\" data-external-asset-id=\"" + id + "\">Play the video</a></p>");
    }

    /** A course's overview_id: its overview lesson's. */
    @Override
    public void addToSpace(StandInStore store, StandInStore.Member viewer, JsonObject group, JsonObject json)
    {
        if (store.findCourse(group.get("id").getAsLong()) == null) return;
        for (JsonObject lesson : store.lessonsOf(group.get("id").getAsLong()))
        {
            if (isOverview(lesson)) json.add("overview_id", lesson.get("id"));
        }
    }

    //region Events
    interface EventAction
    {
        JsonElement apply(StandInStore store, StandInStore.Member member, JsonObject post);
    }

    /** A signed-in member's request about the event of path group 2, with the store locked. */
    private static StandInServer.Reply onEvent(StandInServer server, StandInServer.Exchange ex, EventAction action)
    {
        ex.requireNetwork(1);
        StandInStore.Member member = ex.requireMember();
        StandInStore store = server.store();
        synchronized (store)
        {
            JsonObject post = store.findPost(Long.parseLong(ex.group(2)));
            if (post == null || !StandInStore.isEvent(post)) throw new StandInServer.HttpError(404, "No such event");
            return StandInServer.Reply.ok(action.apply(store, member, post));
        }
    }

    /** EventExportData: what a device calendar takes of the event (its place, else its online link). */
    private static JsonElement export(StandInStore store, StandInStore.Member member, JsonObject post)
    {
        JsonObject json = new JsonObject();
        json.addProperty("export_title", StandInStore.stringOf(post, "title"));
        json.addProperty("export_description", StandInStore.stringOf(post, "text"));
        String location = StandInStore.stringOf(post, "location");
        json.addProperty("export_location", location.isEmpty() ? StandInStore.stringOf(post, "external_event_link") : location);
        return json;
    }

    /** EventPassData of an online event; a restricted one only for those who answered yes. */
    private static JsonElement eventPass(StandInStore store, StandInStore.Member member, JsonObject post)
    {
        if (!post.has("external_event_link")) throw new StandInServer.HttpError(404, "This event has no online link");
        boolean restricted = post.has("restricted_event") && post.get("restricted_event").getAsBoolean();
        if (restricted && !"yes".equals(StandInStore.responseOf(post, member.id, StandInStore.currentInstance(post))))
        {
            throw new StandInServer.HttpError(403, "Only those going can join this event");
        }
        JsonObject pass = new JsonObject();
        pass.addProperty("external_event_link", StandInStore.stringOf(post, "external_event_link"));
        pass.addProperty("external_event_link_type", StandInStore.stringOf(post, "event_type"));
        pass.addProperty("external_event_id", StandInStore.stringOf(post, "external_event_id"));
        pass.addProperty("external_event_link_password", StandInStore.stringOf(post, "external_event_link_password"));
        return pass;
    }

    /**
     * EventMessageBody from the event's creator or a host: the message reaches the other members
     * whose answer for the date (instance_index; none: the current one) is one of rsvp_statuses.
     */
    static JsonElement messageAll(StandInStore store, StandInStore.Member member, JsonObject post, JsonObject body)
    {
        if (post.get("creator_id").getAsLong() != member.id && !"host".equals(StandInStore.stringOf(member.profile, "role")))
        {
            throw new StandInServer.HttpError(403, "Only the event's host can message its members");
        }
        String message = StandInStore.stringOf(body, "message");
        if (message.isBlank()) throw new StandInServer.HttpError(422, "Message can't be blank");
        JsonArray statuses = body.has("rsvp_statuses") && body.get("rsvp_statuses").isJsonArray() ? body.getAsJsonArray("rsvp_statuses") : new JsonArray();
        if (statuses.isEmpty()) throw new StandInServer.HttpError(422, "Choose whom to message");
        String instanceIndex = body.has("instance_index") && !body.get("instance_index").isJsonNull() ? body.get("instance_index").getAsString() : null;
        int index = StandInStore.liveIndexOf(post, instanceIndex);
        if (index == 0) throw new StandInServer.HttpError(404, "No such date");
        JsonArray recipients = new JsonArray();
        for (JsonElement status : statuses)
        {
            if (!status.getAsString().matches("yes|maybe|no|none")) throw new StandInServer.HttpError(422, "Unknown RSVP status " + status);
            for (StandInStore.Member other : store.membersAnswering(post, index, status.getAsString()))
            {
                if (other.id != member.id) recipients.add(other.id);
            }
        }
        Data data = store.area(Data.class, Data::new);
        JsonObject kept = new JsonObject();
        kept.addProperty("id", data.messages.size() + 1);
        kept.add("post_id", post.get("id"));
        kept.addProperty("instance_index", index);
        kept.addProperty("sender_id", member.id);
        kept.addProperty("message", message);
        kept.add("rsvp_statuses", statuses.deepCopy());
        kept.add("recipient_ids", recipients);
        kept.addProperty("created_at", StandInStore.now());
        data.messages.add(kept);
        return kept.deepCopy();
    }

    /** The messages hosts sent to their events' members, oldest first (for tests). */
    public static List<JsonObject> attendeeMessages(StandInStore store)
    {
        synchronized (store)
        {
            List<JsonObject> messages = new ArrayList<>();
            for (JsonObject message : store.area(Data.class, Data::new).messages) messages.add(message.deepCopy());
            return messages;
        }
    }

    /**
     * The event's calendar_link: a page of its dates still to come (the muat of a signed-in member),
     * each returning {post_id, instance_index} to the app when chosen.
     */
    private static StandInServer.Reply calendarPage(StandInStore store, StandInServer.Exchange ex)
    {
        ex.requireNetwork(1);
        synchronized (store)
        {
            if (!store.mobileAccessTokens.containsKey(String.valueOf(ex.query("muat")))) throw new StandInServer.HttpError(401, "Sign in first");
            JsonObject post = store.findPost(Long.parseLong(ex.group(2)));
            if (post == null || !StandInStore.isEvent(post)) throw new StandInServer.HttpError(404, "No such event");
            String zone = StandInStore.stringOf(post, "time_zone");
            DateTimeFormatter format = PAGE_TIME.withZone(ZoneId.of(zone.isEmpty() ? "UTC" : zone));
            StringBuilder page = new StringBuilder("<html><head><script>function pick(i){MBAndroid.returnToApp(JSON.stringify({data:{post_id:")
                .append(post.get("id").getAsLong()).append(",instance_index:i}}));return false;}</script></head><body><h1>")
                .append(StandInStore.stringOf(post, "title")).append("</h1><ul>");
            for (int index = StandInStore.currentInstance(post); index > 0; index = StandInStore.neighbour(post, index, 1))
            {
                page.append("<li><a href=\"#\" onclick=\"return pick('").append(index).append("')\">")
                    .append(format.format(StandInStore.startOf(post, index))).append("</a></li>");
            }
            return StandInServer.Reply.page(page.append("</ul></body></html>").toString());
        }
    }

    /** A member's calendar feed (iCalendar): every event's dates, or only those of the member's events. */
    private static StandInServer.Reply calendarFeed(StandInStore store, String token, boolean mine)
    {
        synchronized (store)
        {
            Long memberId = store.area(Data.class, Data::new).calendarMembers.get(token);
            if (memberId == null) throw new StandInServer.HttpError(404, "No such calendar");
            StringBuilder ics = new StringBuilder("BEGIN:VCALENDAR\r\nVERSION:2.0\r\nPRODID:-//stand-in//events//EN\r\n");
            for (JsonObject post : store.posts)
            {
                if (!StandInStore.isEvent(post)) continue;
                for (int index = 1; index <= StandInStore.instanceCount(post); index++)
                {
                    if (StandInStore.isDeleted(post, index) || (mine && !StandInStore.isMembersDate(post, memberId, index))) continue;
                    ics.append("BEGIN:VEVENT\r\nUID:").append(post.get("id").getAsLong()).append('-').append(index).append("@stand-in\r\n")
                       .append("DTSTART:").append(ICS_TIME.format(StandInStore.startOf(post, index))).append("\r\n")
                       .append("DTEND:").append(ICS_TIME.format(StandInStore.endOf(post, index))).append("\r\n")
                       .append("SUMMARY:").append(StandInStore.stringOf(post, "title")).append("\r\nEND:VEVENT\r\n");
                }
            }
            ics.append("END:VCALENDAR\r\n");
            return StandInServer.Reply.bytes(200, "text/calendar; charset=utf-8", ics.toString().getBytes(StandardCharsets.UTF_8));
        }
    }
    //endregion

    //region Course instructors and lesson videos
    static boolean isOverview(JsonObject post)
    {
        return "course_overview".equals(StandInStore.stringOf(post, "prompt_type"));
    }

    /** The course's instructors: the seed's course_instructors, else its creator. */
    static List<StandInStore.Member> instructorsOf(StandInStore store, JsonObject course)
    {
        List<StandInStore.Member> instructors = new ArrayList<>();
        for (JsonObject entry : store.area(Data.class, Data::new).instructors)
        {
            if (entry.get("course_id").getAsLong() != course.get("id").getAsLong()) continue;
            for (JsonElement id : entry.getAsJsonArray("member_ids")) instructors.add(store.members.get(id.getAsLong()));
        }
        if (instructors.isEmpty()) instructors.add(store.members.get(course.get("creator_id").getAsLong()));
        return instructors;
    }

    /** ListData of MemberData: the instructors of a course (spaces/{id}) or of the course of a lesson (posts/{id}), by page. */
    private static StandInServer.Reply instructors(StandInStore store, StandInServer.Exchange ex, boolean ofPost)
    {
        ex.requireNetwork(1);
        ex.requireMember();
        synchronized (store)
        {
            long id = Long.parseLong(ex.group(2));
            Long courseId = ofPost ? store.courseOfPost(id) : Long.valueOf(id);
            JsonObject course = courseId == null ? null : store.findCourse(courseId);
            if (course == null) throw new StandInServer.HttpError(404, ofPost ? "No such lesson" : "No such course");
            return MembersArea.page(store, ex, instructorsOf(store, course));
        }
    }

    private static JsonObject videoOfPost(StandInStore store, long postId)
    {
        for (JsonObject video : store.area(Data.class, Data::new).videos)
        {
            if (video.get("post_id").getAsLong() == postId) return video;
        }
        return null;
    }

    /** RestrictedAccessVideoData: the video's stream, for the members of its lesson's course. */
    private static StandInServer.Reply getVideo(StandInStore store, StandInServer.Exchange ex)
    {
        ex.requireNetwork(1);
        StandInStore.Member member = ex.requireMember();
        synchronized (store)
        {
            for (JsonObject video : store.area(Data.class, Data::new).videos)
            {
                if (video.get("id").getAsLong() != Long.parseLong(ex.group(2))) continue;
                Long courseId = store.courseOfPost(video.get("post_id").getAsLong());
                if (courseId != null && courseId > 0 && !store.isCourseMember(courseId, member))
                {
                    throw new StandInServer.HttpError(403, "Only members of the course can watch this video");
                }
                JsonObject json = new JsonObject();
                json.addProperty("streaming_url", store.serverUrl + "files/" + StandInStore.stringOf(video, "file"));
                json.addProperty("streaming_mime_type", StandInStore.stringOf(video, "mime_type"));
                return StandInServer.Reply.ok(json);
            }
            throw new StandInServer.HttpError(404, "No such video");
        }
    }

    /**
     * GET: ListData of the member's VideoProgressData in the post's video; POST (VideoProgressBody,
     * its video_id the tracking id): where the member is in it now.
     */
    private static StandInServer.Reply videoProgresses(StandInStore store, StandInServer.Exchange ex, JsonObject body)
    {
        ex.requireNetwork(1);
        StandInStore.Member member = ex.requireMember();
        long postId = Long.parseLong(ex.group(2));
        synchronized (store)
        {
            JsonObject video = videoOfPost(store, postId);
            if (video == null) throw new StandInServer.HttpError(404, "This post has no video");
            Map<String, JsonObject> progress = store.area(Data.class, Data::new).progress;
            String key = member.id + "-" + postId + "-" + video.get("id").getAsLong();
            if (body == null)
            {
                JsonArray items = new JsonArray();
                if (progress.containsKey(key)) items.add(progress.get(key).deepCopy());
                return StandInServer.Reply.ok(StandInStore.listData(items, items.size()));
            }
            if (!body.has("video_id") || body.get("video_id").getAsLong() != video.get("id").getAsLong())
            {
                throw new StandInServer.HttpError(422, "video_id must be the post's video");
            }
            JsonObject json = new JsonObject();
            json.add("video_id", video.get("id"));
            json.addProperty("post_id", postId);
            json.addProperty("percentage_complete", body.has("percentage_complete") ? body.get("percentage_complete").getAsInt() : 0);
            json.addProperty("position_seconds", body.has("position_seconds") ? body.get("position_seconds").getAsInt() : 0);
            progress.put(key, json);
            return StandInServer.Reply.ok(json.deepCopy());
        }
    }

    /** A member's saved progress in a post's video (null: none), for tests. */
    public static JsonObject videoProgress(StandInStore store, String email, long postId)
    {
        synchronized (store)
        {
            StandInStore.Member member = store.findMember(email);
            JsonObject video = videoOfPost(store, postId);
            if (member == null || video == null) return null;
            JsonObject progress = store.area(Data.class, Data::new).progress.get(member.id + "-" + postId + "-" + video.get("id").getAsLong());
            return progress == null ? null : progress.deepCopy();
        }
    }
    //endregion
}
