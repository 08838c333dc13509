package com.syrino.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

/**
 * The in-memory data of the backend stand-in (see {@link StandInServer}): seeded from one JSON
 * file, then changed only by what the app sends. Every answer is built from what is held here.
 * All methods are synchronized: the HTTP server answers on several threads.
 */
public final class StandInStore
{
    /** A signed-up or seeded member of the network. */
    static final class Member
    {
        long id;
        String email;
        String password;
        /** Profile fields as the app reads them (first_name, last_name, role, short_bio...). */
        JsonObject profile = new JsonObject();
        /** What the member last told the network about a space: space id -> fields. */
        final Map<Long, JsonObject> spaceStates = new HashMap<>();
    }

    /** One app installation: what POST app_access_tokens and PUT installation sent. */
    static final class Installation
    {
        long id;
        String token;
        JsonObject device = new JsonObject();
        String deviceToken = "";
    }

    private static final Pattern EMAIL = Pattern.compile("^[^@\\s]+@[^@\\s]+\\.[^@\\s]+$");
    private static final SecureRandom RANDOM = new SecureRandom();

    private final String clientId;
    private final String clientSecret;
    private final JsonObject configuration;
    private final JsonObject network;
    private final long networkId;

    private final Map<Long, Member> members = new LinkedHashMap<>();
    private final List<JsonObject> posts = new ArrayList<>();
    private final List<JsonObject> notifications = new ArrayList<>();
    private final List<JsonObject> conversations = new ArrayList<>();
    private final List<JsonObject> announcements = new ArrayList<>();
    /** Prompt sets shown in one member's main feed (see seed.json), each with a feed position. */
    private final List<JsonObject> promptSets = new ArrayList<>();
    /** Prompt ids each member dismissed (POST prompts/{id}/blacklist). */
    private final Map<Long, Set<String>> dismissedPrompts = new HashMap<>();
    private final Map<String, Installation> appTokens = new HashMap<>();
    private final Map<String, Long> userTokens = new HashMap<>();
    private final Map<String, Long> mobileAccessTokens = new HashMap<>();
    private final List<JsonObject> serverLogs = new ArrayList<>();

    private long nextMemberId;
    private long nextPostId;
    private long nextPosition;
    private long nextInstallationId = 1;
    /** The oldest app version the network still serves ("" = any); older installations must upgrade. */
    private String minimumAppVersion = "";
    private String upgradeMessage = "";

    private String serverUrl = "";

    private StandInStore(JsonObject seed)
    {
        JsonObject client = seed.getAsJsonObject("app_client");
        clientId = client.get("id").getAsString();
        clientSecret = client.get("secret").getAsString();
        configuration = seed.getAsJsonObject("configuration");
        network = seed.getAsJsonObject("network");
        networkId = network.get("id").getAsLong();

        long maxMemberId = 0;
        for (JsonElement element : seed.getAsJsonArray("members"))
        {
            JsonObject seeded = element.getAsJsonObject().deepCopy();
            Member member = new Member();
            member.id = seeded.remove("id").getAsLong();
            member.email = seeded.remove("email").getAsString();
            member.password = seeded.remove("password").getAsString();
            member.profile = seeded;
            members.put(member.id, member);
            maxMemberId = Math.max(maxMemberId, member.id);
        }
        nextMemberId = maxMemberId + 1;

        // Feed positions follow the creation order of the posts and prompt sets: the newest item
        // has the highest one.
        List<JsonObject> seededPosts = new ArrayList<>();
        for (JsonElement element : seed.getAsJsonArray("posts"))
        {
            seededPosts.add(element.getAsJsonObject().deepCopy());
        }
        if (seed.has("prompt_sets"))
        {
            for (JsonElement element : seed.getAsJsonArray("prompt_sets"))
            {
                JsonObject set = element.getAsJsonObject().deepCopy();
                set.addProperty("_prompt_set", true);
                seededPosts.add(set);
            }
        }
        seededPosts.sort(Comparator.comparing(p -> p.get("created_at").getAsString()));
        long maxPostId = 0;
        nextPosition = 1000;
        for (JsonObject post : seededPosts)
        {
            post.addProperty("position", nextPosition);
            nextPosition += 1000;
            if (post.has("_prompt_set"))
            {
                promptSets.add(post);
                continue;
            }
            posts.add(post);
            maxPostId = Math.max(maxPostId, post.get("id").getAsLong());
        }
        nextPostId = maxPostId + 1;

        if (seed.has("notifications"))
        {
            for (JsonElement element : seed.getAsJsonArray("notifications"))
            {
                notifications.add(element.getAsJsonObject().deepCopy());
            }
        }
        if (seed.has("announcements"))
        {
            for (JsonElement element : seed.getAsJsonArray("announcements"))
            {
                announcements.add(element.getAsJsonObject().deepCopy());
            }
        }
        if (seed.has("conversations"))
        {
            for (JsonElement element : seed.getAsJsonArray("conversations"))
            {
                conversations.add(element.getAsJsonObject().deepCopy());
            }
        }
    }

    /** Reads a seed file (see stubs/server/seed.json). */
    public static StandInStore load(Path seedFile) throws IOException
    {
        String text = new String(Files.readAllBytes(seedFile), StandardCharsets.UTF_8);
        return new StandInStore(JsonParser.parseString(text).getAsJsonObject());
    }

    synchronized void setServerUrl(String serverUrl)
    {
        this.serverUrl = serverUrl;
    }

    //region Accessors for the server, the start and the tests
    /** "id:secret", the value of the app's syrino.basic.auth setting. */
    public String basicAuth()
    {
        return clientId + ":" + clientSecret;
    }

    public long networkId()
    {
        return networkId;
    }

    public synchronized String networkName()
    {
        return network.get("name").getAsString();
    }

    /** The texts of the main space's posts, newest first. */
    public synchronized List<String> mainFeedTexts()
    {
        List<String> texts = new ArrayList<>();
        for (JsonObject post : postsNewestFirst())
        {
            texts.add(post.get("text").getAsString());
        }
        return texts;
    }

    public synchronized boolean hasMember(String email)
    {
        return findMember(email) != null;
    }

    public synchronized int appTokenCount()
    {
        return appTokens.size();
    }

    public synchronized int userTokenCount()
    {
        return userTokens.size();
    }
    //endregion

    //region App tokens and installations
    synchronized boolean isClientCredentials(String basicCredentials)
    {
        return basicAuth().equals(basicCredentials);
    }

    synchronized String createAppToken(JsonObject userInfo)
    {
        Installation installation = new Installation();
        installation.id = nextInstallationId++;
        installation.token = newToken("app");
        installation.device = userInfo == null ? new JsonObject() : userInfo.deepCopy();
        if (userInfo != null && userInfo.has("device_token") && !userInfo.get("device_token").isJsonNull())
        {
            installation.deviceToken = userInfo.get("device_token").getAsString();
        }
        appTokens.put(installation.token, installation);
        return installation.token;
    }

    synchronized Installation installation(String appToken)
    {
        return appToken == null ? null : appTokens.get(appToken);
    }

    synchronized JsonObject updateInstallation(Installation installation, JsonObject fields)
    {
        if (fields.has("device_token") && !fields.get("device_token").isJsonNull())
        {
            installation.deviceToken = fields.get("device_token").getAsString();
        }
        return installationJson(installation);
    }

    synchronized JsonObject configurationJson(Installation installation)
    {
        JsonObject config = expand(configuration.deepCopy()).getAsJsonObject();
        config.addProperty("server_time", now());
        if (isOlderVersion(stringOf(installation.device, "app_version"), minimumAppVersion))
        {
            config.addProperty("force_upgrade", true);
            config.addProperty("boot_message", upgradeMessage);
        }
        JsonArray networks = new JsonArray();
        networks.add(networkJson(null));
        config.add("networks", networks);
        config.add("installation", installationJson(installation));
        return config;
    }

    /**
     * From now on installations of an app older than this version (as they reported it when they
     * asked for their app token) are told to upgrade, with this message.
     */
    public synchronized void requireAppVersion(String version, String message)
    {
        minimumAppVersion = version;
        upgradeMessage = message;
    }

    /** True when version is below minimum, comparing dotted numbers ("7.7.9" < "7.10"). */
    private static boolean isOlderVersion(String version, String minimum)
    {
        if (minimum.isEmpty()) return false;
        String[] have = version.split("\\D+");
        String[] need = minimum.split("\\D+");
        for (int i = 0; i < Math.max(have.length, need.length); i++)
        {
            long a = i < have.length && !have[i].isEmpty() ? Long.parseLong(have[i]) : 0;
            long b = i < need.length && !need[i].isEmpty() ? Long.parseLong(need[i]) : 0;
            if (a != b) return a < b;
        }
        return false;
    }

    private JsonObject installationJson(Installation installation)
    {
        JsonObject json = new JsonObject();
        json.addProperty("id", installation.id);
        json.addProperty("idfv", stringOf(installation.device, "idfv"));
        json.addProperty("channel_name", "private-installation-" + installation.id);
        json.addProperty("device_token", installation.deviceToken);
        return json;
    }
    //endregion

    //region Network
    /** The network as CommunityData, seen by the given member (null: a guest). */
    synchronized JsonObject networkJson(Member viewer)
    {
        JsonObject json = expand(network.deepCopy()).getAsJsonObject();
        int hosts = 0;
        int moderators = 0;
        for (Member member : members.values())
        {
            String role = stringOf(member.profile, "role");
            if ("host".equals(role)) hosts++;
            if ("moderator".equals(role)) moderators++;
        }
        json.addProperty("member_count", members.size());
        json.addProperty("host_count", hosts);
        json.addProperty("moderator_count", moderators);
        json.addProperty("is_member", viewer != null);
        json.addProperty("is_host", viewer != null && "host".equals(stringOf(viewer.profile, "role")));
        json.addProperty("channel_name", "private-network-" + networkId);
        json.addProperty("presence_channel_name", "presence-network-" + networkId);
        return json;
    }

    synchronized boolean isPublic()
    {
        String privacy = stringOf(network, "privacy");
        return "public".equals(privacy) || "paid".equals(privacy);
    }

    synchronized int minimumPasswordLength()
    {
        return configuration.has("min_password_length") ? configuration.get("min_password_length").getAsInt() : 6;
    }
    //endregion

    //region Members, sign-up, sign-in
    synchronized Member findMember(String email)
    {
        if (email == null) return null;
        for (Member member : members.values())
        {
            if (member.email.equalsIgnoreCase(email.trim())) return member;
        }
        return null;
    }

    synchronized Member memberForUserToken(String userToken)
    {
        Long id = userToken == null ? null : userTokens.get(userToken);
        return id == null ? null : members.get(id);
    }

    synchronized String createUserToken(Member member)
    {
        String token = newToken("user");
        userTokens.put(token, member.id);
        return token;
    }

    synchronized boolean revokeUserToken(String userToken)
    {
        return userTokens.remove(userToken) != null;
    }

    /** Ends every member's session on the server's side: their user tokens are refused from now on. */
    public synchronized void expireSessions()
    {
        userTokens.clear();
    }

    synchronized String createMobileAccessToken(Member member)
    {
        String token = newToken("muat");
        mobileAccessTokens.put(token, member.id);
        return token;
    }

    /** A mobile user access token is good for one sign-in. */
    synchronized Member redeemMobileAccessToken(String token)
    {
        Long id = mobileAccessTokens.remove(token);
        return id == null ? null : members.get(id);
    }

    /**
     * Checks a sign-up (UserBody): returns its first problem as a message, or null when
     * {@link #createMember} may take it. Whether the email is taken is the caller's check.
     */
    synchronized String validateSignUp(JsonObject body)
    {
        for (String field : new String[] {"first_name", "last_name", "email", "password"})
        {
            if (stringOf(body, field).trim().isEmpty())
            {
                return humanName(field) + " can't be blank";
            }
        }
        String email = stringOf(body, "email").trim();
        if (!EMAIL.matcher(email).matches())
        {
            return "Email is not a valid address";
        }
        String password = stringOf(body, "password");
        if (body.has("password_confirmation") && !body.get("password_confirmation").isJsonNull()
            && !password.equals(body.get("password_confirmation").getAsString()))
        {
            return "Password confirmation doesn't match Password";
        }
        JsonObject rating = ratePassword(email, password);
        if (rating.get("reject").getAsBoolean())
        {
            return password.length() < minimumPasswordLength()
                   ? "Password is too short (minimum is " + minimumPasswordLength() + " characters)"
                   : "Password is too weak";
        }
        return null;
    }

    synchronized Member createMember(JsonObject body)
    {
        Member member = new Member();
        member.id = nextMemberId++;
        member.email = stringOf(body, "email").trim();
        member.password = stringOf(body, "password");
        member.profile.addProperty("first_name", stringOf(body, "first_name").trim());
        member.profile.addProperty("last_name", stringOf(body, "last_name").trim());
        member.profile.addProperty("role", "member");
        member.profile.addProperty("created_at", now());
        for (String key : new String[] {"privacy_for_members_accepted_at", "privacy_for_hosts_accepted_at"})
        {
            String value = stringOf(body, key);
            if (!value.isEmpty()) member.profile.addProperty(key, value);
        }
        members.put(member.id, member);
        return member;
    }

    private static final Set<String> EDITABLE_USER_FIELDS = Set.of(
        "first_name", "last_name", "short_bio", "location", "latitude", "longitude", "time_zone",
        "privacy_for_members_accepted_at", "privacy_for_hosts_accepted_at");

    /** PUT current_user: keeps the profile fields the app may change. */
    synchronized void updateMember(Member member, JsonObject fields)
    {
        for (Map.Entry<String, JsonElement> entry : fields.entrySet())
        {
            if (EDITABLE_USER_FIELDS.contains(entry.getKey()) && !entry.getValue().isJsonNull())
            {
                member.profile.add(entry.getKey(), entry.getValue().deepCopy());
            }
        }
        member.profile.addProperty("updated_at", now());
    }

    /** PUT current_user/spaces/{id}: what the member last saw or chose in a space. */
    synchronized void updateSpaceState(Member member, long spaceId, JsonObject fields)
    {
        JsonObject state = member.spaceStates.computeIfAbsent(spaceId, id -> new JsonObject());
        for (Map.Entry<String, JsonElement> entry : fields.entrySet())
        {
            state.add(entry.getKey(), entry.getValue().deepCopy());
        }
        state.addProperty("updated_at", now());
    }

    synchronized JsonObject spaceState(Member member, long spaceId)
    {
        JsonObject state = member.spaceStates.get(spaceId);
        return state == null ? new JsonObject() : state.deepCopy();
    }

    /** UserData of the member, as GET current_user answers it. */
    synchronized JsonObject userJson(Member member)
    {
        JsonObject json = personJson(member);
        json.addProperty("email", member.email);
        json.addProperty("is_member", true);
        json.addProperty("account_removed", false);
        json.addProperty("account_banned", false);
        json.addProperty("needs_to_pay", false);
        json.addProperty("channel_name", "private-user-" + member.id);
        copy(member.profile, json, "latitude", "longitude", "time_zone",
             "privacy_for_members_accepted_at", "privacy_for_hosts_accepted_at");
        json.addProperty("unread_notification_count", unreadNotificationCount(member));
        json.addProperty("network_unread_message_count", unreadMessageCount(member));

        JsonObject mainSpace = member.spaceStates.get(networkId);
        if (mainSpace != null && mainSpace.has("last_seen_feed_ids"))
        {
            json.add("last_seen_feed_ids", mainSpace.get("last_seen_feed_ids").deepCopy());
        }

        JsonObject membership = new JsonObject();
        membership.addProperty("id", member.id);
        membership.addProperty("space_id", networkId);
        membership.addProperty("role", stringOf(member.profile, "role"));
        membership.addProperty("updated_at", stringOf(member.profile, "created_at"));
        json.add("membership", membership);
        return json;
    }

    /** MemberData / PersonThinData: what others see of a member. */
    private JsonObject personJson(Member member)
    {
        JsonObject json = new JsonObject();
        json.addProperty("id", member.id);
        json.addProperty("first_name", stringOf(member.profile, "first_name"));
        json.addProperty("last_name", stringOf(member.profile, "last_name"));
        json.addProperty("role", stringOf(member.profile, "role"));
        json.addProperty("short_bio", stringOf(member.profile, "short_bio"));
        json.addProperty("location", stringOf(member.profile, "location"));
        json.addProperty("created_at", stringOf(member.profile, "created_at"));
        json.addProperty("updated_at", stringOf(member.profile, "updated_at"));
        String avatar = stringOf(member.profile, "avatar_url");
        json.addProperty("avatar_url", avatar);
        json.addProperty("is_default_avatar", avatar.isEmpty());
        return json;
    }

    /**
     * A server-side rating of a password (PasswordStrengthData): its length and the kinds of
     * characters in it; it is refused when shorter than the minimum or when it contains the
     * email's name part.
     */
    synchronized JsonObject ratePassword(String email, String password)
    {
        String pw = password == null ? "" : password;
        int kinds = 0;
        if (pw.chars().anyMatch(Character::isLowerCase)) kinds++;
        if (pw.chars().anyMatch(Character::isUpperCase)) kinds++;
        if (pw.chars().anyMatch(Character::isDigit)) kinds++;
        if (pw.chars().anyMatch(c -> !Character.isLetterOrDigit(c))) kinds++;

        String local = email == null ? "" : email.trim().toLowerCase(Locale.ROOT).replaceAll("@.*$", "");
        boolean containsEmail = local.length() >= 3 && pw.toLowerCase(Locale.ROOT).contains(local);
        boolean tooShort = pw.length() < minimumPasswordLength();

        String strength;
        String background;
        if (tooShort || containsEmail || kinds <= 1)
        {
            strength = "weak";
            background = "#D9534F";
        }
        else if (kinds == 2 && pw.length() < 10)
        {
            strength = "fair";
            background = "#F0AD4E";
        }
        else
        {
            strength = "strong";
            background = "#5CB85C";
        }

        JsonObject json = new JsonObject();
        json.addProperty("strength", strength);
        json.addProperty("background_color", background);
        json.addProperty("text_color", "#FFFFFF");
        json.addProperty("reject", tooShort || containsEmail);
        return json;
    }
    //endregion

    //region Posts and feeds
    private List<JsonObject> postsNewestFirst()
    {
        List<JsonObject> sorted = new ArrayList<>(posts);
        sorted.sort(Comparator.comparingLong((JsonObject p) -> p.get("position").getAsLong()).reversed());
        return sorted;
    }

    /**
     * One page of a feed (ListData of FeedData): posts newest first, those below maxPosition when
     * it is given (the position of the last item of the previous page); creatorId limits it to
     * one member's posts.
     */
    synchronized JsonObject feedPage(Long creatorId, Long maxPosition, int perPage)
    {
        return feedPage(null, creatorId, maxPosition, perPage);
    }

    /**
     * As above; the main feed (no creatorId) seen by viewer also holds the prompt sets meant for
     * the viewer, less the prompts the viewer dismissed.
     */
    synchronized JsonObject feedPage(Member viewer, Long creatorId, Long maxPosition, int perPage)
    {
        List<JsonObject> all = new ArrayList<>();
        for (JsonObject post : postsNewestFirst())
        {
            if (creatorId == null || post.get("creator_id").getAsLong() == creatorId)
            {
                all.add(post);
            }
        }
        if (viewer != null && creatorId == null)
        {
            for (JsonObject set : promptSets)
            {
                if (set.get("user_id").getAsLong() == viewer.id && !visiblePrompts(set, viewer).isEmpty()) all.add(set);
            }
            all.sort(Comparator.comparingLong((JsonObject p) -> p.get("position").getAsLong()).reversed());
        }
        JsonArray items = new JsonArray();
        int before = 0;
        for (JsonObject post : all)
        {
            long position = post.get("position").getAsLong();
            if (maxPosition != null && position >= maxPosition)
            {
                before++;
                continue;
            }
            if (items.size() >= perPage) break;
            items.add(post.has("_prompt_set") ? promptSetItemJson(post, viewer) : feedItemJson(post));
        }
        JsonObject page = new JsonObject();
        page.add("items", items);
        page.addProperty("total_count", all.size());
        page.addProperty("total_count_before", before);
        page.addProperty("total_count_after", Math.max(0, all.size() - before - items.size()));
        return page;
    }

    private JsonObject feedItemJson(JsonObject post)
    {
        JsonObject item = new JsonObject();
        item.addProperty("id", "post_" + post.get("id").getAsLong());
        item.addProperty("position", post.get("position").getAsLong());
        item.addProperty("action_at", stringOf(post, "created_at"));
        item.add("post", postJson(post));
        return item;
    }

    /** PostData; always with its "type". */
    private JsonObject postJson(JsonObject post)
    {
        JsonObject json = new JsonObject();
        long id = post.get("id").getAsLong();
        json.addProperty("id", id);
        json.addProperty("type", stringOf(post, "type"));
        json.addProperty("position", post.get("position").getAsLong());
        json.addProperty("title", stringOf(post, "title"));
        json.addProperty("text", stringOf(post, "text"));
        json.addProperty("simple_text", stringOf(post, "text"));
        String created = stringOf(post, "created_at");
        json.addProperty("created_at", created);
        json.addProperty("updated_at", post.has("updated_at") ? stringOf(post, "updated_at") : created);
        json.addProperty("last_activity_at", created);
        json.addProperty("comments_enabled", true);
        json.addProperty("cheer_count", post.has("cheer_count") ? post.get("cheer_count").getAsInt() : 0);
        json.addProperty("comment_count", post.has("comment_count") ? post.get("comment_count").getAsInt() : 0);
        json.addProperty("root_comment_count", post.has("comment_count") ? post.get("comment_count").getAsInt() : 0);
        json.add("tags", new JsonArray());
        Member creator = members.get(post.get("creator_id").getAsLong());
        if (creator != null)
        {
            json.add("creator", personJson(creator));
        }
        return json;
    }

    /** POST posts: a new post in the main space by the member. Returns its PostData. */
    synchronized JsonObject createPost(Member member, JsonObject body)
    {
        JsonObject post = new JsonObject();
        post.addProperty("id", nextPostId++);
        String type = stringOf(body, "type");
        post.addProperty("type", type.isEmpty() ? "tip" : type);
        post.addProperty("creator_id", member.id);
        post.addProperty("title", stringOf(body, "title"));
        post.addProperty("text", stringOf(body, "text"));
        if (body.has("notify_all_members") && !body.get("notify_all_members").isJsonNull())
        {
            post.addProperty("notify_all_members", body.get("notify_all_members").getAsBoolean());
        }
        post.addProperty("created_at", now());
        post.addProperty("cheer_count", 0);
        post.addProperty("comment_count", 0);
        post.addProperty("position", nextPosition);
        nextPosition += 1000;
        posts.add(post);
        return postJson(post);
    }
    //endregion

    /** PostData of a post, or null when there is no such post. */
    synchronized JsonObject post(long postId)
    {
        for (JsonObject post : posts)
        {
            if (post.get("id").getAsLong() == postId) return postJson(post);
        }
        return null;
    }

    /**
     * DELETE posts/{id}: its creator or a host may delete a post. True when deleted, false when the
     * member may not delete it, null when there is no such post.
     */
    synchronized Boolean deletePost(Member member, long postId)
    {
        for (JsonObject post : posts)
        {
            if (post.get("id").getAsLong() != postId) continue;
            if (post.get("creator_id").getAsLong() != member.id && !"host".equals(stringOf(member.profile, "role"))) return false;
            posts.remove(post);
            return true;
        }
        return null;
    }

    /** Whether the post with this text was sent with notify_all_members (null: no such post). */
    public synchronized Boolean notifiedAllMembers(String text)
    {
        for (JsonObject post : posts)
        {
            if (stringOf(post, "text").equals(text)) return post.has("notify_all_members") && post.get("notify_all_members").getAsBoolean();
        }
        return null;
    }

    /** NotifyAllData of a space: the members a "notify all" by this member would reach. */
    synchronized JsonObject notifyAllCount(Member member)
    {
        JsonObject json = new JsonObject();
        json.addProperty("count", members.size() - 1);
        return json;
    }

    /**
     * ListData of TagData: the spaces and topics posts can be tagged with, of the given types
     * ("Network", "Circle", "Course", "Topic"; none: all) whose name contains term. The stand-in
     * holds one space, the network itself, and no topics.
     */
    synchronized JsonObject tagsPage(List<String> types, String term, int page, int perPage)
    {
        List<JsonObject> tags = new ArrayList<>();
        JsonObject network = expand(this.network.deepCopy()).getAsJsonObject();
        String needle = term == null ? "" : term.trim().toLowerCase(Locale.ROOT);
        if ((types.isEmpty() || types.contains("Network")) && stringOf(network, "name").toLowerCase(Locale.ROOT).contains(needle))
        {
            JsonObject tag = new JsonObject();
            tag.addProperty("id", networkId);
            tag.addProperty("type", "Network");
            tag.addProperty("name", stringOf(network, "name"));
            tag.addProperty("is_visible", true);
            tag.addProperty("avatar_url", stringOf(network, "avatar_url"));
            tag.addProperty("privacy", stringOf(network, "privacy"));
            copy(network, tag, "theme", "enabled_features");
            tags.add(tag);
        }
        JsonArray items = new JsonArray();
        for (JsonObject tag : slice(tags, page, perPage))
        {
            items.add(tag);
        }
        JsonObject list = new JsonObject();
        list.add("items", items);
        list.addProperty("total_count", tags.size());
        return list;
    }

    /** AnnouncementData, or null when there is no such announcement. */
    synchronized JsonObject announcementJson(long id)
    {
        for (JsonObject announcement : announcements)
        {
            if (announcement.get("id").getAsLong() != id) continue;
            JsonObject json = new JsonObject();
            json.addProperty("id", id);
            json.addProperty("title", stringOf(announcement, "title"));
            json.addProperty("text", stringOf(announcement, "text"));
            json.addProperty("created_at", stringOf(announcement, "created_at"));
            Member creator = members.get(announcement.get("creator_id").getAsLong());
            if (creator != null) json.add("creator", personJson(creator));
            if (announcement.has("post_id"))
            {
                for (JsonObject post : posts)
                {
                    if (post.get("id").getAsLong() == announcement.get("post_id").getAsLong()) json.add("post", postJson(post));
                }
            }
            return json;
        }
        return null;
    }

    /** POST prompts/{id}/blacklist: the member sees the prompt no more. False when no set of theirs holds it. */
    synchronized boolean dismissPrompt(Member member, String promptId)
    {
        for (JsonObject set : promptSets)
        {
            if (set.get("user_id").getAsLong() != member.id) continue;
            for (JsonElement prompt : set.getAsJsonArray("prompts"))
            {
                if (stringOf(prompt.getAsJsonObject(), "id").equals(promptId))
                {
                    dismissedPrompts.computeIfAbsent(member.id, id -> new HashSet<>()).add(promptId);
                    return true;
                }
            }
        }
        return false;
    }

    private List<JsonObject> visiblePrompts(JsonObject set, Member viewer)
    {
        Set<String> dismissed = dismissedPrompts.getOrDefault(viewer.id, Set.of());
        List<JsonObject> prompts = new ArrayList<>();
        for (JsonElement element : set.getAsJsonArray("prompts"))
        {
            if (!dismissed.contains(stringOf(element.getAsJsonObject(), "id"))) prompts.add(element.getAsJsonObject());
        }
        return prompts;
    }

    /** FeedData holding a PromptSetData; each prompt's items (SearchResultData) built from the members or posts it names. */
    private JsonObject promptSetItemJson(JsonObject set, Member viewer)
    {
        JsonArray prompts = new JsonArray();
        for (JsonObject seeded : visiblePrompts(set, viewer))
        {
            JsonObject prompt = expand(seeded.deepCopy()).getAsJsonObject();
            JsonObject from = prompt.has("items_from") ? prompt.remove("items_from").getAsJsonObject() : new JsonObject();
            JsonArray items = new JsonArray();
            if (from.has("members"))
            {
                for (JsonElement id : from.getAsJsonArray("members"))
                {
                    Member member = members.get(id.getAsLong());
                    if (member == null) continue;
                    JsonObject item = new JsonObject();
                    item.addProperty("id", "member_" + member.id);
                    item.add("user", personJson(member));
                    items.add(item);
                }
            }
            if (from.has("posts"))
            {
                for (JsonElement id : from.getAsJsonArray("posts"))
                {
                    for (JsonObject post : posts)
                    {
                        if (post.get("id").getAsLong() != id.getAsLong()) continue;
                        JsonObject item = new JsonObject();
                        item.addProperty("id", "post_" + id.getAsLong());
                        item.add("post", postJson(post));
                        items.add(item);
                    }
                }
            }
            prompt.add("items", items);
            prompts.add(prompt);
        }
        JsonObject promptSet = new JsonObject();
        promptSet.addProperty("id", stringOf(set, "id"));
        promptSet.add("prompts", prompts);
        JsonObject item = new JsonObject();
        item.addProperty("id", "prompt_set_" + stringOf(set, "id"));
        item.addProperty("position", set.get("position").getAsLong());
        item.addProperty("action_at", stringOf(set, "created_at"));
        item.add("prompt_set", promptSet);
        return item;
    }
    //endregion

    //region Notifications and conversations
    private int unreadNotificationCount(Member member)
    {
        int count = 0;
        for (JsonObject notification : notifications)
        {
            if (notification.get("user_id").getAsLong() == member.id && !notification.get("is_read").getAsBoolean())
            {
                count++;
            }
        }
        return count;
    }

    /** ListData of NotificationData for the member, newest first, by page (from 1). */
    synchronized JsonObject notificationsPage(Member member, int page, int perPage)
    {
        List<JsonObject> own = new ArrayList<>();
        for (JsonObject notification : notifications)
        {
            if (notification.get("user_id").getAsLong() == member.id) own.add(notification);
        }
        own.sort(Comparator.comparing((JsonObject n) -> stringOf(n, "last_activity_at")).reversed());
        JsonArray items = new JsonArray();
        for (JsonObject notification : slice(own, page, perPage))
        {
            JsonObject json = new JsonObject();
            json.addProperty("id", stringOf(notification, "id"));
            json.addProperty("text", stringOf(notification, "text"));
            json.addProperty("is_read", notification.get("is_read").getAsBoolean());
            json.addProperty("last_activity_at", stringOf(notification, "last_activity_at"));
            json.addProperty("link", stringOf(notification, "link"));
            Member actor = notification.has("actor_id") ? members.get(notification.get("actor_id").getAsLong()) : null;
            json.addProperty("avatar_url", actor == null ? "" : stringOf(actor.profile, "avatar_url"));
            items.add(json);
        }
        JsonObject list = new JsonObject();
        list.add("items", items);
        list.addProperty("total_count", own.size());
        return list;
    }

    private boolean isInConversation(JsonObject conversation, Member member)
    {
        for (JsonElement id : conversation.getAsJsonArray("member_ids"))
        {
            if (id.getAsLong() == member.id) return true;
        }
        return false;
    }

    private int unreadMessageCount(Member member)
    {
        int count = 0;
        for (JsonObject conversation : conversations)
        {
            if (isInConversation(conversation, member)) count += unreadIn(conversation, member);
        }
        return count;
    }

    /** Messages by others after the member's last read message. */
    private int unreadIn(JsonObject conversation, Member member)
    {
        long lastRead = 0;
        JsonObject reads = conversation.has("last_read") ? conversation.getAsJsonObject("last_read") : new JsonObject();
        if (reads.has(String.valueOf(member.id))) lastRead = reads.get(String.valueOf(member.id)).getAsLong();
        int count = 0;
        for (JsonElement element : conversation.getAsJsonArray("messages"))
        {
            JsonObject message = element.getAsJsonObject();
            if (message.get("user_id").getAsLong() != member.id && message.get("id").getAsLong() > lastRead) count++;
        }
        return count;
    }

    /**
     * ListData of ConversationData the member is in, latest message first; term filters by the
     * other members' names, otherUserIds by the other members.
     */
    synchronized JsonObject conversationsPage(Member member, int page, int perPage, String term, List<Long> otherUserIds)
    {
        List<JsonObject> own = new ArrayList<>();
        for (JsonObject conversation : conversations)
        {
            if (!isInConversation(conversation, member)) continue;
            List<Member> others = otherMembers(conversation, member);
            if (term != null && !term.isBlank())
            {
                String needle = term.trim().toLowerCase(Locale.ROOT);
                boolean match = others.stream().anyMatch(o -> fullName(o).toLowerCase(Locale.ROOT).contains(needle));
                if (!match) continue;
            }
            if (otherUserIds != null && !otherUserIds.isEmpty())
            {
                boolean all = otherUserIds.stream().allMatch(id -> others.stream().anyMatch(o -> o.id == id));
                if (!all) continue;
            }
            own.add(conversation);
        }
        own.sort(Comparator.comparing((JsonObject c) -> lastMessageAt(c)).reversed());
        JsonArray items = new JsonArray();
        for (JsonObject conversation : slice(own, page, perPage))
        {
            items.add(conversationJson(conversation, member));
        }
        JsonObject list = new JsonObject();
        list.add("items", items);
        list.addProperty("total_count", own.size());
        return list;
    }

    private List<Member> otherMembers(JsonObject conversation, Member member)
    {
        List<Member> others = new ArrayList<>();
        for (JsonElement id : conversation.getAsJsonArray("member_ids"))
        {
            Member other = members.get(id.getAsLong());
            if (other != null && other.id != member.id) others.add(other);
        }
        return others;
    }

    private static String lastMessageAt(JsonObject conversation)
    {
        JsonArray messages = conversation.getAsJsonArray("messages");
        return messages.isEmpty() ? stringOf(conversation, "created_at")
                                  : stringOf(messages.get(messages.size() - 1).getAsJsonObject(), "created_at");
    }

    private JsonObject conversationJson(JsonObject conversation, Member viewer)
    {
        List<Member> others = otherMembers(conversation, viewer);
        JsonObject json = new JsonObject();
        long id = conversation.get("id").getAsLong();
        json.addProperty("id", id);
        json.addProperty("type", others.size() > 1 ? "Group" : "Pair");
        json.addProperty("channel_name", "private-conversation-" + id);
        json.addProperty("member_count", others.size() + 1);
        json.addProperty("created_at", stringOf(conversation, "created_at"));
        json.addProperty("updated_at", lastMessageAt(conversation));
        json.addProperty("last_message_at", lastMessageAt(conversation));
        json.addProperty("unread_message_count", unreadIn(conversation, viewer));
        StringBuilder title = new StringBuilder();
        JsonArray otherIds = new JsonArray();
        JsonArray users = new JsonArray();
        JsonArray avatars = new JsonArray();
        for (Member other : others)
        {
            if (title.length() > 0) title.append(", ");
            title.append(fullName(other));
            otherIds.add(other.id);
            users.add(personJson(other));
            avatars.add(stringOf(other.profile, "avatar_url"));
        }
        json.addProperty("title", title.toString());
        json.add("other_user_ids", otherIds);
        json.add("users", users);
        json.add("avatar_urls", avatars);
        JsonArray messages = conversation.getAsJsonArray("messages");
        if (!messages.isEmpty())
        {
            JsonObject last = messages.get(messages.size() - 1).getAsJsonObject();
            JsonObject message = new JsonObject();
            message.addProperty("id", last.get("id").getAsLong());
            message.addProperty("conversation_id", id);
            message.addProperty("type", "text");
            message.addProperty("html_text", stringOf(last, "html_text"));
            message.addProperty("created_at", stringOf(last, "created_at"));
            Member author = members.get(last.get("user_id").getAsLong());
            if (author != null) message.add("user", personJson(author));
            json.add("last_message", message);
        }
        return json;
    }

    /** ListData of EventInstanceData: the stand-in's network holds no events yet. */
    synchronized JsonObject eventInstancesPage()
    {
        JsonObject list = new JsonObject();
        list.add("items", new JsonArray());
        list.addProperty("total_count", 0);
        return list;
    }
    //endregion

    //region Logs the app sends
    synchronized void keepServerLog(String kind, JsonObject body)
    {
        JsonObject entry = body == null ? new JsonObject() : body.deepCopy();
        entry.addProperty("_kind", kind);
        entry.addProperty("_received_at", now());
        serverLogs.add(entry);
    }

    public synchronized int serverLogCount()
    {
        return serverLogs.size();
    }
    //endregion

    //region Helpers
    private static <T> List<T> slice(List<T> list, int page, int perPage)
    {
        int from = Math.max(0, (Math.max(page, 1) - 1) * perPage);
        if (from >= list.size()) return new ArrayList<>();
        return new ArrayList<>(list.subList(from, Math.min(list.size(), from + perPage)));
    }

    private static String fullName(Member member)
    {
        return (stringOf(member.profile, "first_name") + " " + stringOf(member.profile, "last_name")).trim();
    }

    private static String humanName(String field)
    {
        String name = field.replace('_', ' ');
        return Character.toUpperCase(name.charAt(0)) + name.substring(1);
    }

    static String stringOf(JsonObject object, String key)
    {
        if (object == null || !object.has(key) || object.get(key).isJsonNull()) return "";
        JsonElement value = object.get(key);
        return value.isJsonPrimitive() ? value.getAsString() : value.toString();
    }

    private static void copy(JsonObject from, JsonObject to, String... keys)
    {
        for (String key : keys)
        {
            if (from.has(key) && !from.get(key).isJsonNull()) to.add(key, from.get(key).deepCopy());
        }
    }

    /** Replaces "{server_url}" in every string of a seed value with the stand-in's base URL. */
    private JsonElement expand(JsonElement element)
    {
        if (element.isJsonObject())
        {
            JsonObject object = element.getAsJsonObject();
            for (Map.Entry<String, JsonElement> entry : object.entrySet())
            {
                entry.setValue(expand(entry.getValue()));
            }
            return object;
        }
        if (element.isJsonArray())
        {
            JsonArray array = element.getAsJsonArray();
            for (int i = 0; i < array.size(); i++)
            {
                array.set(i, expand(array.get(i)));
            }
            return array;
        }
        if (element.isJsonPrimitive() && element.getAsJsonPrimitive().isString())
        {
            return new JsonPrimitive(element.getAsString().replace("{server_url}", serverUrl));
        }
        return element;
    }

    private static String newToken(String kind)
    {
        byte[] bytes = new byte[18];
        RANDOM.nextBytes(bytes);
        StringBuilder token = new StringBuilder(kind).append('-');
        for (byte b : bytes)
        {
            token.append(String.format("%02x", b));
        }
        return token.toString();
    }

    static String now()
    {
        return Instant.now().truncatedTo(ChronoUnit.SECONDS).toString();
    }
    //endregion
}
