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

    static final Pattern EMAIL = Pattern.compile("^[^@\\s]+@[^@\\s]+\\.[^@\\s]+$");
    static final SecureRandom RANDOM = new SecureRandom();

    final String clientId;
    final String clientSecret;
    final JsonObject configuration;
    final JsonObject network;
    final long networkId;

    final Map<Long, Member> members = new LinkedHashMap<>();
    final List<JsonObject> posts = new ArrayList<>();
    /** Comments on posts, oldest first: id, post_id, reply_to_id (replies only), creator_id, text, created_at. */
    final List<JsonObject> comments = new ArrayList<>();
    /** Cheers of posts and comments: id, post_id, comment_id (a comment's only), member_id, created_at. */
    final List<JsonObject> cheers = new ArrayList<>();
    final List<JsonObject> notifications = new ArrayList<>();
    final List<JsonObject> conversations = new ArrayList<>();
    final List<JsonObject> announcements = new ArrayList<>();
    /** Circles of the network (see seed.json), each with the ids of its members. */
    final List<JsonObject> circles = new ArrayList<>();
    /** Courses of the network (see seed.json): spaces of their own, whose lessons are posts with their space_id. */
    final List<JsonObject> courses = new ArrayList<>();
    /** Each member's progress in lessons: member id -> lesson id -> percentage (100: completed). */
    final Map<Long, Map<Long, Integer>> lessonProgress = new HashMap<>();
    /** Pinned sections of spaces: space_id, type, and the circles and posts pinned there. */
    final List<JsonObject> pins = new ArrayList<>();
    /** Prompt sets shown in one member's main feed (see seed.json), each with a feed position. */
    final List<JsonObject> promptSets = new ArrayList<>();
    /** Prompt ids each member dismissed (POST prompts/{id}/blacklist). */
    final Map<Long, Set<String>> dismissedPrompts = new HashMap<>();
    final Map<String, Installation> appTokens = new HashMap<>();
    final Map<String, Long> userTokens = new HashMap<>();
    final Map<String, Long> mobileAccessTokens = new HashMap<>();
    /** Tokens of emailed sign-in links -> the installation that asked for the email. */
    final Map<String, Installation> emailedTokens = new LinkedHashMap<>();
    /** Tokens of emailed sign-in links confirmed on another device (the link's page), not yet used. */
    final Set<String> confirmedEmailedTokens = new HashSet<>();
    final List<JsonObject> serverLogs = new ArrayList<>();
    /** Ids of the posts each member saved (POST current_user/saved_posts), oldest save first. */
    final Map<Long, List<Long>> savedPosts = new HashMap<>();
    /** Posts each member blacklisted: post id -> blacklist type ("unfollow" mutes, others hide). */
    final Map<Long, Map<Long, String>> blacklistedPosts = new HashMap<>();

    long nextMemberId;
    long nextPostId;
    long nextCommentId = 1;
    long nextCheerId = 1;
    long nextPosition;
    long nextInstallationId = 1;
    /** The oldest app version the network still serves ("" = any); older installations must upgrade. */
    String minimumAppVersion = "";
    String upgradeMessage = "";

    String serverUrl = "";
    /** The whole seed file, which areas read their own data from. */
    final JsonObject seed;
    /** Each area's own data (see StandInArea), made from the seed when it is first asked for. */
    final Map<Class<?>, Object> areas = new HashMap<>();

    private StandInStore(JsonObject seed)
    {
        this.seed = seed;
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
            seedEngagements(post);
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
        if (seed.has("courses"))
        {
            for (JsonElement element : seed.getAsJsonArray("courses"))
            {
                courses.add(element.getAsJsonObject().deepCopy());
            }
        }
        for (String key : new String[] {"circles", "pins"})
        {
            if (!seed.has(key)) continue;
            for (JsonElement element : seed.getAsJsonArray(key))
            {
                (key.equals("circles") ? circles : pins).add(element.getAsJsonObject().deepCopy());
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
        // the seed's images of its members, network, circles and courses ("{server_url}files/...") are at this address; its posts' are assets
        for (Member member : members.values()) expand(member.profile);
        for (JsonObject space : circles) expand(space);
        for (JsonObject space : courses) expand(space);
        expand(network);
        MediaArea.media(this);
    }

    /** An area's data in this store: made by create (from the seed) on first use. */
    synchronized <T> T area(Class<T> type, java.util.function.Function<StandInStore, T> create)
    {
        Object data = areas.get(type);
        if (data == null)
        {
            data = create.apply(this);
            areas.put(type, data);
        }
        return type.cast(data);
    }

    /** The seed's array under key (empty when it has none), each item a copy. */
    synchronized List<JsonObject> seedList(String key)
    {
        List<JsonObject> list = new ArrayList<>();
        if (seed.has(key)) for (JsonElement element : seed.getAsJsonArray(key)) list.add(element.getAsJsonObject().deepCopy());
        return list;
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

    /** From now on charges of paid plans succeed: only a test sets this (PaymentsArea answers unpaid otherwise). */
    public synchronized void letChargesSucceed()
    {
        PaymentsArea.data(this).chargesSucceed = true;
    }

    /** From now on the network is paid: members without a membership plan must pay (PaymentsArea). */
    public synchronized void chargeForMembership()
    {
        PaymentsArea.data(this).networkPaid = true;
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
        for (StandInArea area : StandInAreas.ALL) area.addToConfiguration(this, config);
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

    /** From now on the configuration the app fetches has this switch (e.g. enable_bug_reporter) set so. */
    public synchronized void setConfigurationSwitch(String key, boolean on)
    {
        configuration.addProperty(key, on);
    }

    /** True when version is below minimum, comparing dotted numbers ("7.7.9" < "7.10"). */
    static boolean isOlderVersion(String version, String minimum)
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

    JsonObject installationJson(Installation installation)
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
        for (StandInArea area : StandInAreas.ALL) area.addToNetwork(this, viewer, json);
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
        RealtimeArea.presenceChanged(this);
        return token;
    }

    synchronized boolean revokeUserToken(String userToken)
    {
        boolean revoked = userTokens.remove(userToken) != null;
        RealtimeArea.presenceChanged(this);
        return revoked;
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

    /**
     * The one-time token of a sign-in link emailed to the member (POST
     * user_access_tokens/send_confirmation_email), kept with the installation that asked for it.
     */
    synchronized String mintEmailedToken(Member member, Installation installation)
    {
        String token = createMobileAccessToken(member);
        emailedTokens.put(token, installation);
        return token;
    }

    /** The token of the last sign-in link emailed to this address that is still unused, or null. */
    public synchronized String emailedToken(String email)
    {
        Member member = findMember(email);
        String last = null;
        for (String token : emailedTokens.keySet())
        {
            if (member != null && Long.valueOf(member.id).equals(mobileAccessTokens.get(token))) last = token;
        }
        return last;
    }

    /** The emailed link, still unused, is opened on another device: the installation that asked for it, or null. */
    synchronized Installation confirmEmailedToken(String token)
    {
        if (!mobileAccessTokens.containsKey(token) || !emailedTokens.containsKey(token)) return null;
        confirmedEmailedTokens.add(token);
        return emailedTokens.get(token);
    }

    /** A sign-in by email alone from the installation that asked for a link the member confirmed: good once. */
    synchronized boolean redeemConfirmedEmailedToken(Member member, Installation installation)
    {
        for (String token : confirmedEmailedTokens)
        {
            if (emailedTokens.get(token).id == installation.id && Long.valueOf(member.id).equals(mobileAccessTokens.get(token)))
            {
                confirmedEmailedTokens.remove(token);
                return redeemMobileAccessToken(token) != null;
            }
        }
        return false;
    }

    /** Sets a flag of the member's record (account_removed, account_banned, needs_to_pay, is_member...). */
    public synchronized void setMemberFlag(String email, String flag, boolean value)
    {
        findMember(email).profile.addProperty(flag, value);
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

    static final Set<String> EDITABLE_USER_FIELDS = Set.of(
        "first_name", "last_name", "short_bio", "location", "latitude", "longitude", "has_guessed_location", "time_zone",
        "privacy_for_members_accepted_at", "privacy_for_hosts_accepted_at");

    /** How a member is told of activity until they choose (NotificationDeliveryData ids). */
    static final String[][] DEFAULT_DELIVERY = {{"email", "true"}, {"email_digest", "false"}, {"push", "true"}};

    /** The kinds of activity a member is told of until they choose (NotificationSettingsData: id, value, label, description). */
    static final String[][] DEFAULT_SETTINGS = {
        {"comments", "true", "Comments", "Someone comments on your post or replies to your comment"},
        {"cheers", "true", "Cheers", "Someone cheers your post or comment"},
        {"mentions", "true", "Mentions", "Someone mentions you"},
        {"follows", "true", "New followers", "Someone follows you"}};

    /**
     * Checks a PUT current_user before {@link #updateMember} takes it: returns its first problem as
     * a message (an invalid email or one another member has), or null.
     */
    synchronized String validateUpdate(Member member, JsonObject fields)
    {
        if (!fields.has("email") || fields.get("email").isJsonNull()) return null;
        String email = stringOf(fields, "email").trim();
        if (!EMAIL.matcher(email).matches()) return "Email is not a valid address";
        Member owner = findMember(email);
        if (owner != null && owner != member) return "Email has already been taken";
        return null;
    }

    /**
     * PUT current_user: keeps the profile fields the app may change, the email and the delivery
     * choices. A place the member sets (coordinates other than those kept) is no longer a guess.
     */
    synchronized void updateMember(Member member, JsonObject fields)
    {
        boolean placeSet = false;
        for (String key : new String[] {"latitude", "longitude"}) placeSet |= fields.has(key) && !fields.get(key).equals(member.profile.get(key));
        for (Map.Entry<String, JsonElement> entry : fields.entrySet())
        {
            if (EDITABLE_USER_FIELDS.contains(entry.getKey()) && !entry.getValue().isJsonNull())
            {
                member.profile.add(entry.getKey(), entry.getValue().deepCopy());
            }
        }
        if (placeSet) member.profile.addProperty("has_guessed_location", false);
        if (fields.has("email") && !fields.get("email").isJsonNull()) member.email = stringOf(fields, "email").trim();
        for (String key : new String[] {"notification_delivery", "notification_settings"})
        {
            if (!fields.has(key) || !fields.get(key).isJsonArray()) continue;
            JsonArray delivery = notificationChoices(member, key);
            for (JsonElement sent : fields.getAsJsonArray(key))
            {
                for (JsonElement kept : delivery)
                {
                    if (stringOf(kept.getAsJsonObject(), "id").equals(stringOf(sent.getAsJsonObject(), "id")))
                    {
                        kept.getAsJsonObject().addProperty("value", sent.getAsJsonObject().get("value").getAsBoolean());
                    }
                }
            }
            member.profile.add(key, delivery);
        }
        for (StandInArea area : StandInAreas.ALL) area.updateUser(this, member, fields);
        member.profile.addProperty("updated_at", now());
    }

    /**
     * The member's delivery choices (notification_delivery: email, email_digest, push) or kinds of
     * activity told of (notification_settings), the defaults until they change one.
     */
    JsonArray notificationChoices(Member member, String key)
    {
        if (member.profile.has(key)) return member.profile.getAsJsonArray(key).deepCopy();
        JsonArray delivery = new JsonArray();
        for (String[] setting : key.equals("notification_delivery") ? DEFAULT_DELIVERY : DEFAULT_SETTINGS)
        {
            JsonObject entry = new JsonObject();
            entry.addProperty("id", setting[0]);
            entry.addProperty("value", Boolean.parseBoolean(setting[1]));
            if (setting.length > 2) entry.addProperty("label", setting[2]);
            if (setting.length > 3) entry.addProperty("description", setting[3]);
            delivery.add(entry);
        }
        return delivery;
    }

    /** A profile field of the member with this email (first_name, short_bio...), "" when unset. */
    public synchronized String profileField(String email, String field)
    {
        return stringOf(findMember(email).profile, field);
    }

    /** Whether the member gets this kind of delivery (email, email_digest, push). */
    public synchronized boolean deliversBy(String email, String kind)
    {
        for (JsonElement entry : notificationChoices(findMember(email), "notification_delivery"))
        {
            if (stringOf(entry.getAsJsonObject(), "id").equals(kind)) return entry.getAsJsonObject().get("value").getAsBoolean();
        }
        return false;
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
        json.addProperty("is_member", !member.profile.has("is_member") || member.profile.get("is_member").getAsBoolean());
        for (String flag : new String[] {"account_removed", "account_banned", "needs_to_pay"})
        {
            json.addProperty(flag, member.profile.has(flag) && member.profile.get(flag).getAsBoolean());
        }
        json.addProperty("channel_name", "private-user-" + member.id);
        copy(member.profile, json, "latitude", "longitude", "has_guessed_location", "time_zone",
             "privacy_for_members_accepted_at", "privacy_for_hosts_accepted_at");
        json.addProperty("unread_notification_count", unreadNotificationCount(member));
        json.addProperty("network_unread_message_count", unreadMessageCount(member, false));
        json.add("notification_delivery", notificationChoices(member, "notification_delivery"));
        json.add("notification_settings", notificationChoices(member, "notification_settings"));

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
        JsonArray courseIds = new JsonArray();
        JsonArray hostCourseIds = new JsonArray();
        for (JsonObject course : courses)
        {
            if (isCircleMember(course, member)) courseIds.add(course.get("id").getAsLong());
            if (course.get("creator_id").getAsLong() == member.id) hostCourseIds.add(course.get("id").getAsLong());
        }
        json.add("course_ids", courseIds);
        json.add("host_course_ids", hostCourseIds);
        addRsvpsOf(member, json);
        addEngagementsOf(member, json);
        addPostChoicesOf(member, json);
        for (StandInArea area : StandInAreas.ALL) area.addToUser(this, member, json);
        return json;
    }

    /** GET members/{id}: MemberData of a member, or null when there is none. */
    synchronized JsonObject memberJson(long memberId)
    {
        Member member = members.get(memberId);
        return member == null ? null : personJson(member);
    }

    /** MemberData / PersonThinData: what others see of a member. */
    JsonObject personJson(Member member)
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
        // a member without a picture of their own has the default one
        json.addProperty("avatar_url", avatar.isEmpty() ? serverUrl + "files/avatar-default.png" : avatar);
        json.addProperty("is_default_avatar", avatar.isEmpty());
        JsonObject introduction = null;
        for (JsonObject post : posts)
        {
            if ("introduction".equals(stringOf(post, "type")) && post.get("creator_id").getAsLong() == member.id) introduction = post;
        }
        if (introduction != null)
        {
            JsonObject intro = new JsonObject();
            copy(introduction, intro, "id", "created_at", "updated_at", "text");
            json.add("introduction", intro);
        }
        for (StandInArea area : StandInAreas.ALL) area.addToPerson(this, member, json);
        return json;
    }

    /**
     * GET typeahead: ListData of SearchResultData, one "user" each, of the members whose first
     * name, last name or full name starts with term (any case; a blank term matches everyone).
     */
    synchronized JsonObject memberSearchPage(String term, int page, int perPage)
    {
        String prefix = term == null ? "" : term.trim().toLowerCase(Locale.ROOT);
        List<Member> found = new ArrayList<>();
        for (Member member : members.values())
        {
            String first = stringOf(member.profile, "first_name").toLowerCase(Locale.ROOT);
            String last = stringOf(member.profile, "last_name").toLowerCase(Locale.ROOT);
            if (first.startsWith(prefix) || last.startsWith(prefix) || fullName(member).toLowerCase(Locale.ROOT).startsWith(prefix))
            {
                found.add(member);
            }
        }
        JsonArray items = new JsonArray();
        for (Member member : slice(found, page, perPage))
        {
            items.add(memberResultJson(member));
        }
        return listData(items, found.size());
    }

    /** SearchResultData holding a member (MemberData under "user"). */
    JsonObject memberResultJson(Member member)
    {
        JsonObject result = new JsonObject();
        result.addProperty("id", "user_" + member.id);
        result.addProperty("avatar_url", stringOf(member.profile, "avatar_url"));
        result.add("user", personJson(member));
        return result;
    }

    /**
     * POST spaces/{id}/validate_member_ids: ListData of MemberData of the given members that a
     * mention in the space would not reach, as they aren't in it (every member is in the network's
     * main space; a circle or a course holds its member_ids). Ids of no member are left out. Null when there
     * is no such space.
     */
    synchronized JsonObject membersOutsideSpace(long spaceId, List<Long> memberIds)
    {
        JsonObject circle = spaceId == networkId ? null : findGroup(spaceId);
        if (spaceId != networkId && circle == null) return null;
        JsonArray items = new JsonArray();
        for (Long id : memberIds)
        {
            Member member = members.get(id);
            if (member != null && circle != null && !isCircleMember(circle, member)) items.add(personJson(member));
        }
        return listData(items, items.size());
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
        json.addProperty("text_color", "#000000");
        json.addProperty("reject", tooShort || containsEmail);
        return json;
    }
    //endregion

    //region Posts and feeds
    /** The main space's posts, newest first (a course's lessons are not among them). */
    List<JsonObject> postsNewestFirst()
    {
        List<JsonObject> sorted = new ArrayList<>();
        for (JsonObject post : posts)
        {
            if (!post.has("space_id")) sorted.add(post);
        }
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
            if ((creatorId == null || post.get("creator_id").getAsLong() == creatorId) && !isHiddenFrom(post, viewer))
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

    JsonObject feedItemJson(JsonObject post)
    {
        JsonObject item = new JsonObject();
        item.addProperty("id", "post_" + post.get("id").getAsLong());
        item.addProperty("position", post.get("position").getAsLong());
        item.addProperty("action_at", stringOf(post, "created_at"));
        item.add("post", postJson(post));
        return item;
    }

    /** PostData; always with its "type". */
    JsonObject postJson(JsonObject post)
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
        json.addProperty("cheer_count", cheersOf(id, null).size());
        json.addProperty("comment_count", commentsOf(id).size());
        json.addProperty("root_comment_count", thread(id, null).size());
        json.add("tags", new JsonArray());
        Member creator = members.get(post.get("creator_id").getAsLong());
        if (creator != null)
        {
            json.add("creator", personJson(creator));
        }
        if ("event".equals(stringOf(post, "type"))) addEventFields(json, post, currentInstance(post));
        if ("poll".equals(stringOf(post, "type")) && post.has("choices")) addPollFields(json, post);
        if (post.has("space_id")) addCourseFields(json, post);
        for (StandInArea area : StandInAreas.ALL) area.addToPost(this, post, json);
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
        RealtimeArea.postCreated(this, post);
        return postJson(post);
    }
    //endregion

    /**
     * PostData of a post (EventData of an event, showing the given instance; null or blank: its
     * current one), or null when there is no such post or instance.
     */
    synchronized JsonObject post(long postId, String instanceIndex)
    {
        JsonObject post = findPost(postId);
        if (post == null || instanceIndex == null || instanceIndex.isBlank() || !isEvent(post)) return post == null ? null : postJson(post);
        int index = liveIndexOf(post, instanceIndex);
        if (index == 0) return null;
        JsonObject json = postJson(post);
        addEventFields(json, post, index);
        return json;
    }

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

    //region Comments and cheers
    /**
     * A seeded post's "comments" (each with id, creator_id, text, created_at, optional
     * reply_to_id and "cheers") and "cheers" ({member_id, created_at}) go to the lists.
     */
    void seedEngagements(JsonObject post)
    {
        long postId = post.get("id").getAsLong();
        if (post.has("cheers"))
        {
            for (JsonElement cheer : post.remove("cheers").getAsJsonArray())
            {
                addCheer(postId, null, cheer.getAsJsonObject().get("member_id").getAsLong(), stringOf(cheer.getAsJsonObject(), "created_at"));
            }
        }
        if (!post.has("comments")) return;
        for (JsonElement element : post.remove("comments").getAsJsonArray())
        {
            JsonObject comment = element.getAsJsonObject().deepCopy();
            comment.addProperty("post_id", postId);
            JsonElement commentCheers = comment.remove("cheers");
            comments.add(comment);
            long id = comment.get("id").getAsLong();
            nextCommentId = Math.max(nextCommentId, id + 1);
            if (commentCheers == null) continue;
            for (JsonElement cheer : commentCheers.getAsJsonArray())
            {
                addCheer(postId, id, cheer.getAsJsonObject().get("member_id").getAsLong(), stringOf(cheer.getAsJsonObject(), "created_at"));
            }
        }
    }

    JsonObject addCheer(long postId, Long commentId, long memberId, String createdAt)
    {
        JsonObject cheer = new JsonObject();
        cheer.addProperty("id", nextCheerId++);
        cheer.addProperty("post_id", postId);
        if (commentId != null) cheer.addProperty("comment_id", commentId);
        cheer.addProperty("member_id", memberId);
        cheer.addProperty("created_at", createdAt.isEmpty() ? now() : createdAt);
        cheers.add(cheer);
        return cheer;
    }

    /** The cheers of a post (commentId null) or of one of its comments, oldest first. */
    List<JsonObject> cheersOf(long postId, Long commentId)
    {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject cheer : cheers)
        {
            if (cheer.get("post_id").getAsLong() != postId) continue;
            Long of = cheer.has("comment_id") ? cheer.get("comment_id").getAsLong() : null;
            if (java.util.Objects.equals(of, commentId)) found.add(cheer);
        }
        return found;
    }

    JsonObject cheerBy(long postId, Long commentId, long memberId)
    {
        for (JsonObject cheer : cheersOf(postId, commentId))
        {
            if (cheer.get("member_id").getAsLong() == memberId) return cheer;
        }
        return null;
    }

    /** CheerData. */
    JsonObject cheerJson(JsonObject cheer)
    {
        JsonObject json = new JsonObject();
        json.addProperty("id", cheer.get("id").getAsLong());
        json.addProperty("created_at", stringOf(cheer, "created_at"));
        Member member = members.get(cheer.get("member_id").getAsLong());
        if (member != null) json.add("user", personJson(member));
        return json;
    }

    List<JsonObject> commentsOf(long postId)
    {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject comment : comments)
        {
            if (comment.get("post_id").getAsLong() == postId) found.add(comment);
        }
        return found;
    }

    /** The root comments of a post (replyToId null) or the replies to one of them, oldest first. */
    List<JsonObject> thread(long postId, Long replyToId)
    {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject comment : commentsOf(postId))
        {
            Long parent = comment.has("reply_to_id") ? comment.get("reply_to_id").getAsLong() : null;
            if (java.util.Objects.equals(parent, replyToId)) found.add(comment);
        }
        found.sort(Comparator.comparingLong(c -> c.get("id").getAsLong()));
        return found;
    }

    JsonObject findComment(long postId, long commentId)
    {
        for (JsonObject comment : commentsOf(postId))
        {
            if (comment.get("id").getAsLong() == commentId) return comment;
        }
        return null;
    }

    /** CommentData; a root comment carries its reply count and its latest (up to 3) replies. */
    JsonObject commentJson(JsonObject comment)
    {
        long postId = comment.get("post_id").getAsLong();
        long id = comment.get("id").getAsLong();
        JsonObject json = new JsonObject();
        json.addProperty("id", id);
        json.addProperty("post_id", postId);
        json.addProperty("text", stringOf(comment, "text"));
        json.addProperty("created_at", stringOf(comment, "created_at"));
        json.addProperty("cheer_count", cheersOf(postId, id).size());
        Member creator = members.get(comment.get("creator_id").getAsLong());
        if (creator != null) json.add("user", personJson(creator));
        if (comment.has("image_id"))
        {
            json.addProperty("image_id", comment.get("image_id").getAsLong());
            json.add("image_url", MediaArea.assetJson(this, comment.get("image_id").getAsLong()).get("asset_url"));
        }
        MediaArea.addFileAndLink(this, comment, json);
        if (comment.has("reply_to_id"))
        {
            json.addProperty("reply_to_id", comment.get("reply_to_id").getAsLong());
            return json;
        }
        List<JsonObject> replies = thread(postId, id);
        json.addProperty("reply_count", replies.size());
        JsonArray latest = new JsonArray();
        for (JsonObject reply : replies.subList(Math.max(0, replies.size() - 3), replies.size()))
        {
            latest.add(commentJson(reply));
        }
        json.add("latest_replies", latest);
        return json;
    }

    /**
     * GET posts/{id}/comments: ListData of CommentData of one thread (the root comments, or the
     * replies to replyToId), oldest first; the page ends before maxId, starts after minId, holds
     * commentId, or else is the newest one. total_count_before/after count the thread's comments
     * before and after the page. Null when there is no such post.
     */
    synchronized JsonObject commentsPage(long postId, Long replyToId, Long commentId, Long maxId, Long minId, int perPage)
    {
        if (findPost(postId) == null) return null;
        List<JsonObject> thread = thread(postId, replyToId);
        int size = thread.size();
        int at = -1;
        for (int i = 0; commentId != null && i < size; i++)
        {
            if (thread.get(i).get("id").getAsLong() == commentId) at = i;
        }
        int from;
        int to;
        if (maxId != null)
        {
            to = (int) thread.stream().filter(c -> c.get("id").getAsLong() < maxId).count();
            from = Math.max(0, to - perPage);
        }
        else if (minId != null)
        {
            from = (int) thread.stream().filter(c -> c.get("id").getAsLong() <= minId).count();
            to = Math.min(size, from + perPage);
        }
        else if (at >= 0)
        {
            from = Math.max(0, Math.min(at - perPage / 2, size - perPage));
            to = Math.min(size, from + perPage);
        }
        else
        {
            to = size;
            from = Math.max(0, size - perPage);
        }
        JsonArray items = new JsonArray();
        for (JsonObject comment : thread.subList(from, to))
        {
            items.add(commentJson(comment));
        }
        JsonObject page = new JsonObject();
        page.add("items", items);
        page.addProperty("total_count", size);
        page.addProperty("total_count_before", from);
        page.addProperty("total_count_after", size - to);
        return page;
    }

    /** CommentData of one comment of a post, or null. */
    synchronized JsonObject comment(long postId, long commentId)
    {
        JsonObject comment = findComment(postId, commentId);
        return comment == null ? null : commentJson(comment);
    }

    /**
     * POST posts/{id}/comments (CommentBody): a new comment by the member, a reply when replyToId
     * names a root comment of the post. Its CommentData, or null when there is no such post or
     * root comment.
     */
    synchronized JsonObject createComment(Member member, long postId, Long replyToId, JsonObject body)
    {
        if (findPost(postId) == null) return null;
        if (replyToId != null)
        {
            JsonObject parent = findComment(postId, replyToId);
            if (parent == null || parent.has("reply_to_id")) return null;
        }
        JsonObject comment = new JsonObject();
        keepContent(comment, body);
        comment.addProperty("id", nextCommentId++);
        comment.addProperty("post_id", postId);
        if (replyToId != null) comment.addProperty("reply_to_id", replyToId);
        comment.addProperty("creator_id", member.id);
        comment.addProperty("created_at", now());
        comments.add(comment);
        RealtimeArea.commentCreated(this, comment);
        return commentJson(comment);
    }

    /**
     * PUT posts/{id}/comments/{cid}: its author changes a comment's text and attachment. True when changed, false
     * when the member may not, null when there is no such comment.
     */
    synchronized Boolean updateComment(Member member, long postId, long commentId, JsonObject body)
    {
        JsonObject comment = findComment(postId, commentId);
        if (comment == null) return null;
        if (comment.get("creator_id").getAsLong() != member.id) return false;
        keepContent(comment, body);
        return true;
    }

    /**
     * A comment's text and what CommentBody attaches: its photo (image_id), file (the first of
     * asset_ids) and link (embedded_link_id); one it names none of is dropped. An id must name an
     * upload or a resolved link, and the text can only be blank beside an attachment (as a post's).
     */
    private void keepContent(JsonObject comment, JsonObject body)
    {
        JsonObject named = body.deepCopy();
        named.add("file_id", body.get("asset_ids") instanceof JsonArray files && !files.isEmpty() ? files.get(0) : null);
        JsonObject kept = new JsonObject();
        for (String key : new String[] {"image_id", "file_id", "embedded_link_id"})
        {
            Long id = MediaArea.attachedId(this, named, key);
            if (id != null) kept.addProperty(key, id);
        }
        if (kept.isEmpty() && stringOf(body, "text").isBlank()) throw new StandInServer.HttpError(422, "Text can't be blank");
        for (String key : new String[] {"image_id", "file_id", "embedded_link_id"}) comment.remove(key);
        for (String key : kept.keySet()) comment.add(key, kept.get(key));
        comment.addProperty("text", stringOf(body, "text"));
    }

    /**
     * DELETE posts/{id}/comments/{cid}: its author or a host deletes a comment, with its replies
     * and cheers. True when deleted, false when the member may not, null when there is no such comment.
     */
    synchronized Boolean deleteComment(Member member, long postId, long commentId)
    {
        JsonObject comment = findComment(postId, commentId);
        if (comment == null) return null;
        if (comment.get("creator_id").getAsLong() != member.id && !"host".equals(stringOf(member.profile, "role"))) return false;
        List<JsonObject> gone = new ArrayList<>(thread(postId, commentId));
        gone.add(comment);
        for (JsonObject each : gone)
        {
            comments.remove(each);
            cheers.removeAll(cheersOf(postId, each.get("id").getAsLong()));
        }
        return true;
    }

    /**
     * POST posts/{id}/cheers or posts/{id}/comments/{cid}/cheers: the member's cheer (one per
     * member; cheering again answers the same one), as CheerData; null when there is no such post
     * or comment.
     */
    synchronized JsonObject cheer(Member member, long postId, Long commentId)
    {
        if (findPost(postId) == null || (commentId != null && findComment(postId, commentId) == null)) return null;
        JsonObject cheer = cheerBy(postId, commentId, member.id);
        return cheerJson(cheer != null ? cheer : addCheer(postId, commentId, member.id, ""));
    }

    /** DELETE .../cheers/you: true when the member's cheer was taken back, false when there was none. */
    synchronized boolean uncheer(Member member, long postId, Long commentId)
    {
        JsonObject cheer = cheerBy(postId, commentId, member.id);
        return cheer != null && cheers.remove(cheer);
    }

    /** GET posts/{id}/cheers: ListData of CheerData, newest first; null when there is no such post. */
    synchronized JsonObject cheersPage(long postId, int page, int perPage)
    {
        if (findPost(postId) == null) return null;
        List<JsonObject> all = cheersOf(postId, null);
        java.util.Collections.reverse(all);
        JsonArray items = new JsonArray();
        for (JsonObject cheer : all.subList(Math.min(all.size(), (page - 1) * perPage), Math.min(all.size(), page * perPage)))
        {
            items.add(cheerJson(cheer));
        }
        JsonObject json = new JsonObject();
        json.add("items", items);
        json.addProperty("total_count", all.size());
        return json;
    }

    /** What UserData tells the app of the member's cheers, comments and replies. */
    void addEngagementsOf(Member member, JsonObject json)
    {
        JsonArray cheeredPosts = new JsonArray();
        JsonArray cheeredComments = new JsonArray();
        for (JsonObject cheer : cheers)
        {
            if (cheer.get("member_id").getAsLong() != member.id) continue;
            if (cheer.has("comment_id")) cheeredComments.add(cheer.get("comment_id").getAsLong());
            else cheeredPosts.add(cheer.get("post_id").getAsLong());
        }
        Set<Long> commentedPosts = new java.util.LinkedHashSet<>();
        Set<Long> repliedComments = new java.util.LinkedHashSet<>();
        for (JsonObject comment : comments)
        {
            if (comment.get("creator_id").getAsLong() != member.id) continue;
            commentedPosts.add(comment.get("post_id").getAsLong());
            if (comment.has("reply_to_id")) repliedComments.add(comment.get("reply_to_id").getAsLong());
        }
        json.add("cheered_post_ids", cheeredPosts);
        json.add("cheered_comment_ids", cheeredComments);
        JsonArray commented = new JsonArray();
        commentedPosts.forEach(commented::add);
        json.add("commented_post_ids", commented);
        JsonArray replied = new JsonArray();
        repliedComments.forEach(replied::add);
        json.add("replied_comment_ids", replied);
    }

    /** The texts of a post's comments and replies, oldest first. */
    public synchronized List<String> commentTexts(long postId)
    {
        List<String> texts = new ArrayList<>();
        for (JsonObject comment : commentsOf(postId))
        {
            texts.add(stringOf(comment, "text"));
        }
        return texts;
    }

    /** The ids of the members who cheered a post, oldest cheer first. */
    public synchronized List<Long> cheeredBy(long postId)
    {
        List<Long> ids = new ArrayList<>();
        for (JsonObject cheer : cheersOf(postId, null))
        {
            ids.add(cheer.get("member_id").getAsLong());
        }
        return ids;
    }
    //endregion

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
    synchronized JsonObject notifyAllCount(Member member, long spaceId)
    {
        List<Member> reached = spaceMembers(spaceId);
        reached.remove(member);
        JsonObject json = new JsonObject();
        json.addProperty("count", reached.size());
        return json;
    }

    /**
     * ListData of TagData: the spaces and topics posts can be tagged with, of the given types
     * ("Network", "Circle", "Course", "Topic"; none: all) whose name contains term: the network
     * itself, and the topics of the space asked for.
     */
    synchronized JsonObject tagsPage(long spaceId, List<String> types, String term, int page, int perPage)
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
        for (JsonObject topic : SpacesArea.data(this).topics)
        {
            String name = stringOf(topic, "name");
            if ((types.isEmpty() || types.contains("Topic")) && topic.get("parent_id").getAsLong() == spaceId && name.toLowerCase(Locale.ROOT).contains(needle))
            {
                tags.add(FeedArea.tagJson(topic.get("id").getAsLong(), "Topic", name));
            }
        }
        JsonArray items = new JsonArray();
        for (JsonObject tag : slice(tags, page, perPage))
        {
            items.add(tag);
        }
        return listData(items, tags.size());
    }

    /**
     * ListData of SearchResultData of the network's circles (or of its courses, the same way), as a
     * member lists them: "all" by name, "top" by member count, "newest" by creation, "nearby" those
     * at the member's location, "yours" those the member is in.
     */
    synchronized JsonObject circlesPage(Member viewer, String list, int page, int perPage)
    {
        return groupsPage(circles, viewer, list, page, perPage);
    }

    synchronized JsonObject groupsPage(List<JsonObject> groups, Member viewer, String list, int page, int perPage)
    {
        List<JsonObject> chosen = new ArrayList<>();
        for (JsonObject circle : groups)
        {
            if (list.equals("yours") && !isCircleMember(circle, viewer)) continue;
            if (list.equals("nearby") && !stringOf(circle, "location").equalsIgnoreCase(stringOf(viewer.profile, "location"))) continue;
            chosen.add(circle);
        }
        Comparator<JsonObject> byName = Comparator.comparing(c -> stringOf(c, "name"));
        if (list.equals("top")) chosen.sort(Comparator.comparingInt((JsonObject c) -> c.getAsJsonArray("member_ids").size()).reversed().thenComparing(byName));
        else if (list.equals("newest")) chosen.sort(Comparator.comparing((JsonObject c) -> stringOf(c, "created_at")).reversed());
        else chosen.sort(byName);
        JsonArray items = new JsonArray();
        for (JsonObject circle : slice(chosen, page, perPage))
        {
            items.add(spaceResultJson(circle.get("id").getAsLong(), viewer));
        }
        JsonObject listJson = new JsonObject();
        listJson.add("items", items);
        listJson.addProperty("total_count", chosen.size());
        return listJson;
    }

    /**
     * ListData of what a member's profile lists, by kind: the "circles" the member is in
     * (CircleData), the member's "personal_links" (EmbeddedLinkData, from the profile), the
     * "courses" the member is in (CourseData); null when there is no such member.
     */
    synchronized JsonObject memberListPage(Member viewer, long memberId, String kind, int page, int perPage)
    {
        Member member = members.get(memberId);
        if (member == null) return null;
        List<JsonObject> chosen = new ArrayList<>();
        if (kind.equals("circles"))
        {
            for (JsonObject circle : circles)
            {
                if (isCircleMember(circle, member)) chosen.add(circleResultJson(circle, viewer).getAsJsonObject("space"));
            }
        }
        else if (kind.equals("courses"))
        {
            for (JsonObject course : courses)
            {
                if (isCircleMember(course, member)) chosen.add(courseResultJson(course.get("id").getAsLong(), viewer).getAsJsonObject("course"));
            }
        }
        else if (kind.equals("personal_links") && member.profile.has("personal_links"))
        {
            for (JsonElement link : member.profile.getAsJsonArray("personal_links"))
            {
                chosen.add(link.getAsJsonObject());
            }
        }
        JsonArray items = new JsonArray();
        for (JsonObject item : slice(chosen, page, perPage))
        {
            items.add(item.deepCopy());
        }
        return listData(items, chosen.size());
    }

    static boolean isCircleMember(JsonObject circle, Member member)
    {
        for (JsonElement id : circle.getAsJsonArray("member_ids"))
        {
            if (id.getAsLong() == member.id) return true;
        }
        return false;
    }

    /** SearchResultData holding a circle (CircleData under "space") as the viewer sees it. */
    JsonObject circleResultJson(JsonObject circle, Member viewer)
    {
        JsonObject space = new JsonObject();
        copy(circle, space, "id", "name", "subtitle", "description", "privacy", "location", "creator_id", "created_at", "avatar_url", "header_image_url");
        space.addProperty("updated_at", stringOf(circle, "created_at"));
        space.addProperty("is_public", "public".equals(stringOf(circle, "privacy")));
        space.addProperty("member_count", circle.getAsJsonArray("member_ids").size());
        space.addProperty("is_member", isCircleMember(circle, viewer));
        space.addProperty("is_host", circle.get("creator_id").getAsLong() == viewer.id);
        space.addProperty("host_count", 1);
        copy(network, space, "theme", "sorts", "default_sort_id", "filters", "enabled_features");
        for (StandInArea area : StandInAreas.ALL) area.addToSpace(this, viewer, circle, space);
        JsonObject result = new JsonObject();
        result.addProperty("id", "circle_" + circle.get("id").getAsLong());
        result.addProperty("avatar_url", stringOf(circle, "avatar_url"));
        result.add("space", space);
        return result;
    }

    /**
     * ListData of SearchResultData of a pinned section of a space (GET spaces/{id}/pins/{type}):
     * the circles and posts pinned there, in their order; none when the space has no such section.
     */
    synchronized JsonObject pinsPage(Member viewer, long spaceId, String type, int page, int perPage)
    {
        for (JsonObject section : pins)
        {
            if (section.get("space_id").getAsLong() != spaceId || !stringOf(section, "type").equals(type)) continue;
            List<JsonObject> results = new ArrayList<>();
            for (JsonElement element : section.getAsJsonArray("items"))
            {
                JsonObject pin = element.getAsJsonObject();
                for (JsonObject circle : circles)
                {
                    if (pin.has("circle") && circle.get("id").getAsLong() == pin.get("circle").getAsLong()) results.add(circleResultJson(circle, viewer));
                }
                for (JsonObject post : posts)
                {
                    if (pin.has("post") && post.get("id").getAsLong() == pin.get("post").getAsLong()) results.add(postResultJson(post));
                }
            }
            JsonArray items = new JsonArray();
            for (JsonObject result : slice(results, page, perPage))
            {
                items.add(result);
            }
            return listData(items, results.size());
        }
        return listData(new JsonArray(), 0);
    }

    /** SearchResultData holding a post (PostData under "post"). */
    JsonObject postResultJson(JsonObject post)
    {
        JsonObject result = new JsonObject();
        result.addProperty("id", "post_" + post.get("id").getAsLong());
        result.add("post", postJson(post));
        return result;
    }

    //region Spaces of any kind: the network's main space, its circles and its courses
    /** The circle or course of this id as stored, or null (the network's main space is neither). */
    synchronized JsonObject findGroup(long spaceId)
    {
        for (JsonObject circle : circles)
        {
            if (circle.get("id").getAsLong() == spaceId) return circle;
        }
        return findCourse(spaceId);
    }

    /** The network's main space, a circle, a course, or a profession (a space of the members who have it). */
    synchronized boolean isSpace(long spaceId)
    {
        return spaceId == networkId || findGroup(spaceId) != null || MembersArea.segmentMembers(this, spaceId) != null;
    }

    /** The members of a space in the seed's order (everyone in the main space), or null when there is no such space. */
    synchronized List<Member> spaceMembers(long spaceId)
    {
        JsonObject group = findGroup(spaceId);
        if (group == null) return spaceId == networkId ? new ArrayList<>(members.values()) : MembersArea.segmentMembers(this, spaceId);
        List<Member> found = new ArrayList<>();
        for (Member member : members.values())
        {
            if (isCircleMember(group, member)) found.add(member);
        }
        return found;
    }

    /** Takes a member out of a circle or course, as its host removing them would (for tests). */
    public synchronized void removeFromSpace(long spaceId, String email)
    {
        JsonArray ids = findGroup(spaceId).getAsJsonArray("member_ids");
        ids.remove(new JsonPrimitive(findMember(email).id));
    }

    /** A host (or moderator) of the main space, the creator of a circle or course (a course's instructor). */
    synchronized boolean isSpaceHost(long spaceId, Member member)
    {
        JsonObject group = findGroup(spaceId);
        String role = stringOf(member.profile, "role");
        return group == null ? "host".equals(role) || "moderator".equals(role) : group.get("creator_id").getAsLong() == member.id;
    }

    /** The space a post is in: its space_id, else the network's main space. */
    long spaceOf(JsonObject post)
    {
        return post.has("space_id") ? post.get("space_id").getAsLong() : networkId;
    }

    /**
     * GET spaces/{id}: SearchResultData of any space as the viewer sees it, the network's main
     * space under "network", a circle under "space", a course under "course", a topic under "topic";
     * null when there is none.
     */
    synchronized JsonObject spaceResultJson(long spaceId, Member viewer)
    {
        if (spaceId == networkId)
        {
            JsonObject result = new JsonObject();
            result.addProperty("id", "network_" + networkId);
            result.addProperty("avatar_url", stringOf(network, "avatar_url"));
            result.add("network", networkJson(viewer));
            return result;
        }
        JsonObject group = findGroup(spaceId);
        JsonObject topic = SpacesArea.findTopic(this, spaceId);
        if (group == null && topic != null)
        {
            JsonObject result = new JsonObject();
            result.addProperty("id", "topic_" + spaceId);
            result.add("topic", SpacesArea.topicJson(this, topic));
            return result;
        }
        if (group == null) return null;
        return findCourse(spaceId) != null ? courseResultJson(spaceId, viewer) : circleResultJson(group, viewer);
    }
    //endregion

    //region Courses
    JsonObject findCourse(long courseId)
    {
        for (JsonObject course : courses)
        {
            if (course.get("id").getAsLong() == courseId) return course;
        }
        return null;
    }

    synchronized boolean isCourse(long spaceId)
    {
        return findCourse(spaceId) != null;
    }

    /** Whether the member is in the course (public courses show their feed to every member of the network). */
    synchronized boolean isCourseMember(long courseId, Member member)
    {
        JsonObject course = findCourse(courseId);
        return course != null && isCircleMember(course, member);
    }

    /** A course's lessons (a circle's posts) in course order: by created_at, oldest first. */
    List<JsonObject> lessonsOf(long courseId)
    {
        List<JsonObject> lessons = new ArrayList<>();
        for (JsonObject post : posts)
        {
            if (post.has("space_id") && post.get("space_id").getAsLong() == courseId) lessons.add(post);
        }
        lessons.sort(Comparator.comparing(p -> stringOf(p, "created_at")));
        return lessons;
    }

    /** PostData fields of a course's lesson: its prompt type, how it is completed, its course as the owning space tag, its instructor. */
    void addCourseFields(JsonObject json, JsonObject post)
    {
        JsonObject course = findCourse(post.get("space_id").getAsLong());
        if (course == null) return;
        copy(post, json, "prompt_type", "completion_criteria");
        JsonObject tag = new JsonObject();
        tag.addProperty("id", course.get("id").getAsLong());
        tag.addProperty("type", "Course");
        tag.addProperty("name", stringOf(course, "name"));
        tag.addProperty("privacy", stringOf(course, "privacy"));
        tag.addProperty("is_visible", true);
        copy(network, tag, "theme");
        json.getAsJsonArray("tags").add(tag);
        json.addProperty("context_title", stringOf(course, "name"));
        if (json.has("creator"))
        {
            json.add("attributed_user", json.get("creator").deepCopy());
            json.addProperty("attributed_user_id", post.get("creator_id").getAsLong());
            json.addProperty("attributed_user_count", 1);
        }
    }

    /** GET spaces/{id} of a course: SearchResultData holding the course (CourseData under "course"), or null. */
    synchronized JsonObject courseResultJson(long courseId, Member viewer)
    {
        JsonObject course = findCourse(courseId);
        if (course == null) return null;
        JsonObject data = new JsonObject();
        copy(course, data, "id", "name", "subtitle", "description", "privacy", "location", "creator_id", "created_at", "avatar_url", "header_image_url",
             "lesson_silo", "section_silo", "instructor_silo", "student_silo");
        data.addProperty("updated_at", stringOf(course, "created_at"));
        data.addProperty("is_public", "public".equals(stringOf(course, "privacy")));
        data.addProperty("member_count", course.getAsJsonArray("member_ids").size());
        data.addProperty("host_count", 1);
        data.addProperty("is_member", viewer != null && isCircleMember(course, viewer));
        data.addProperty("is_host", viewer != null && course.get("creator_id").getAsLong() == viewer.id);
        copy(network, data, "theme", "sorts", "default_sort_id", "filters", "enabled_features");
        for (StandInArea area : StandInAreas.ALL) area.addToSpace(this, viewer, course, data);
        JsonObject result = new JsonObject();
        result.addProperty("id", "course_" + courseId);
        result.addProperty("avatar_url", stringOf(course, "avatar_url"));
        result.add("course", data);
        return result;
    }

    /** GET spaces/{id}/feed of a course or circle: ListData of FeedData of its posts (a course's lessons), newest first, those below maxPosition. */
    synchronized JsonObject courseFeedPage(long courseId, Long maxPosition, int perPage)
    {
        List<JsonObject> lessons = lessonsOf(courseId);
        lessons.sort(Comparator.comparingLong((JsonObject p) -> p.get("position").getAsLong()).reversed());
        JsonArray items = new JsonArray();
        int before = 0;
        for (JsonObject lesson : lessons)
        {
            if (maxPosition != null && lesson.get("position").getAsLong() >= maxPosition)
            {
                before++;
                continue;
            }
            if (items.size() >= perPage) break;
            items.add(feedItemJson(lesson));
        }
        JsonObject page = new JsonObject();
        page.add("items", items);
        page.addProperty("total_count", lessons.size());
        page.addProperty("total_count_before", before);
        page.addProperty("total_count_after", Math.max(0, lessons.size() - before - items.size()));
        return page;
    }

    /** GET spaces/{id}/content of a course: ListData of CourseContentTinyData, its lessons in course order. */
    synchronized JsonObject courseContent(long courseId)
    {
        JsonArray items = new JsonArray();
        int position = 0;
        for (JsonObject lesson : lessonsOf(courseId))
        {
            JsonObject item = new JsonObject();
            item.addProperty("id", lesson.get("id").getAsLong());
            item.addProperty("position", ++position);
            item.addProperty("prompt_type", stringOf(lesson, "prompt_type"));
            item.addProperty("title", stringOf(lesson, "title"));
            item.addProperty("simple_text", stringOf(lesson, "text"));
            item.addProperty("is_video", false);
            item.addProperty("preview_enabled", false);
            items.add(item);
        }
        return listData(items, items.size());
    }

    /**
     * GET current_user/courses/{id}/progress: CourseProgressData of the member in the course. A
     * member of the course has every lesson unlocked (no drip); "current" is the first lesson not
     * yet completed.
     */
    synchronized JsonObject courseProgress(Member member, long courseId)
    {
        Map<Long, Integer> progress = lessonProgress.getOrDefault(member.id, new HashMap<>());
        JsonObject percentages = new JsonObject();
        JsonArray unlocked = new JsonArray();
        JsonObject current = new JsonObject();
        boolean inCourse = isCourseMember(courseId, member);
        for (JsonObject lesson : lessonsOf(courseId))
        {
            long id = lesson.get("id").getAsLong();
            Integer percentage = progress.get(id);
            if (percentage != null) percentages.addProperty(String.valueOf(id), percentage);
            if (inCourse) unlocked.add(id);
            if (current.size() == 0 && (percentage == null || percentage < 100))
            {
                current.addProperty("id", id);
                current.addProperty("context_title", stringOf(findCourse(courseId), "name"));
                current.addProperty("title", stringOf(lesson, "title"));
                current.addProperty("link", serverUrl + "app/spaces/" + networkId + "/posts/" + id);
                current.addProperty("is_video", false);
                current.addProperty("percentage", percentage == null ? 0 : percentage);
            }
        }
        JsonObject json = new JsonObject();
        json.add("lesson_progress", percentages);
        json.add("lesson_unlock_dates", new JsonObject());
        json.add("unlocked_lesson_ids", unlocked);
        if (current.size() > 0) json.add("current", current);
        return json;
    }

    /** The course of a lesson (-1: the post is not a lesson; null: no such post). */
    synchronized Long courseOfPost(long postId)
    {
        JsonObject post = findPost(postId);
        if (post == null) return null;
        return post.has("space_id") && isCourse(post.get("space_id").getAsLong()) ? post.get("space_id").getAsLong() : -1L;
    }

    /**
     * PUT posts/{id}/progress?state: the member completed ("completed": 100) or opened ("viewed",
     * kept as it was, at least 0) a lesson. Returns the member's CourseProgressData of the course.
     */
    synchronized JsonObject markLessonProgress(Member member, long lessonId, String state)
    {
        long courseId = courseOfPost(lessonId);
        Map<Long, Integer> progress = lessonProgress.computeIfAbsent(member.id, id -> new HashMap<>());
        progress.merge(lessonId, "completed".equals(state) ? 100 : 0, Math::max);
        return courseProgress(member, courseId);
    }

    /** GET posts/{id}/more_posts: MorePostsData, the lessons before and after a lesson in its course. */
    synchronized JsonObject morePosts(long postId)
    {
        JsonObject json = new JsonObject();
        Long courseId = courseOfPost(postId);
        if (courseId == null || courseId < 0) return json;
        List<JsonObject> lessons = lessonsOf(courseId);
        for (int i = 0; i < lessons.size(); i++)
        {
            if (lessons.get(i).get("id").getAsLong() != postId) continue;
            if (i > 0) json.add("previous_post", postJson(lessons.get(i - 1)));
            if (i + 1 < lessons.size()) json.add("next_post", postJson(lessons.get(i + 1)));
        }
        return json;
    }

    /** The member's progress in a lesson (null: none recorded). */
    public synchronized Integer lessonProgress(String email, long lessonId)
    {
        Member member = findMember(email);
        return member == null ? null : lessonProgress.getOrDefault(member.id, new HashMap<>()).get(lessonId);
    }
    //endregion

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

    List<JsonObject> visiblePrompts(JsonObject set, Member viewer)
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
    JsonObject promptSetItemJson(JsonObject set, Member viewer)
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
    int unreadNotificationCount(Member member)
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

    /** Marks the member's notification read; false when the member has no such notification. */
    synchronized boolean readNotification(Member member, String notificationId)
    {
        for (JsonObject notification : notifications)
        {
            if (notification.get("user_id").getAsLong() == member.id && stringOf(notification, "id").equals(notificationId))
            {
                notification.addProperty("is_read", true);
                return true;
            }
        }
        return false;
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
            json.addProperty("link", stringOf(notification, "link").replace("{server_url}", serverUrl));
            Member actor = notification.has("actor_id") ? members.get(notification.get("actor_id").getAsLong()) : null;
            json.addProperty("avatar_url", actor == null ? "" : stringOf(actor.profile, "avatar_url"));
            items.add(json);
        }
        return listData(items, own.size());
    }

    boolean isInConversation(JsonObject conversation, Member member)
    {
        for (JsonElement id : ChatArea.memberIds(this, conversation))
        {
            if (id.getAsLong() == member.id) return true;
        }
        return false;
    }

    /** Unread messages of the member's own (pair and group) chats, or of their spaces' chats (spaceChats), which the app marks with a dot instead. */
    int unreadMessageCount(Member member, boolean spaceChats)
    {
        int count = 0;
        for (JsonObject conversation : conversations)
        {
            if (isInConversation(conversation, member) && ChatArea.isSpaceChat(conversation) == spaceChats) count += unreadIn(conversation, member);
        }
        return count;
    }

    /** Messages by others after the member's last read message. */
    int unreadIn(JsonObject conversation, Member member)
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
     * other members' names, otherUserIds by the other members (exactly these).
     */
    synchronized JsonObject conversationsPage(Member member, int page, int perPage, String term, List<Long> otherUserIds)
    {
        List<JsonObject> own = new ArrayList<>();
        for (JsonObject conversation : conversations)
        {
            if (!isInConversation(conversation, member) || isArchived(conversation, member)) continue;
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
                if (!all || others.size() != new HashSet<>(otherUserIds).size() || ChatArea.isSpaceChat(conversation)) continue;
            }
            own.add(conversation);
        }
        own.sort(Comparator.comparing((JsonObject c) -> lastMessageAt(c)).reversed());
        JsonArray items = new JsonArray();
        for (JsonObject conversation : slice(own, page, perPage))
        {
            items.add(conversationJson(conversation, member));
        }
        return listData(items, own.size());
    }

    List<Member> otherMembers(JsonObject conversation, Member member)
    {
        List<Member> others = new ArrayList<>();
        for (JsonElement id : ChatArea.memberIds(this, conversation))
        {
            Member other = members.get(id.getAsLong());
            if (other != null && other.id != member.id) others.add(other);
        }
        return others;
    }

    static String lastMessageAt(JsonObject conversation)
    {
        JsonArray messages = conversation.getAsJsonArray("messages");
        return messages.isEmpty() ? stringOf(conversation, "created_at")
                                  : stringOf(messages.get(messages.size() - 1).getAsJsonObject(), "created_at");
    }

    JsonObject conversationJson(JsonObject conversation, Member viewer)
    {
        List<Member> others = otherMembers(conversation, viewer);
        JsonObject json = new JsonObject();
        long id = conversation.get("id").getAsLong();
        json.addProperty("id", id);
        // Member chats, two or more members, are all of type "Pair" (models/constants/ConversationType);
        // the chat of a space has the space's type (ChatArea)
        json.addProperty("type", "Pair");
        json.addProperty("channel_name", "private-conversation-" + id);
        json.addProperty("member_count", others.size() + 1);
        json.addProperty("created_at", stringOf(conversation, "created_at"));
        json.addProperty("updated_at", lastMessageAt(conversation));
        json.addProperty("last_message_at", lastMessageAt(conversation));
        json.addProperty("unread_message_count", unreadIn(conversation, viewer));
        JsonObject state = viewer.spaceStates.get(id);
        json.addProperty("muted", state != null && state.has("receive_participant_notifications")
                                  && !state.get("receive_participant_notifications").getAsBoolean());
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
        ChatArea.addSpaceFields(this, conversation, json);
        JsonArray messages = conversation.getAsJsonArray("messages");
        if (!messages.isEmpty()) json.add("last_message", chatMessageJson(messages.get(messages.size() - 1).getAsJsonObject(), id));
        return json;
    }

    JsonObject findConversation(long conversationId, Member member)
    {
        for (JsonObject conversation : conversations)
        {
            if (conversation.get("id").getAsLong() == conversationId) return isInConversation(conversation, member) ? conversation : null;
        }
        return null;
    }

    JsonObject chatMessageJson(JsonObject message, long conversationId)
    {
        JsonObject json = new JsonObject();
        json.addProperty("id", message.get("id").getAsLong());
        json.addProperty("conversation_id", conversationId);
        ChatArea.addAttachment(this, message, json);
        json.addProperty("html_text", stringOf(message, "html_text"));
        json.addProperty("created_at", stringOf(message, "created_at"));
        Member author = members.get(message.get("user_id").getAsLong());
        if (author != null) json.add("user", personJson(author));
        return json;
    }

    /**
     * GET conversations/{id}/messages: ListData of ChatMessageData, the perPage latest messages
     * older than lastId (none or 0: the latest), oldest first; null when the member is not in such
     * a conversation.
     */
    synchronized JsonObject messagesPage(Member member, long conversationId, Long lastId, int perPage)
    {
        JsonObject conversation = findConversation(conversationId, member);
        if (conversation == null) return null;
        List<JsonObject> older = new ArrayList<>();
        for (JsonElement element : conversation.getAsJsonArray("messages"))
        {
            JsonObject message = element.getAsJsonObject();
            if (lastId == null || lastId <= 0 || message.get("id").getAsLong() < lastId) older.add(message);
        }
        JsonArray items = new JsonArray();
        for (JsonObject message : older.subList(Math.max(0, older.size() - perPage), older.size()))
        {
            items.add(chatMessageJson(message, conversationId));
        }
        return listData(items, conversation.getAsJsonArray("messages").size());
    }

    long nextMessageId()
    {
        long max = 0;
        for (JsonObject conversation : conversations)
        {
            for (JsonElement message : conversation.getAsJsonArray("messages"))
            {
                max = Math.max(max, message.getAsJsonObject().get("id").getAsLong());
            }
        }
        return max + 1;
    }

    /** A message (ChatMessageBody: a text, or an uploaded image or file) of the member, as the conversation's latest. */
    JsonObject appendMessage(JsonObject conversation, Member member, JsonObject body)
    {
        JsonObject message = new JsonObject();
        message.addProperty("id", nextMessageId());
        message.addProperty("user_id", member.id);
        ChatArea.addContent(this, member, body, message);
        message.addProperty("created_at", now());
        conversation.getAsJsonArray("messages").add(message);
        markRead(conversation, member);
        RealtimeArea.messageSent(this, conversation, message);
        return message;
    }

    /**
     * POST conversations/{id}/messages: the member's message (ChatMessageData); null when the
     * member is not in such a conversation.
     */
    synchronized JsonObject sendMessage(Member member, long conversationId, JsonObject body)
    {
        JsonObject conversation = findConversation(conversationId, member);
        return conversation == null ? null : chatMessageJson(appendMessage(conversation, member, body), conversationId);
    }

    static void markRead(JsonObject conversation, Member member)
    {
        if (!conversation.has("last_read")) conversation.add("last_read", new JsonObject());
        JsonArray messages = conversation.getAsJsonArray("messages");
        long last = messages.isEmpty() ? 0 : messages.get(messages.size() - 1).getAsJsonObject().get("id").getAsLong();
        conversation.getAsJsonObject("last_read").addProperty(String.valueOf(member.id), last);
    }

    /**
     * POST conversations (ChatMessageBody: text, user_ids): the member's first message to these
     * members, in their conversation (made now when there is none); ConversationData with it as
     * last_message, or null when user_ids names no other member.
     */
    synchronized JsonObject startConversation(Member member, JsonObject body)
    {
        List<Long> others = new ArrayList<>();
        if (body.has("user_ids") && body.get("user_ids").isJsonArray())
        {
            for (JsonElement id : body.getAsJsonArray("user_ids"))
            {
                if (id.getAsLong() != member.id && !others.contains(id.getAsLong())) others.add(id.getAsLong());
            }
        }
        if (others.isEmpty() || !others.stream().allMatch(members::containsKey)) return null;
        JsonObject conversation = null;
        for (JsonObject existing : conversations)
        {
            if (!isInConversation(existing, member) || ChatArea.isSpaceChat(existing)) continue;
            List<Member> existingOthers = otherMembers(existing, member);
            if (existingOthers.size() == others.size() && existingOthers.stream().allMatch(o -> others.contains(o.id))) conversation = existing;
        }
        if (conversation == null)
        {
            long id = 1;
            for (JsonObject existing : conversations) id = Math.max(id, existing.get("id").getAsLong() + 1);
            conversation = new JsonObject();
            conversation.addProperty("id", id);
            JsonArray memberIds = new JsonArray();
            memberIds.add(member.id);
            others.forEach(memberIds::add);
            conversation.add("member_ids", memberIds);
            conversation.addProperty("created_at", now());
            conversation.add("messages", new JsonArray());
        }
        appendMessage(conversation, member, body);
        // kept once its first message is taken
        if (!conversations.contains(conversation)) conversations.add(conversation);
        return conversationJson(conversation, member);
    }

    /**
     * GET spaces/{id}/members: ListData of MemberData of a space's members, in the seed's order,
     * those whose name starts with term, without the excluded ones; with a filter
     * only its hosts (hosts_moderators), or a course's instructors (instructors, as EventsArea's).
     */
    synchronized JsonObject spaceMembersPage(long spaceId, String filter, int page, int perPage, String term, List<Long> excludedIds)
    {
        String prefix = term == null ? "" : term.trim().toLowerCase(Locale.ROOT);
        List<Member> found = new ArrayList<>();
        List<Member> instructors = "instructors".equals(filter) && findCourse(spaceId) != null ? EventsArea.instructorsOf(this, findCourse(spaceId)) : null;
        for (Member member : spaceMembers(spaceId))
        {
            if (excludedIds.contains(member.id) || (filter != null && !(instructors != null ? instructors.contains(member) : isSpaceHost(spaceId, member)))) continue;
            String first = stringOf(member.profile, "first_name").toLowerCase(Locale.ROOT);
            String last = stringOf(member.profile, "last_name").toLowerCase(Locale.ROOT);
            if (first.startsWith(prefix) || last.startsWith(prefix) || fullName(member).toLowerCase(Locale.ROOT).startsWith(prefix))
            {
                found.add(member);
            }
        }
        JsonArray items = new JsonArray();
        for (Member member : slice(found, page, perPage))
        {
            items.add(personJson(member));
        }
        return listData(items, found.size());
    }

    synchronized boolean inConversation(Member member, long conversationId)
    {
        return findConversation(conversationId, member) != null;
    }

    /**
     * DELETE conversations/{id}: the member archives the conversation, which leaves their list
     * until a newer message comes; false when the member is not in such a conversation.
     */
    synchronized boolean archiveConversation(Member member, long conversationId)
    {
        JsonObject conversation = findConversation(conversationId, member);
        if (conversation == null) return false;
        if (!conversation.has("archived")) conversation.add("archived", new JsonObject());
        JsonArray messages = conversation.getAsJsonArray("messages");
        long last = messages.isEmpty() ? 0 : messages.get(messages.size() - 1).getAsJsonObject().get("id").getAsLong();
        conversation.getAsJsonObject("archived").addProperty(String.valueOf(member.id), last);
        return true;
    }

    /** Archived by the member, with no message since. */
    static boolean isArchived(JsonObject conversation, Member member)
    {
        if (!conversation.has("archived") || !conversation.getAsJsonObject("archived").has(String.valueOf(member.id))) return false;
        long archivedAt = conversation.getAsJsonObject("archived").get(String.valueOf(member.id)).getAsLong();
        for (JsonElement message : conversation.getAsJsonArray("messages"))
        {
            if (message.getAsJsonObject().get("id").getAsLong() > archivedAt) return false;
        }
        return true;
    }

    /** POST conversations/{id}/read: false when the member is not in such a conversation. */
    synchronized boolean readConversation(Member member, long conversationId)
    {
        JsonObject conversation = findConversation(conversationId, member);
        if (conversation == null) return false;
        markRead(conversation, member);
        return true;
    }

    /**
     * GET spaces/{id}/presence_members: ListData of MemberData of the space's members present now,
     * i.e. signed in (holding a user token).
     */
    synchronized JsonObject presenceMembers(long spaceId)
    {
        Set<Long> present = new HashSet<>(userTokens.values());
        JsonArray items = new JsonArray();
        for (Member member : spaceMembers(spaceId))
        {
            if (present.contains(member.id)) items.add(personJson(member));
        }
        return listData(items, items.size());
    }

    /** The id of the conversation of exactly these members, or -1 (for tests). */
    public synchronized long conversationWith(long... memberIds)
    {
        for (JsonObject conversation : conversations)
        {
            if (ChatArea.isSpaceChat(conversation)) continue;
            Set<Long> ids = new HashSet<>();
            conversation.getAsJsonArray("member_ids").forEach(id -> ids.add(id.getAsLong()));
            if (ids.size() == memberIds.length && java.util.Arrays.stream(memberIds).allMatch(ids::contains)) return conversation.get("id").getAsLong();
        }
        return -1;
    }

    /**
     * The ConversationData the member's conversation list shows for this conversation, or null
     * when it doesn't list it (for tests).
     */
    public synchronized JsonObject listedConversation(long memberId, long conversationId)
    {
        Member member = members.get(memberId);
        JsonObject conversation = member == null ? null : findConversation(conversationId, member);
        return conversation == null || isArchived(conversation, member) ? null : conversationJson(conversation, member);
    }

    /** The messages' texts of a conversation, oldest first (for tests). */
    public synchronized List<String> messageTexts(long conversationId)
    {
        List<String> texts = new ArrayList<>();
        for (JsonObject conversation : conversations)
        {
            if (conversation.get("id").getAsLong() != conversationId) continue;
            for (JsonElement message : conversation.getAsJsonArray("messages"))
            {
                texts.add(stringOf(message.getAsJsonObject(), "html_text"));
            }
        }
        return texts;
    }
    //endregion

    //region Events
    /*
     * An event is a post of type "event" (see seed.json). Its dates come from its "recurrence"
     * (instance n, from 1, starts every_days * (n - 1) days after first_starts_at); "rsvps" holds
     * the members' answers (for the series, or with an instance_index for one date) and
     * "deleted_instances" the dates deleted since.
     */
    static final int UPCOMING_SHOWN = 3;

    static boolean isEvent(JsonObject post)
    {
        return "event".equals(stringOf(post, "type"));
    }

    JsonObject findPost(long postId)
    {
        for (JsonObject post : posts)
        {
            if (post.get("id").getAsLong() == postId) return post;
        }
        return null;
    }

    static JsonObject recurrence(JsonObject post)
    {
        return post.has("recurrence") ? post.getAsJsonObject("recurrence") : new JsonObject();
    }

    /** How many dates the event has, deleted ones included (a one-off event: 1). */
    static int instanceCount(JsonObject post)
    {
        JsonObject rule = recurrence(post);
        return rule.has("count") ? rule.get("count").getAsInt() : 1;
    }

    static boolean isDeleted(JsonObject post, int index)
    {
        if (!post.has("deleted_instances")) return false;
        for (JsonElement deleted : post.getAsJsonArray("deleted_instances"))
        {
            if (deleted.getAsInt() == index) return true;
        }
        return false;
    }

    static Instant startOf(JsonObject post, int index)
    {
        JsonObject rule = recurrence(post);
        long everyDays = rule.has("every_days") ? rule.get("every_days").getAsLong() : 0;
        return Instant.parse(stringOf(rule, "first_starts_at")).plus(everyDays * (index - 1), ChronoUnit.DAYS);
    }

    static Instant endOf(JsonObject post, int index)
    {
        JsonObject rule = recurrence(post);
        return startOf(post, index).plus(rule.has("duration_minutes") ? rule.get("duration_minutes").getAsLong() : 60, ChronoUnit.MINUTES);
    }

    /** The index an instance_index names when the event has that date (deleted or not), else 0. */
    static int indexOf(JsonObject post, String instanceIndex)
    {
        try
        {
            int index = Integer.parseInt(instanceIndex == null ? "" : instanceIndex.trim());
            return index >= 1 && index <= instanceCount(post) ? index : 0;
        }
        catch (NumberFormatException e)
        {
            return 0;
        }
    }

    /** As indexOf, for a date that isn't deleted; null or blank: the current date. 0: no such date. */
    static int liveIndexOf(JsonObject post, String instanceIndex)
    {
        if (instanceIndex == null || instanceIndex.isBlank()) return currentInstance(post);
        int index = indexOf(post, instanceIndex);
        return index > 0 && !isDeleted(post, index) ? index : 0;
    }

    /** The date shown when none is asked for: the first that hasn't ended, else the last; 0 when none is left. */
    static int currentInstance(JsonObject post)
    {
        Instant now = Instant.now();
        int last = 0;
        for (int index = 1; index <= instanceCount(post); index++)
        {
            if (isDeleted(post, index)) continue;
            last = index;
            if (endOf(post, index).isAfter(now)) return index;
        }
        return last;
    }

    /** The nearest date left after (step 1) or before (step -1) index, or 0. */
    static int neighbour(JsonObject post, int index, int step)
    {
        for (int other = index + step; other >= 1 && other <= instanceCount(post); other += step)
        {
            if (!isDeleted(post, other)) return other;
        }
        return 0;
    }

    /** A member's answer for one date: theirs for that date, else theirs for the series, else "none". */
    static String responseOf(JsonObject post, long memberId, int index)
    {
        String series = "none";
        if (!post.has("rsvps")) return series;
        for (JsonElement element : post.getAsJsonArray("rsvps"))
        {
            JsonObject rsvp = element.getAsJsonObject();
            if (rsvp.get("user_id").getAsLong() != memberId) continue;
            if (!rsvp.has("instance_index")) series = stringOf(rsvp, "response");
            else if (rsvp.get("instance_index").getAsInt() == index) return stringOf(rsvp, "response");
        }
        return series;
    }

    /** A date of the member's events: one of an event they created, or that they answered yes or maybe to. */
    static boolean isMembersDate(JsonObject post, long memberId, int index)
    {
        return post.get("creator_id").getAsLong() == memberId || responseOf(post, memberId, index).matches("yes|maybe");
    }

    List<Member> membersAnswering(JsonObject post, int index, String response)
    {
        List<Member> answering = new ArrayList<>();
        for (Member member : members.values())
        {
            if (response.equals(responseOf(post, member.id, index))) answering.add(member);
        }
        return answering;
    }

    /** EventInstanceThinData of one date. */
    JsonObject instanceJson(JsonObject post, int index)
    {
        JsonObject json = new JsonObject();
        json.addProperty("id", post.get("id").getAsLong() + "-" + index);
        json.addProperty("index", String.valueOf(index));
        json.addProperty("starts_at", startOf(post, index).toString());
        json.addProperty("ends_at", endOf(post, index).toString());
        json.addProperty("has_previous", neighbour(post, index, -1) > 0);
        json.addProperty("has_next", neighbour(post, index, 1) > 0);
        json.addProperty("effective_lock_rsvps", false);
        for (String response : new String[] {"yes", "maybe", "no"})
        {
            json.addProperty("rsvp_" + response + "_count", membersAnswering(post, index, response).size());
        }
        return json;
    }

    /** The fields EventData adds to PostData, showing one date (0: none is left). */
    void addEventFields(JsonObject json, JsonObject post, int index)
    {
        copy(post, json, "event_type", "time_zone", "rsvp_enabled", "is_recurring", "restricted_event", "recurrence_rule_texts",
             "location", "street", "city");
        if (index == 0) return;
        json.add("event_instance", instanceJson(post, index));
        JsonArray upcoming = new JsonArray();
        for (int next = neighbour(post, index, 1); next > 0 && upcoming.size() < UPCOMING_SHOWN; next = neighbour(post, next, 1))
        {
            upcoming.add(instanceJson(post, next));
        }
        json.add("upcoming_event_instances", upcoming);
    }

    /**
     * GET posts/{id}/rsvps/{response}: MemberData of the members whose answer for the date (null or
     * blank: the current one) is response ("none": no answer), by page (from 1); null when there is
     * no such event or date.
     */
    synchronized JsonArray rsvpMembers(long postId, String response, String instanceIndex, int page, int perPage)
    {
        JsonObject post = findPost(postId);
        int index = post == null || !isEvent(post) ? 0 : liveIndexOf(post, instanceIndex);
        if (index == 0) return null;
        JsonArray items = new JsonArray();
        for (Member member : slice(membersAnswering(post, index, response), page, perPage))
        {
            items.add(personJson(member));
        }
        return items;
    }

    /**
     * GET posts/{id}/next_instance or previous_instance: EventInstanceData of the date after
     * (step 1) or before (step -1) the given one; null when there is none.
     */
    synchronized JsonObject neighbourInstance(long postId, String instanceIndex, int step)
    {
        JsonObject post = findPost(postId);
        int index = post == null || !isEvent(post) ? 0 : indexOf(post, instanceIndex);
        int other = index == 0 ? 0 : neighbour(post, index, step);
        if (other == 0) return null;
        JsonObject event = postJson(post);
        addEventFields(event, post, other);
        JsonObject json = instanceJson(post, other);
        json.add("post", event);
        return json;
    }

    /**
     * DELETE posts/{id}/instances/{index}: its creator or a host may delete one date of an event.
     * True when deleted, false when the member may not, null when there is no such event or date.
     */
    synchronized Boolean deleteEventInstance(Member member, long postId, String instanceIndex)
    {
        JsonObject post = findPost(postId);
        int index = post == null || !isEvent(post) ? 0 : indexOf(post, instanceIndex);
        if (index == 0 || isDeleted(post, index)) return null;
        if (post.get("creator_id").getAsLong() != member.id && !"host".equals(stringOf(member.profile, "role"))) return false;
        if (!post.has("deleted_instances")) post.add("deleted_instances", new JsonArray());
        post.getAsJsonArray("deleted_instances").add(index);
        return true;
    }

    /**
     * GET spaces/{sid}/event_instances/upcoming or past: ListData of EventInstanceData of the
     * space's events, the dates
     * (deleted ones left out) that haven't ended, soonest first, or that have, latest first. The
     * app pages upcoming by min_index and past by max_index (the index of the last date it shows);
     * virtual=true asks for online events only (type other than "local"). With a memberId: only
     * the dates of the events the member created or answered yes or maybe to. With a nearMember
     * (event_instances/nearby): the upcoming dates of the events whose place is near theirs.
     */
    synchronized JsonObject eventInstancesPage(long spaceId, boolean upcoming, String minIndex, String maxIndex, int perPage, boolean virtual,
                                               Long memberId, Member nearMember)
    {
        Instant now = Instant.now();
        List<Object[]> dates = new ArrayList<>();
        for (JsonObject post : posts)
        {
            if (!isEvent(post) || spaceOf(post) != spaceId || (virtual && "local".equals(stringOf(post, "event_type")))) continue;
            if (nearMember != null && !MembersArea.near(post, nearMember.profile)) continue;
            int after = upcoming ? indexOf(post, minIndex) : 0;
            int before = upcoming ? 0 : indexOf(post, maxIndex);
            for (int index = 1; index <= instanceCount(post); index++)
            {
                if (isDeleted(post, index) || endOf(post, index).isAfter(now) != upcoming) continue;
                if ((after > 0 && index <= after) || (before > 0 && index >= before)) continue;
                if (memberId != null && !isMembersDate(post, memberId, index)) continue;
                dates.add(new Object[] {post, index});
            }
        }
        dates.sort((a, b) -> startOf((JsonObject) a[0], (int) a[1]).compareTo(startOf((JsonObject) b[0], (int) b[1])) * (upcoming ? 1 : -1));
        JsonArray items = new JsonArray();
        for (Object[] date : dates.subList(0, Math.min(perPage, dates.size())))
        {
            JsonObject post = (JsonObject) date[0];
            JsonObject event = postJson(post);
            addEventFields(event, post, (int) date[1]);
            JsonObject json = instanceJson(post, (int) date[1]);
            json.add("post", event);
            items.add(json);
        }
        return listData(items, dates.size());
    }

    /**
     * POST posts/{id}/rsvps: the member's answer (yes, maybe or no) for one date (instance_index)
     * or, with none, for the whole series, which replaces their answers for single dates. True when
     * kept, false when the event takes no RSVPs, null when there is no such event or date.
     */
    synchronized Boolean answerRsvp(Member member, long postId, String response, String instanceIndex)
    {
        JsonObject post = findPost(postId);
        boolean forDate = instanceIndex != null && !instanceIndex.isBlank();
        int index = post == null || !isEvent(post) ? 0 : liveIndexOf(post, instanceIndex);
        if (index == 0) return null;
        if (!post.has("rsvp_enabled") || !post.get("rsvp_enabled").getAsBoolean()) return false;
        if (!post.has("rsvps")) post.add("rsvps", new JsonArray());
        JsonArray rsvps = post.getAsJsonArray("rsvps");
        for (int i = rsvps.size() - 1; i >= 0; i--)
        {
            JsonObject rsvp = rsvps.get(i).getAsJsonObject();
            if (rsvp.get("user_id").getAsLong() != member.id) continue;
            if (!forDate || (rsvp.has("instance_index") && rsvp.get("instance_index").getAsInt() == index)) rsvps.remove(i);
        }
        JsonObject rsvp = new JsonObject();
        rsvp.addProperty("user_id", member.id);
        rsvp.addProperty("response", response);
        if (forDate) rsvp.addProperty("instance_index", index);
        rsvps.add(rsvp);
        return true;
    }

    /** A member's answer for an event's current date, as the RSVP lists count it (for tests). */
    public synchronized String currentRsvpOf(long postId, long memberId)
    {
        JsonObject post = findPost(postId);
        return post == null ? null : responseOf(post, memberId, currentInstance(post));
    }

    /** UserData's rsvps_by_event_ids and rsvps_by_instance_ids: the member's answers. */
    void addRsvpsOf(Member member, JsonObject json)
    {
        JsonObject byEvent = new JsonObject();
        JsonObject byInstance = new JsonObject();
        for (JsonObject post : posts)
        {
            if (!isEvent(post) || !post.has("rsvps")) continue;
            long id = post.get("id").getAsLong();
            for (JsonElement element : post.getAsJsonArray("rsvps"))
            {
                JsonObject rsvp = element.getAsJsonObject();
                if (rsvp.get("user_id").getAsLong() != member.id) continue;
                if (rsvp.has("instance_index")) byInstance.addProperty(id + "-" + rsvp.get("instance_index").getAsInt(), stringOf(rsvp, "response"));
                else byEvent.addProperty(String.valueOf(id), stringOf(rsvp, "response"));
            }
        }
        json.add("rsvps_by_event_ids", byEvent);
        json.add("rsvps_by_instance_ids", byInstance);
    }
    //endregion

    //region Saved, hidden and muted posts; poll answers
    /** A post the viewer blacklisted with any type but "unfollow" (a mute) is gone from their feeds. */
    boolean isHiddenFrom(JsonObject post, Member viewer)
    {
        if (viewer == null) return false;
        String type = blacklistedPosts.getOrDefault(viewer.id, Map.of()).get(post.get("id").getAsLong());
        return type != null && !type.equals("unfollow");
    }

    /** SavedPostsData: the ids of the posts the member saved. */
    JsonObject savedPostsJson(Member member)
    {
        JsonArray ids = new JsonArray();
        savedPosts.getOrDefault(member.id, List.of()).forEach(ids::add);
        JsonObject json = new JsonObject();
        json.add("saved_post_ids", ids);
        return json;
    }

    /** POST current_user/saved_posts {id}: SavedPostsData, or null when there is no such post. */
    synchronized JsonObject savePost(Member member, long postId)
    {
        if (findPost(postId) == null) return null;
        List<Long> saved = savedPosts.computeIfAbsent(member.id, id -> new ArrayList<>());
        if (!saved.contains(postId)) saved.add(postId);
        return savedPostsJson(member);
    }

    /** DELETE current_user/saved_posts/{id}: SavedPostsData, or null when the member hadn't saved it. */
    synchronized JsonObject unsavePost(Member member, long postId)
    {
        if (!savedPosts.getOrDefault(member.id, new ArrayList<>()).remove(postId)) return null;
        return savedPostsJson(member);
    }

    /** GET current_user/saved_posts: ListData of PostData, the latest save first. */
    synchronized JsonObject savedPostsPage(Member member, int page, int perPage)
    {
        List<JsonObject> all = new ArrayList<>();
        for (Long id : savedPosts.getOrDefault(member.id, List.of()))
        {
            JsonObject post = findPost(id);
            if (post != null) all.add(0, post);
        }
        JsonArray items = new JsonArray();
        for (JsonObject post : slice(all, page, perPage))
        {
            items.add(postJson(post));
        }
        JsonObject json = new JsonObject();
        json.add("items", items);
        json.addProperty("total_count", all.size());
        return json;
    }

    /** POST posts/{id}/blacklist {blacklist_type}: false when there is no such post. */
    synchronized boolean blacklistPost(Member member, long postId, String type)
    {
        if (findPost(postId) == null) return false;
        blacklistedPosts.computeIfAbsent(member.id, id -> new HashMap<>()).put(postId, type);
        return true;
    }

    /** DELETE posts/{id}/blacklist: false when the member hadn't blacklisted it. */
    synchronized boolean unblacklistPost(Member member, long postId)
    {
        return blacklistedPosts.getOrDefault(member.id, new HashMap<>()).remove(postId) != null;
    }

    /** A poll's PostData fields: its choices with their tallies (ChoiceData) and its treatment. */
    void addPollFields(JsonObject json, JsonObject post)
    {
        JsonArray choices = new JsonArray();
        for (JsonElement element : post.getAsJsonArray("choices"))
        {
            choices.add(choiceJson(post, element.getAsJsonObject()));
        }
        json.add("choices", choices);
        json.addProperty("poll_treatment", stringOf(post, "poll_treatment"));
        json.addProperty("show_poll_results", post.has("show_poll_results") && post.get("show_poll_results").getAsBoolean());
    }

    static JsonObject choiceJson(JsonObject post, JsonObject choice)
    {
        int tally = 0;
        for (JsonElement answer : post.has("answers") ? post.getAsJsonArray("answers") : new JsonArray())
        {
            if (stringOf(answer.getAsJsonObject(), "choice_id").equals(stringOf(choice, "id"))) tally++;
        }
        JsonObject json = new JsonObject();
        json.addProperty("id", stringOf(choice, "id"));
        json.addProperty("text", stringOf(choice, "text"));
        json.addProperty("value", choice.has("value") ? choice.get("value").getAsInt() : 0);
        json.addProperty("tally", tally);
        return json;
    }

    /**
     * POST posts/{id}/answers {choice_id}: the member's one answer to a poll (AnswerData with the
     * choice's new tally). Null when there is no such poll or choice, an empty object when the
     * member already answered.
     */
    synchronized JsonObject answerPoll(Member member, long postId, String choiceId)
    {
        JsonObject post = findPost(postId);
        if (post == null || !"poll".equals(stringOf(post, "type")) || !post.has("choices")) return null;
        if (!post.has("answers")) post.add("answers", new JsonArray());
        JsonObject choice = null;
        for (JsonElement element : post.getAsJsonArray("choices"))
        {
            if (stringOf(element.getAsJsonObject(), "id").equals(choiceId)) choice = element.getAsJsonObject();
        }
        if (choice == null) return null;
        JsonArray answers = post.getAsJsonArray("answers");
        for (JsonElement element : answers)
        {
            if (element.getAsJsonObject().get("member_id").getAsLong() == member.id) return new JsonObject();
        }
        long answerId = 0;
        for (JsonObject poll : posts)
        {
            for (JsonElement element : poll.has("answers") ? poll.getAsJsonArray("answers") : new JsonArray())
            {
                answerId = Math.max(answerId, element.getAsJsonObject().get("id").getAsLong());
            }
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("id", answerId + 1);
        answer.addProperty("member_id", member.id);
        answer.addProperty("choice_id", choiceId);
        answers.add(answer);
        JsonObject json = new JsonObject();
        json.addProperty("id", answer.get("id").getAsLong());
        json.add("choice", choiceJson(post, choice));
        return json;
    }

    /** UserData's saved_post_ids, blacklisted_by_post_id and answered_post_ids (UserPollData). */
    void addPostChoicesOf(Member member, JsonObject json)
    {
        json.add("saved_post_ids", savedPostsJson(member).get("saved_post_ids"));
        JsonObject blacklisted = new JsonObject();
        blacklistedPosts.getOrDefault(member.id, Map.of()).forEach((id, type) -> blacklisted.addProperty(String.valueOf(id), type));
        json.add("blacklisted_by_post_id", blacklisted);
        JsonArray answered = new JsonArray();
        for (JsonObject post : posts)
        {
            if (!"poll".equals(stringOf(post, "type")) || !post.has("answers")) continue;
            for (JsonElement element : post.getAsJsonArray("answers"))
            {
                JsonObject answer = element.getAsJsonObject();
                if (answer.get("member_id").getAsLong() != member.id) continue;
                JsonObject vote = new JsonObject();
                vote.addProperty("id", answer.get("id").getAsLong());
                vote.addProperty("post_id", post.get("id").getAsLong());
                vote.addProperty("choice_id", stringOf(answer, "choice_id"));
                answered.add(vote);
            }
        }
        json.add("answered_post_ids", answered);
    }

    /** The texts of the posts this member's main feed lists (for tests). */
    public synchronized List<String> mainFeedTextsFor(String email)
    {
        Member viewer = findMember(email);
        List<String> texts = new ArrayList<>();
        for (JsonObject post : postsNewestFirst())
        {
            if (!isHiddenFrom(post, viewer)) texts.add(stringOf(post, "text"));
        }
        return texts;
    }

    /** The ids of the posts this member saved (for tests). */
    public synchronized List<Long> savedPostIds(String email)
    {
        return new ArrayList<>(savedPosts.getOrDefault(findMember(email).id, List.of()));
    }

    /** How many members answered this poll choice (for tests). */
    public synchronized int pollTally(long postId, String choiceId)
    {
        JsonObject post = findPost(postId);
        JsonObject choice = new JsonObject();
        choice.addProperty("id", choiceId);
        return post == null ? 0 : choiceJson(post, choice).get("tally").getAsInt();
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
    static <T> List<T> slice(List<T> list, int page, int perPage)
    {
        int from = Math.max(0, (Math.max(page, 1) - 1) * perPage);
        if (from >= list.size()) return new ArrayList<>();
        return new ArrayList<>(list.subList(from, Math.min(list.size(), from + perPage)));
    }

    static String fullName(Member member)
    {
        return (stringOf(member.profile, "first_name") + " " + stringOf(member.profile, "last_name")).trim();
    }

    static String humanName(String field)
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

    static void copy(JsonObject from, JsonObject to, String... keys)
    {
        for (String key : keys)
        {
            if (from.has(key) && !from.get(key).isJsonNull()) to.add(key, from.get(key).deepCopy());
        }
    }

    /** Replaces "{server_url}" in every string of a seed value with the stand-in's base URL. */
    JsonElement expand(JsonElement element)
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

    static String newToken(String kind)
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

    /** ListData: one page of items and the count of all. */
    static JsonObject listData(JsonArray items, int totalCount)
    {
        JsonObject list = new JsonObject();
        list.add("items", items);
        list.addProperty("total_count", totalCount);
        return list;
    }
}
