/*
 * A STAND-IN FOR THE APP'S BACKEND, which can't be had here.
 *
 * The app talks to a REST API (presenters/network/CommandService). This is a plain HTTP server on
 * this machine (the JDK's com.sun.net.httpserver), in memory, seeded from one data file
 * (stubs/server/seed.json: one public, single-network community with email sign-in, its main space
 * and the posts of its feed). It keeps what the app sends (app tokens, installations, sign-ups,
 * user tokens, posts, what was last seen...) and builds every answer from what it holds, in the
 * JSON shapes of the app's models/json/data classes. It checks what the app's code checks it for:
 * the app-token request needs the Basic client credentials, other requests a known app or user
 * token (else 401), a wrong password is refused (401), an unknown email too (417).
 *
 * It serves the endpoints of the first jobs (launch, sign-up, sign-in, the main feed and its tabs,
 * sign-out), and those of posting and deleting a post, comments and cheers, at-mentions in the composer, the feed's
 * prompts, the space picker, announcements, circles lists, pinned sections, the events lists
 * (upcoming, past and a member's; nearby: those near the member), and an event's dates, RSVPs, RSVP lists and deleting one
 * date, a member's profile, and
 * edits of my profile, email and notification delivery, chat (a conversation's messages, sending,
 * reading, starting one with members, muting, archiving; the space's members and who is present),
 * saving, muting and hiding posts (saved posts list) and answering polls, a course (the space, its
 * feed of lessons, its content, a member's progress, completing a lesson, the lessons around one);
 * others answer 404 {"error": ...} and are logged as not served. While set to
 * maintenance it answers every request 503 but the maintenance document (static/). Areas of the
 * API added later sit in files of their own (StandInArea, listed in StandInAreas). GET
 * files/{name} serves stubs/server/files. The realtime stand-in (RealtimeStandIn, a
 * Pusher-protocol WebSocket server) starts and stops with it.
 *
 * Run on its own: java -cp <gson.jar>:<classes> com.syrino.standin.StandInServer [port] [seed.json]
 * (port 0 or none: a free port). The app finds it through the system property syrino.server.url,
 * its client credentials through syrino.basic.auth (see models/configs/Config.kt).
 */
package com.syrino.standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class StandInServer
{
    /** Where the seed file is looked for when no path is given: relative to the project folder. */
    public static final String DEFAULT_SEED = "stubs/server/seed.json";
    public static final String SEED_PROPERTY = "syrino.standin.seed";

    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    private final Path seed;
    private volatile StandInStore store;
    private final HttpServer http;
    private final ExecutorService executor;
    /** The realtime (Pusher) stand-in that runs with this server (RealtimeStandIn). */
    private final RealtimeStandIn realtime;
    private final List<Route> routes = new ArrayList<>();
    private final List<String> requestLog = Collections.synchronizedList(new ArrayList<>());
    private final AtomicInteger inFlight = new AtomicInteger();
    private final AtomicLong lastActivity = new AtomicLong(System.currentTimeMillis());
    private PrintStream log = System.err;
    private volatile boolean maintenance;
    /** "METHOD /path?query" prefix of the next request answered 500 (failOnce), or null. */
    private volatile String failing;

    //region Start and stop
    private StandInServer(Path seed, int port) throws IOException
    {
        this.seed = seed;
        this.store = StandInStore.load(seed);
        this.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        this.executor = Executors.newCachedThreadPool(runnable -> {
            Thread thread = new Thread(runnable, "stand-in-http");
            thread.setDaemon(true);
            return thread;
        });
        http.setExecutor(executor);
        http.createContext("/", this::handle);
        declareRoutes();
        store.setServerUrl(url());
        realtime = new RealtimeStandIn(this);
    }

    /** Starts on the given port (0: a free one) with the default seed file. */
    public static StandInServer start(int port) throws IOException
    {
        return start(port, defaultSeed());
    }

    public static StandInServer start(int port, Path seed) throws IOException
    {
        StandInServer server = new StandInServer(seed, port);
        server.http.start();
        server.realtime.begin();
        return server;
    }

    /**
     * The seed file: the system property syrino.standin.seed, else stubs/server/seed.json under the
     * project folder (Maven's basedir, or the working folder).
     */
    public static Path defaultSeed()
    {
        String property = System.getProperty(SEED_PROPERTY);
        if (property != null && !property.isBlank()) return Paths.get(property);
        String basedir = System.getProperty("basedir");
        Path base = basedir != null && !basedir.isBlank() ? Paths.get(basedir) : Paths.get("").toAbsolutePath();
        Path seed = base.resolve(DEFAULT_SEED);
        if (Files.exists(seed)) return seed;
        return Paths.get(DEFAULT_SEED).toAbsolutePath();
    }

    /** Drops everything the app sent: the data is the seed's again (same address). */
    public void reset() throws IOException
    {
        maintenance = false;
        failing = null;
        StandInStore fresh = StandInStore.load(seed);
        fresh.setServerUrl(url());
        store = fresh;
        requestLog.clear();
    }

    public void stop()
    {
        realtime.end();
        http.stop(0);
        executor.shutdownNow();
    }

    /** The base URL the app is pointed at, ending in "/". */
    public String url()
    {
        return "http://localhost:" + http.getAddress().getPort() + "/";
    }

    public int port()
    {
        return http.getAddress().getPort();
    }

    public StandInStore store()
    {
        return store;
    }

    /** The realtime stand-in (its appSettings point the app's realtime client at it). */
    public RealtimeStandIn realtime()
    {
        return realtime;
    }

    /** The app's syrino.basic.auth setting: the client id and secret of the seed. */
    public String basicAuth()
    {
        return store.basicAuth();
    }

    /** While the backend is down for maintenance every request is answered 503 (but static/ documents). */
    public void setMaintenance(boolean maintenance)
    {
        this.maintenance = maintenance;
    }

    /** The next request of this method whose path and query start with pathAndQuery is answered 500. */
    public void failOnce(String method, String pathAndQuery)
    {
        failing = method + " " + pathAndQuery;
    }

    /** Where each request's log line goes (null: nowhere). */
    public void setLog(PrintStream log)
    {
        this.log = log;
    }

    /** "METHOD /path -> status" of every request so far. */
    public List<String> requestLog()
    {
        synchronized (requestLog)
        {
            return new ArrayList<>(requestLog);
        }
    }

    /** True when no request is being answered and none came in the last quietMillis. */
    public boolean isQuiet(long quietMillis)
    {
        return inFlight.get() == 0 && System.currentTimeMillis() - lastActivity.get() >= quietMillis;
    }

    public static void main(String[] args) throws Exception
    {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        Path seed = args.length > 1 ? Paths.get(args[1]) : defaultSeed();
        StandInServer server = start(port, seed);
        System.out.println("Backend stand-in listening at " + server.url());
        StringBuilder settings = new StringBuilder("-Dsyrino.server.url=" + server.url() + " -Dsyrino.basic.auth=" + server.basicAuth());
        server.realtime.appSettings().forEach((key, value) -> settings.append(" -D").append(key).append('=').append(value));
        System.out.println("App settings: " + settings);
        Thread.currentThread().join();
    }
    //endregion

    //region Routes
    private void declareRoutes()
    {
        String n = "networks/(\\d+)";
        // each area of the API in a file of its own (StandInAreas), before the core's routes
        for (StandInArea area : StandInAreas.ALL) area.declare(this);
        route("GET", "files/([\\w.-]+)", this::getFile);

        route("POST", "app_access_tokens", this::createAppToken);
        route("GET", "installation/configuration", this::getConfiguration);
        route("PUT", "installation", this::updateInstallation);
        route("POST", "logger/logs", ex -> keepLog(ex, "server_log"));
        route("POST", "analytics/events", ex -> keepLog(ex, "event_log"));

        route("POST", "networks/rate_password", this::ratePassword);
        route("GET", n, this::getNetwork);

        route("POST", n + "/user_access_tokens", this::signIn);
        route("DELETE", n + "/user_access_tokens", this::signOut);

        route("GET", n + "/current_user", this::getCurrentUser);
        route("POST", n + "/current_user", this::signUp);
        route("PUT", n + "/current_user", this::updateCurrentUser);
        route("GET", n + "/current_user/mobile_user_access_token", this::mobileUserAccessToken);
        route("PUT", n + "/current_user/spaces/(\\d+)", this::updateSpaceState);

        route("GET", n + "/spaces/(\\d+)/feed", this::getSpaceFeed);
        route("GET", n + "/spaces/(\\d+)", this::getSpace);
        route("GET", n + "/spaces/(\\d+)/content", this::getCourseContent);
        route("GET", n + "/current_user/courses/(\\d+)/progress", this::getCourseProgress);
        route("PUT", n + "/posts/(\\d+)/progress", this::markLessonProgress);
        route("GET", n + "/posts/(\\d+)/more_posts", this::getMorePosts);
        route("GET", n + "/members/(\\d+)", this::getMember);
        route("GET", n + "/members/(\\d+)/feed", this::getMemberFeed);
        route("GET", n + "/spaces/(\\d+)/event_instances/(upcoming|past|nearby)", this::getEventInstances);
        route("GET", n + "/spaces/(\\d+)/members/(\\d+)/event_instances", this::getEventInstances);
        route("GET", n + "/circles/(all|top|newest|nearby)", ex -> getCircles(ex, ex.group(2)));
        route("GET", n + "/circles/(\\d+)", this::getCircle);
        route("GET", n + "/current_user/circles", ex -> getCircles(ex, "yours"));
        route("GET", n + "/members/(\\d+)/(circles|courses|personal_links)", ex -> getMemberList(ex, Long.parseLong(ex.group(2)), ex.group(3)));
        route("GET", n + "/spaces/(\\d+)/pins/([^/]+)", this::getPins);
        route("GET", n + "/posts/(\\d+)", this::getPost);
        route("GET", n + "/posts/(\\d+)/comments", this::getComments);
        route("POST", n + "/posts/(\\d+)/comments", this::createComment);
        route("GET", n + "/posts/(\\d+)/comments/(\\d+)", this::getComment);
        route("PUT", n + "/posts/(\\d+)/comments/(\\d+)", this::updateComment);
        route("DELETE", n + "/posts/(\\d+)/comments/(\\d+)", this::deleteComment);
        route("POST", n + "/posts/(\\d+)/comments/(\\d+)/cheers", ex -> cheer(ex, Long.parseLong(ex.group(3))));
        route("DELETE", n + "/posts/(\\d+)/comments/(\\d+)/cheers/you", ex -> uncheer(ex, Long.parseLong(ex.group(3))));
        route("POST", n + "/posts/(\\d+)/cheers", ex -> cheer(ex, null));
        route("DELETE", n + "/posts/(\\d+)/cheers/you", ex -> uncheer(ex, null));
        route("GET", n + "/posts/(\\d+)/cheers", this::getCheers);
        route("DELETE", n + "/posts/(\\d+)", this::deletePost);
        route("GET", n + "/posts/(\\d+)/rsvps/(yes|maybe|no|none)", this::getRsvpMembers);
        route("POST", n + "/posts/(\\d+)/rsvps", this::answerRsvp);
        route("GET", n + "/posts/(\\d+)/(next|previous)_instance", this::getNeighbourInstance);
        route("DELETE", n + "/posts/(\\d+)/instances/([^/]+)", this::deleteEventInstance);
        route("GET", n + "/spaces/(\\d+)/tags", this::getTags);
        route("GET", n + "/spaces/(\\d+)/notify_all_count", this::getNotifyAllCount);
        route("GET", n + "/typeahead", this::getTypeahead);
        route("POST", n + "/spaces/(\\d+)/validate_member_ids", this::validateMemberIds);
        route("GET", n + "/announcements/(\\d+)", this::getAnnouncement);
        route("GET", n + "/current_user/saved_posts", this::getSavedPosts);
        route("POST", n + "/current_user/saved_posts", this::savePost);
        route("DELETE", n + "/current_user/saved_posts/(\\d+)", this::unsavePost);
        route("POST", n + "/posts/(\\d+)/blacklist", this::blacklistPost);
        route("DELETE", n + "/posts/(\\d+)/blacklist", this::unblacklistPost);
        route("POST", n + "/posts/(\\d+)/answers", this::answerPoll);

        route("GET", n + "/notifications", this::getNotifications);
        route("POST", n + "/notifications/(\\d+)/read", this::readNotification);
        route("GET", n + "/conversations", this::getConversations);
        route("POST", n + "/conversations", this::startConversation);
        route("GET", n + "/conversations/(\\d+)/messages", this::getMessages);
        route("POST", n + "/conversations/(\\d+)/messages", this::sendMessage);
        route("POST", n + "/conversations/(\\d+)/read", this::readConversation);
        route("DELETE", n + "/conversations/(\\d+)", this::archiveConversation);
        route("GET", n + "/spaces/(\\d+)/presence_members", this::getPresenceMembers);
        route("GET", n + "/spaces/(\\d+)/members", this::getSpaceMembers);
    }

    /** Declares a route; a null method takes every method (a handler that may answer null, see StandInArea.declare). */
    void route(String method, String pathPattern, Handler handler)
    {
        routes.add(new Route(method, Pattern.compile("/" + pathPattern + "/?"), handler));
    }

    /** A file of stubs/server/files (placeholder images, a video...), as a web server would serve it; no token needed. */
    private Reply getFile(Exchange ex)
    {
        Path file = seed.resolveSibling("files").resolve(ex.group(1));
        if (!Files.isRegularFile(file)) throw new HttpError(404, "No such file");
        try
        {
            String type = Files.probeContentType(file);
            return Reply.bytes(200, type == null ? "application/octet-stream" : type, Files.readAllBytes(file));
        }
        catch (IOException e)
        {
            throw new HttpError(500, "The file could not be read");
        }
    }

    private Reply createAppToken(Exchange ex)
    {
        String credentials = ex.basicCredentials();
        if (credentials == null || !store.isClientCredentials(credentials))
        {
            throw new HttpError(401, "Invalid client credentials");
        }
        JsonObject token = new JsonObject();
        token.addProperty("token", store.createAppToken(ex.jsonBody()));
        token.addProperty("expires_in", 0);
        return Reply.ok(token);
    }

    private Reply getConfiguration(Exchange ex)
    {
        return Reply.ok(store.configurationJson(ex.requireInstallation()));
    }

    private Reply updateInstallation(Exchange ex)
    {
        StandInStore.Installation installation = ex.requireInstallation();
        return Reply.ok(store.updateInstallation(installation, ex.jsonBody()));
    }

    private Reply keepLog(Exchange ex, String kind)
    {
        ex.requireAnyToken();
        store.keepServerLog(kind, ex.jsonBody());
        return Reply.ok(new JsonObject());
    }

    private Reply ratePassword(Exchange ex)
    {
        ex.requireInstallation();
        JsonObject body = ex.jsonBody();
        return Reply.ok(store.ratePassword(StandInStore.stringOf(body, "email"), StandInStore.stringOf(body, "password")));
    }

    private Reply getNetwork(Exchange ex)
    {
        ex.requireNetwork(1);
        StandInStore.Member viewer = store.memberForUserToken(ex.bearerToken());
        if (viewer == null) ex.requireInstallation();
        return Reply.ok(store.networkJson(viewer));
    }

    /**
     * Sign-in (UserAccessTokenBody). The answers follow what the app reads from them
     * (AppSessionResult.signInFailure): 417 no such account, 401 a password is needed or wrong.
     * An email alone signs in once from an installation whose emailed link was confirmed.
     */
    private Reply signIn(Exchange ex)
    {
        ex.requireNetwork(1);
        StandInStore.Installation installation = ex.requireInstallation();
        JsonObject body = ex.jsonBody();

        String muat = StandInStore.stringOf(body, "mobile_user_access_token");
        if (!muat.isEmpty())
        {
            StandInStore.Member member = store.redeemMobileAccessToken(muat);
            if (member == null) throw new HttpError(401, "This sign-in link is no longer valid");
            return Reply.ok(userToken(store.createUserToken(member)));
        }

        for (String external : new String[] {"facebook_token", "google_auth_code", "linkedin_token"})
        {
            if (!StandInStore.stringOf(body, external).isEmpty())
            {
                throw new HttpError(422, "This community only accepts email and password sign-in");
            }
        }

        String email = StandInStore.stringOf(body, "email");
        if (email.isBlank()) throw new HttpError(422, "Email can't be blank");

        StandInStore.Member member = store.findMember(email);
        if (member == null)
        {
            throw new HttpError(417, "There is no account for " + email.trim());
        }
        String password = StandInStore.stringOf(body, "password");
        if (password.isEmpty() && store.redeemConfirmedEmailedToken(member, installation)) return Reply.ok(userToken(store.createUserToken(member)));
        if (password.isEmpty()) throw new HttpError(401, "Password required");
        if (!password.equals(member.password)) throw new HttpError(401, "Wrong email or password");
        return Reply.ok(userToken(store.createUserToken(member)));
    }

    private Reply signOut(Exchange ex)
    {
        ex.requireNetwork(1);
        ex.requireMember();
        store.revokeUserToken(ex.bearerToken());
        return Reply.ok(new JsonObject());
    }

    private Reply getCurrentUser(Exchange ex)
    {
        ex.requireNetwork(1);
        return Reply.ok(store.userJson(ex.requireMember()));
    }

    /**
     * Email sign-up (UserBody) with the app token. A taken email answers 401, which the app reads
     * as "account exists, sign in" (AppSessionResult.signUpFailure); invalid fields answer 422.
     */
    private Reply signUp(Exchange ex)
    {
        ex.requireNetwork(1);
        ex.requireInstallation();
        JsonObject body = ex.jsonBody();
        if (!store.isPublic() && AccountArea.invite(store, StandInStore.stringOf(body, "invite_token")) == null)
        {
            throw new HttpError(403, "This community can only be joined by invitation");
        }
        String problem = store.validateSignUp(body);
        if (problem != null) throw new HttpError(422, problem);
        if (store.findMember(StandInStore.stringOf(body, "email")) != null)
        {
            throw new HttpError(401, "An account already exists for this email");
        }
        StandInStore.Member member = store.createMember(body);
        JsonObject user = store.userJson(member);
        user.addProperty("user_token", store.createUserToken(member));
        return Reply.ok(user);
    }

    private Reply updateCurrentUser(Exchange ex)
    {
        ex.requireNetwork(1);
        StandInStore.Member member = ex.requireMember();
        String problem = store.validateUpdate(member, ex.jsonBody());
        if (problem != null) throw new HttpError(422, problem);
        store.updateMember(member, ex.jsonBody());
        return Reply.ok(store.userJson(member));
    }

    private Reply mobileUserAccessToken(Exchange ex)
    {
        ex.requireNetwork(1);
        JsonObject token = new JsonObject();
        token.addProperty("token", store.createMobileAccessToken(ex.requireMember()));
        return Reply.ok(token);
    }

    private Reply updateSpaceState(Exchange ex)
    {
        ex.requireNetwork(1);
        StandInStore.Member member = ex.requireMember();
        // A member's conversation is a space of its own too (muting it: updateMuteForConversation)
        long spaceId = store.inConversation(member, Long.parseLong(ex.group(2))) ? Long.parseLong(ex.group(2)) : ex.requireSpace(2);
        JsonObject fields = ex.jsonBody();
        if (fields.has("receive_notifications") && store.findGroup(spaceId) != null && !store.spaceMembers(spaceId).contains(member))
        {
            throw new HttpError(403, "Only members of this space get its notifications");
        }
        // updateMuteForSpace sends its setting as a query parameter instead of a body
        String receive = ex.query("receive_participant_notifications");
        if (receive != null) fields.addProperty("receive_participant_notifications", Boolean.parseBoolean(receive));
        store.updateSpaceState(member, spaceId, fields);
        return Reply.ok(store.spaceState(member, spaceId));
    }

    private Reply getSpaceFeed(Exchange ex)
    {
        ex.requireNetwork(1);
        StandInStore.Member viewer = ex.requireMember();
        if (store.findGroup(Long.parseLong(ex.group(2))) != null)
        {
            return Reply.ok(store.courseFeedPage(Long.parseLong(ex.group(2)), ex.longQuery("max_position"), ex.intQuery("per_page", 20)));
        }
        ex.requireMainSpace(2);
        return Reply.ok(store.feedPage(viewer, null, ex.longQuery("max_position"), ex.intQuery("per_page", 20)));
    }

    /** A space of any kind, as SearchResultData. */
    private Reply getSpace(Exchange ex)
    {
        ex.requireNetwork(1);
        JsonObject space = store.spaceResultJson(Long.parseLong(ex.group(2)), ex.requireMember());
        if (space == null) throw new HttpError(404, "No such space");
        return Reply.ok(space);
    }

    private Reply getCourseContent(Exchange ex)
    {
        ex.requireNetwork(1);
        ex.requireMember();
        if (!store.isCourse(Long.parseLong(ex.group(2)))) throw new HttpError(404, "No such course");
        return Reply.ok(store.courseContent(Long.parseLong(ex.group(2))));
    }

    private Reply getCourseProgress(Exchange ex)
    {
        ex.requireNetwork(1);
        StandInStore.Member member = ex.requireMember();
        if (!store.isCourse(Long.parseLong(ex.group(2)))) throw new HttpError(404, "No such course");
        return Reply.ok(store.courseProgress(member, Long.parseLong(ex.group(2))));
    }

    /** A member of the course completed ("completed") or opened ("viewed") one of its lessons. */
    private Reply markLessonProgress(Exchange ex)
    {
        ex.requireNetwork(1);
        StandInStore.Member member = ex.requireMember();
        long postId = Long.parseLong(ex.group(2));
        Long courseId = store.courseOfPost(postId);
        if (courseId == null || courseId < 0) throw new HttpError(404, "No such lesson");
        if (!store.isCourseMember(courseId, member)) throw new HttpError(403, "Only members of the course can make progress in it");
        String state = ex.query("state");
        if (!"completed".equals(state) && !"viewed".equals(state)) throw new HttpError(422, "state must be completed or viewed");
        return Reply.ok(store.markLessonProgress(member, postId, state));
    }

    private Reply getMorePosts(Exchange ex)
    {
        ex.requireNetwork(1);
        ex.requireMember();
        if (store.courseOfPost(Long.parseLong(ex.group(2))) == null) throw new HttpError(404, "No such post");
        return Reply.ok(store.morePosts(Long.parseLong(ex.group(2))));
    }

    private Reply getMember(Exchange ex)
    {
        ex.requireNetwork(1);
        ex.requireMember();
        JsonObject member = store.memberJson(Long.parseLong(ex.group(2)));
        if (member == null) throw new HttpError(404, "No such member");
        return Reply.ok(member);
    }

    private Reply getMemberFeed(Exchange ex)
    {
        ex.requireNetwork(1);
        ex.requireMember();
        long memberId = Long.parseLong(ex.group(2));
        return Reply.ok(store.feedPage(memberId, ex.longQuery("max_position"), ex.intQuery("per_page", 20)));
    }

    private Reply getEventInstances(Exchange ex)
    {
        ex.requireNetwork(1);
        StandInStore.Member member = ex.requireMember();
        long spaceId = ex.requireSpace(2);
        String list = ex.group(3);
        // the members route's group 3 is the member: the upcoming dates of their events
        Long memberId = list.matches("\\d+") ? Long.valueOf(list) : null;
        return Reply.ok(store.eventInstancesPage(spaceId, !list.equals("past"), ex.query("min_index"), ex.query("max_index"),
                                                 ex.intQuery("per_page", 20), "true".equals(ex.query("virtual")), memberId,
                                                 list.equals("nearby") ? member : null));
    }

    private Reply getMemberList(Exchange ex, long memberId, String kind)
    {
        ex.requireNetwork(1);
        StandInStore.Member viewer = ex.requireMember();
        JsonObject page = store.memberListPage(viewer, memberId, kind, ex.intQuery("page", 1), ex.intQuery("per_page", 20));
        if (page == null) throw new HttpError(404, "No such member");
        return Reply.ok(page);
    }

    private Reply getCircles(Exchange ex, String list)
    {
        ex.requireNetwork(1);
        StandInStore.Member viewer = ex.requireMember();
        return Reply.ok(store.circlesPage(viewer, list, ex.intQuery("page", 1), ex.intQuery("per_page", 20)));
    }

    /** A circle: CircleData as the viewer sees it. */
    private Reply getCircle(Exchange ex)
    {
        ex.requireNetwork(1);
        JsonObject space = store.spaceResultJson(Long.parseLong(ex.group(2)), ex.requireMember());
        if (space == null || !space.has("space")) throw new HttpError(404, "No such circle");
        return Reply.ok(space.get("space"));
    }

    private Reply getPins(Exchange ex)
    {
        ex.requireNetwork(1);
        StandInStore.Member viewer = ex.requireMember();
        return Reply.ok(store.pinsPage(viewer, ex.requireSpace(2), decode(ex.group(3)), ex.intQuery("page", 1), ex.intQuery("per_page", 20)));
    }

    private Reply getPost(Exchange ex)
    {
        ex.requireNetwork(1);
        ex.requireMember();
        JsonObject post = store.post(Long.parseLong(ex.group(2)), ex.query("instance_index"));
        if (post == null) throw new HttpError(404, "No such post");
        return Reply.ok(post);
    }

    /**
     * One page of a thread of a post's comments: the root comments, or the replies to reply_to_id;
     * around comment_id, before max_comment_id or after min_comment_id (see StandInStore.commentsPage).
     */
    private Reply getComments(Exchange ex)
    {
        ex.requireNetwork(1);
        ex.requireMember();
        JsonObject page = store.commentsPage(Long.parseLong(ex.group(2)), ex.longQuery("reply_to_id"), ex.longQuery("comment_id"),
                                             ex.longQuery("max_comment_id"), ex.longQuery("min_comment_id"), ex.intQuery("per_page", 20));
        if (page == null) throw new HttpError(404, "No such post");
        return Reply.ok(page);
    }

    private Reply getComment(Exchange ex)
    {
        ex.requireNetwork(1);
        ex.requireMember();
        JsonObject comment = store.comment(Long.parseLong(ex.group(2)), Long.parseLong(ex.group(3)));
        if (comment == null) throw new HttpError(404, "No such comment");
        return Reply.ok(comment);
    }

    /** A comment (CommentBody), or a reply to the root comment reply_to_id. */
    private Reply createComment(Exchange ex)
    {
        ex.requireNetwork(1);
        StandInStore.Member member = ex.requireMember();
        JsonObject body = ex.jsonBody();
        JsonObject comment = store.createComment(member, Long.parseLong(ex.group(2)), ex.longQuery("reply_to_id"), body);
        if (comment == null) throw new HttpError(404, "No such post or comment");
        return Reply.ok(comment);
    }

    private Reply updateComment(Exchange ex)
    {
        ex.requireNetwork(1);
        StandInStore.Member member = ex.requireMember();
        JsonObject body = ex.jsonBody();
        long postId = Long.parseLong(ex.group(2));
        long commentId = Long.parseLong(ex.group(3));
        Boolean updated = store.updateComment(member, postId, commentId, body);
        if (updated == null) throw new HttpError(404, "No such comment");
        if (!updated) throw new HttpError(403, "Only the author can edit this comment");
        return Reply.ok(store.comment(postId, commentId));
    }

    private Reply deleteComment(Exchange ex)
    {
        ex.requireNetwork(1);
        StandInStore.Member member = ex.requireMember();
        Boolean deleted = store.deleteComment(member, Long.parseLong(ex.group(2)), Long.parseLong(ex.group(3)));
        if (deleted == null) throw new HttpError(404, "No such comment");
        if (!deleted) throw new HttpError(403, "Only the author or a host can delete this comment");
        return Reply.ok(new JsonObject());
    }

    /** The member cheers a post (commentId null) or one of its comments: the CheerData. */
    private Reply cheer(Exchange ex, Long commentId)
    {
        ex.requireNetwork(1);
        StandInStore.Member member = ex.requireMember();
        JsonObject cheer = store.cheer(member, Long.parseLong(ex.group(2)), commentId);
        if (cheer == null) throw new HttpError(404, "No such post or comment");
        return Reply.ok(cheer);
    }

    private Reply uncheer(Exchange ex, Long commentId)
    {
        ex.requireNetwork(1);
        StandInStore.Member member = ex.requireMember();
        if (!store.uncheer(member, Long.parseLong(ex.group(2)), commentId)) throw new HttpError(404, "No cheer of yours");
        return Reply.ok(new JsonObject());
    }

    /** Who cheered a post, newest first (ListData of CheerData). */
    private Reply getCheers(Exchange ex)
    {
        ex.requireNetwork(1);
        ex.requireMember();
        JsonObject page = store.cheersPage(Long.parseLong(ex.group(2)), ex.intQuery("page", 1), ex.intQuery("per_page", 10));
        if (page == null) throw new HttpError(404, "No such post");
        return Reply.ok(page);
    }

    private Reply deletePost(Exchange ex)
    {
        ex.requireNetwork(1);
        StandInStore.Member member = ex.requireMember();
        synchronized (store)
        {
            messageBeforeDelete(member, ex.jsonBody(), Long.parseLong(ex.group(2)));
            Boolean deleted = store.deletePost(member, Long.parseLong(ex.group(2)));
            if (deleted == null) throw new HttpError(404, "No such post");
            if (!deleted) throw new HttpError(403, "Only the author or a host can delete this post");
        }
        return Reply.ok(new JsonObject());
    }

    /** "Delete and Send Message" of an event or a date of it: the message reaches its members as message_all's does. */
    private void messageBeforeDelete(StandInStore.Member member, JsonObject body, long postId)
    {
        JsonObject post = store.findPost(postId);
        if (post != null && StandInStore.isEvent(post) && !StandInStore.stringOf(body, "message").isBlank()) EventsArea.messageAll(store, member, post, body);
    }

    /** The members who gave one answer for a date of an event (a plain list of MemberData). */
    private Reply getRsvpMembers(Exchange ex)
    {
        ex.requireNetwork(1);
        ex.requireMember();
        JsonArray members = store.rsvpMembers(Long.parseLong(ex.group(2)), ex.group(3), ex.query("instance_index"),
                                              ex.intQuery("page", 1), ex.intQuery("per_page", 20));
        if (members == null) throw new HttpError(404, "No such event or date");
        return Reply.ok(members);
    }

    /** A member's answer to an event ({status, instance_index}: a date, or null for the series). */
    private Reply answerRsvp(Exchange ex)
    {
        ex.requireNetwork(1);
        StandInStore.Member member = ex.requireMember();
        JsonObject body = ex.jsonBody();
        String response = StandInStore.stringOf(body, "status");
        if (!response.matches("yes|maybe|no")) throw new HttpError(422, "Status must be yes, maybe or no");
        String index = body.has("instance_index") && !body.get("instance_index").isJsonNull() ? body.get("instance_index").getAsString() : null;
        Boolean kept = store.answerRsvp(member, Long.parseLong(ex.group(2)), response, index);
        if (kept == null) throw new HttpError(404, "No such event or date");
        if (!kept) throw new HttpError(422, "This event doesn't take RSVPs");
        return Reply.ok(new JsonObject());
    }

    private Reply getNeighbourInstance(Exchange ex)
    {
        ex.requireNetwork(1);
        ex.requireMember();
        JsonObject instance = store.neighbourInstance(Long.parseLong(ex.group(2)), ex.query("instance_index"),
                                                      ex.group(3).equals("next") ? 1 : -1);
        if (instance == null) throw new HttpError(404, "No such date");
        return Reply.ok(instance);
    }

    private Reply deleteEventInstance(Exchange ex)
    {
        ex.requireNetwork(1);
        StandInStore.Member member = ex.requireMember();
        synchronized (store)
        {
            JsonObject body = ex.jsonBody();
            body.addProperty("instance_index", decode(ex.group(3)));
            messageBeforeDelete(member, body, Long.parseLong(ex.group(2)));
            Boolean deleted = store.deleteEventInstance(member, Long.parseLong(ex.group(2)), decode(ex.group(3)));
            if (deleted == null) throw new HttpError(404, "No such event or date");
            if (!deleted) throw new HttpError(403, "Only the author or a host can delete this event");
        }
        return Reply.ok(new JsonObject());
    }

    private Reply getTags(Exchange ex)
    {
        ex.requireNetwork(1);
        ex.requireMember();
        return Reply.ok(store.tagsPage(ex.requireSpace(2), ex.queryAll("types[]"), ex.query("term"), ex.intQuery("page", 1), ex.intQuery("per_page", 20)));
    }

    private Reply getNotifyAllCount(Exchange ex)
    {
        ex.requireNetwork(1);
        StandInStore.Member member = ex.requireMember();
        return Reply.ok(store.notifyAllCount(member, ex.requireSpace(2)));
    }

    /** The composer's member search for at-mentions (ListData of SearchResultData, one "user" each). */
    private Reply getTypeahead(Exchange ex)
    {
        ex.requireNetwork(1);
        ex.requireMember();
        return Reply.ok(store.memberSearchPage(ex.query("term"), ex.intQuery("page", 1), ex.intQuery("per_page", 20)));
    }

    /** Before a post goes out: of the mentioned members (body "user_ids"), those the space won't notify. */
    private Reply validateMemberIds(Exchange ex)
    {
        ex.requireNetwork(1);
        ex.requireMember();
        long spaceId = Long.parseLong(ex.group(2));
        List<Long> ids = new ArrayList<>();
        JsonElement userIds = ex.jsonBody().get("user_ids");
        if (userIds == null || !userIds.isJsonArray()) throw new HttpError(422, "user_ids must be a list");
        for (JsonElement id : userIds.getAsJsonArray())
        {
            ids.add(id.getAsLong());
        }
        JsonObject outside = store.membersOutsideSpace(spaceId, ids);
        if (outside == null) throw new HttpError(404, "No such space");
        return Reply.ok(outside);
    }

    private Reply getAnnouncement(Exchange ex)
    {
        ex.requireNetwork(1);
        ex.requireMember();
        JsonObject announcement = store.announcementJson(Long.parseLong(ex.group(2)));
        if (announcement == null) throw new HttpError(404, "No such announcement");
        return Reply.ok(announcement);
    }

    private Reply getSavedPosts(Exchange ex)
    {
        ex.requireNetwork(1);
        StandInStore.Member member = ex.requireMember();
        return Reply.ok(store.savedPostsPage(member, ex.intQuery("page", 1), ex.intQuery("per_page", 20)));
    }

    /** SavedPostBody {id}: the member's saved post ids (SavedPostsData). */
    private Reply savePost(Exchange ex)
    {
        ex.requireNetwork(1);
        StandInStore.Member member = ex.requireMember();
        JsonElement id = ex.jsonBody().get("id");
        if (id == null || id.isJsonNull()) throw new HttpError(422, "id is required");
        JsonObject saved = store.savePost(member, id.getAsLong());
        if (saved == null) throw new HttpError(404, "No such post");
        return Reply.ok(saved);
    }

    private Reply unsavePost(Exchange ex)
    {
        ex.requireNetwork(1);
        StandInStore.Member member = ex.requireMember();
        JsonObject saved = store.unsavePost(member, Long.parseLong(ex.group(2)));
        if (saved == null) throw new HttpError(404, "No such saved post");
        return Reply.ok(saved);
    }

    /** BlacklistTypeBody {blacklist_type}: "unfollow" mutes the post, other types hide it from the member. */
    private Reply blacklistPost(Exchange ex)
    {
        ex.requireNetwork(1);
        StandInStore.Member member = ex.requireMember();
        String type = StandInStore.stringOf(ex.jsonBody(), "blacklist_type");
        if (type.isBlank()) throw new HttpError(422, "blacklist_type is required");
        if (!store.blacklistPost(member, Long.parseLong(ex.group(2)), type)) throw new HttpError(404, "No such post");
        return Reply.ok(new JsonObject());
    }

    private Reply unblacklistPost(Exchange ex)
    {
        ex.requireNetwork(1);
        StandInStore.Member member = ex.requireMember();
        if (!store.unblacklistPost(member, Long.parseLong(ex.group(2)))) throw new HttpError(404, "Post not blacklisted");
        return Reply.ok(new JsonObject());
    }

    /** A poll answer {choice_id, value, saw_poll_results}: AnswerData; one answer per member. */
    private Reply answerPoll(Exchange ex)
    {
        ex.requireNetwork(1);
        StandInStore.Member member = ex.requireMember();
        JsonObject answer = store.answerPoll(member, Long.parseLong(ex.group(2)), StandInStore.stringOf(ex.jsonBody(), "choice_id"));
        if (answer == null) throw new HttpError(404, "No such poll or choice");
        if (answer.size() == 0) throw new HttpError(422, "You have already answered this poll");
        return Reply.ok(answer);
    }

    private Reply getNotifications(Exchange ex)
    {
        ex.requireNetwork(1);
        StandInStore.Member member = ex.requireMember();
        return Reply.ok(store.notificationsPage(member, ex.intQuery("page", 1), ex.intQuery("per_page", 20)));
    }

    private Reply readNotification(Exchange ex)
    {
        ex.requireNetwork(1);
        StandInStore.Member member = ex.requireMember();
        if (!store.readNotification(member, ex.group(2))) throw new HttpError(404, "No such notification");
        return Reply.ok(new JsonObject());
    }

    private Reply getConversations(Exchange ex)
    {
        ex.requireNetwork(1);
        StandInStore.Member member = ex.requireMember();
        List<Long> others = new ArrayList<>();
        for (String id : ex.queryAll("other_user_ids[]"))
        {
            others.add(Long.parseLong(id));
        }
        return Reply.ok(store.conversationsPage(member, ex.intQuery("page", 1), ex.intQuery("per_page", 20),
                                                ex.query("term"), others));
    }

    private Reply startConversation(Exchange ex)
    {
        ex.requireNetwork(1);
        StandInStore.Member member = ex.requireMember();
        JsonObject conversation = store.startConversation(member, ex.jsonBody());
        if (conversation == null) throw new HttpError(422, "user_ids must name other members");
        return Reply.ok(conversation);
    }

    private Reply getSpaceMembers(Exchange ex)
    {
        ex.requireNetwork(1);
        ex.requireAnyToken();
        long spaceId = ex.requireSpace(2);
        List<Long> excluded = new ArrayList<>();
        String tagId = ex.query("filter_tag_ids");
        if (tagId != null) store.spaceMembers(spaceId).stream().filter(m -> !MembersArea.inSegment(store, m.id, tagId)).forEach(m -> excluded.add(m.id));
        for (String id : ex.queryAll("exclude_user_ids[]"))
        {
            excluded.add(Long.parseLong(id));
        }
        return Reply.ok(store.spaceMembersPage(spaceId, ex.query("filter"), ex.intQuery("page", 1), ex.intQuery("per_page", 20), ex.query("term"), excluded));
    }

    private Reply getMessages(Exchange ex)
    {
        ex.requireNetwork(1);
        StandInStore.Member member = ex.requireMember();
        JsonObject page = store.messagesPage(member, Long.parseLong(ex.group(2)), ex.longQuery("last_id"), ex.intQuery("per_page", 25));
        if (page == null) throw new HttpError(404, "No such conversation");
        return Reply.ok(page);
    }

    private Reply sendMessage(Exchange ex)
    {
        ex.requireNetwork(1);
        StandInStore.Member member = ex.requireMember();
        JsonObject message = store.sendMessage(member, Long.parseLong(ex.group(2)), ex.jsonBody());
        if (message == null) throw new HttpError(404, "No such conversation");
        return Reply.ok(message);
    }

    private Reply readConversation(Exchange ex)
    {
        ex.requireNetwork(1);
        StandInStore.Member member = ex.requireMember();
        if (!store.readConversation(member, Long.parseLong(ex.group(2)))) throw new HttpError(404, "No such conversation");
        return Reply.ok(new JsonObject());
    }

    private Reply archiveConversation(Exchange ex)
    {
        ex.requireNetwork(1);
        StandInStore.Member member = ex.requireMember();
        if (!store.archiveConversation(member, Long.parseLong(ex.group(2)))) throw new HttpError(404, "No such conversation");
        return Reply.ok(new JsonObject());
    }

    private Reply getPresenceMembers(Exchange ex)
    {
        ex.requireNetwork(1);
        ex.requireMember();
        return Reply.ok(store.presenceMembers(ex.requireSpace(2)));
    }

    private static JsonObject userToken(String token)
    {
        JsonObject json = new JsonObject();
        json.addProperty("user_token", token);
        return json;
    }
    //endregion

    //region HTTP plumbing
    private void handle(HttpExchange http) throws IOException
    {
        inFlight.incrementAndGet();
        lastActivity.set(System.currentTimeMillis());
        String method = http.getRequestMethod();
        String path = http.getRequestURI().getRawPath();
        String note = "";
        Reply reply;
        try
        {
            // the maintenance document lives on a static host of its own, which stays up
            if (maintenance && !path.startsWith("/static/")) throw new HttpError(503, "Down for maintenance");
            String request = method + " " + path + "?" + http.getRequestURI().getRawQuery();
            if (failing != null && request.startsWith(failing))
            {
                failing = null;
                throw new HttpError(500, "Failed as the test asked");
            }
            reply = dispatch(http, method, path);
        }
        catch (HttpError error)
        {
            if (error.status == 404 || error.status == 405) note = " (" + error.getMessage() + ")";
            JsonObject body = new JsonObject();
            body.addProperty("error", error.getMessage());
            reply = new Reply(error.status, body);
        }
        catch (RuntimeException error)
        {
            JsonObject body = new JsonObject();
            body.addProperty("error", "Stand-in failure: " + error);
            reply = new Reply(500, body);
            if (log != null) error.printStackTrace(log);
        }
        try
        {
            send(http, reply);
        }
        finally
        {
            lastActivity.set(System.currentTimeMillis());
            inFlight.decrementAndGet();
        }
        logLine(method, path, reply.status, note);
    }

    private Reply dispatch(HttpExchange http, String method, String path)
    {
        boolean pathKnown = false;
        for (Route route : routes)
        {
            Matcher matcher = route.pattern.matcher(path);
            if (!matcher.matches()) continue;
            if (route.method != null && !route.method.equals(method))
            {
                pathKnown = true;
                continue;
            }
            // an area's handler answers null to leave a request (its body unread) to the routes after it
            Reply reply = route.handler.handle(new Exchange(http, matcher));
            if (reply != null) return reply;
        }
        throw new HttpError(pathKnown ? 405 : 404, "not served by the stand-in: " + method + " " + path);
    }

    private void logLine(String method, String path, int status, String note)
    {
        String line = method + " " + path + " -> " + status + note;
        requestLog.add(line);
        if (log != null) log.println("[stand-in] " + line);
    }

    /** Every answer carries a JSON body (the app turns an empty 200 into null). */
    private static void send(HttpExchange http, Reply reply) throws IOException
    {
        byte[] bytes = reply.bytes != null ? reply.bytes : GSON.toJson(reply.body).getBytes(StandardCharsets.UTF_8);
        http.getResponseHeaders().set("Content-Type", reply.contentType);
        http.getResponseHeaders().set("Cache-Control", "no-store");
        http.sendResponseHeaders(reply.status, bytes.length);
        try (OutputStream out = http.getResponseBody())
        {
            out.write(bytes);
        }
        http.close();
    }

    interface Handler
    {
        Reply handle(Exchange exchange);
    }

    private static final class Route
    {
        final String method;
        final Pattern pattern;
        final Handler handler;

        Route(String method, Pattern pattern, Handler handler)
        {
            this.method = method;
            this.pattern = pattern;
            this.handler = handler;
        }
    }

    static final class Reply
    {
        final int status;
        final JsonElement body;
        String contentType = "application/json; charset=utf-8";
        byte[] bytes;

        Reply(int status, JsonElement body)
        {
            this.status = status;
            this.body = body;
        }

        static Reply ok(JsonElement body)
        {
            return new Reply(200, body);
        }

        /** A body that is not JSON: a web page, an image, a file. */
        static Reply bytes(int status, String contentType, byte[] bytes)
        {
            Reply reply = new Reply(status, null);
            reply.contentType = contentType;
            reply.bytes = bytes;
            return reply;
        }

        static Reply page(String html)
        {
            return page(200, html);
        }

        /** A page of a title and a line of text. */
        static Reply page(int status, String title, String text)
        {
            return page(status, "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + escape(title) + "</title></head>"
                                + "<body><h1>" + escape(title) + "</h1><p>" + escape(text) + "</p></body></html>");
        }

        private static Reply page(int status, String html)
        {
            return bytes(status, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
        }

        private static String escape(String text)
        {
            return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
        }
    }

    static final class HttpError extends RuntimeException
    {
        final int status;

        HttpError(int status, String message)
        {
            super(message);
            this.status = status;
        }
    }

    /** One request: its path groups, query, body and credentials. */
    final class Exchange
    {
        private final HttpExchange http;
        private final Matcher path;
        private final Map<String, List<String>> query;
        private JsonObject body;
        private byte[] raw;

        Exchange(HttpExchange http, Matcher path)
        {
            this.http = http;
            this.path = path;
            query = fields(http.getRequestURI().getRawQuery());
        }

        String group(int index)
        {
            return path.group(index);
        }

        String query(String key)
        {
            List<String> values = query.get(key);
            return values == null || values.isEmpty() ? null : values.get(0);
        }

        List<String> queryAll(String key)
        {
            return query.getOrDefault(key, Collections.emptyList());
        }

        Long longQuery(String key)
        {
            String value = query(key);
            if (value == null || value.isBlank()) return null;
            try
            {
                return Long.parseLong(value.trim());
            }
            catch (NumberFormatException e)
            {
                throw new HttpError(400, key + " must be a number");
            }
        }

        int intQuery(String key, int fallback)
        {
            Long value = longQuery(key);
            return value == null || value <= 0 ? fallback : value.intValue();
        }

        /** The request body as sent (read once; a multipart upload, say). */
        byte[] rawBody()
        {
            if (raw != null) return raw;
            try (InputStream in = http.getRequestBody())
            {
                raw = in.readAllBytes();
            }
            catch (IOException e)
            {
                throw new HttpError(400, "The request body could not be read");
            }
            return raw;
        }

        String header(String name)
        {
            return http.getRequestHeaders().getFirst(name);
        }

        JsonObject jsonBody()
        {
            if (body != null) return body;
            try
            {
                String text = new String(rawBody(), StandardCharsets.UTF_8).trim();
                JsonElement parsed = text.isEmpty() ? new JsonObject() : JsonParser.parseString(text);
                body = parsed.isJsonObject() ? parsed.getAsJsonObject() : new JsonObject();
            }
            catch (RuntimeException e)
            {
                throw new HttpError(400, "The request body is not JSON");
            }
            return body;
        }

        private String authorization()
        {
            String header = http.getRequestHeaders().getFirst("Authorization");
            return header == null ? "" : header.trim();
        }

        /** "id:secret" of a Basic Authorization header, or null. */
        String basicCredentials()
        {
            String header = authorization();
            if (!header.regionMatches(true, 0, "Basic ", 0, 6)) return null;
            try
            {
                return new String(Base64.getDecoder().decode(header.substring(6).trim()), StandardCharsets.UTF_8);
            }
            catch (IllegalArgumentException e)
            {
                return null;
            }
        }

        /** The token of a Bearer Authorization header ("" when there is none). */
        String bearerToken()
        {
            String header = authorization();
            return header.regionMatches(true, 0, "Bearer ", 0, 7) ? header.substring(7).trim() : "";
        }

        StandInStore.Installation requireInstallation()
        {
            StandInStore.Installation installation = store.installation(bearerToken());
            if (installation == null) throw new HttpError(401, "Invalid or missing app token");
            return installation;
        }

        StandInStore.Member requireMember()
        {
            StandInStore.Member member = store.memberForUserToken(bearerToken());
            if (member == null) throw new HttpError(401, "Invalid or missing user token");
            return member;
        }

        void requireAnyToken()
        {
            if (store.memberForUserToken(bearerToken()) == null) requireInstallation();
        }

        void requireNetwork(int group)
        {
            if (Long.parseLong(path.group(group)) != store.networkId())
            {
                throw new HttpError(404, "No such network");
            }
        }

        /** The network's main space is the network itself. */
        long requireMainSpace(int group)
        {
            long spaceId = Long.parseLong(path.group(group));
            if (spaceId != store.networkId()) throw new HttpError(404, "No such space");
            return spaceId;
        }

        /** A space of any kind: the network's main space, a circle or a course. */
        long requireSpace(int group)
        {
            long spaceId = Long.parseLong(path.group(group));
            if (!store.isSpace(spaceId)) throw new HttpError(404, "No such space");
            return spaceId;
        }
    }

    static String decode(String text)
    {
        return URLDecoder.decode(text, StandardCharsets.UTF_8);
    }

    /** The fields of a query or a form (application/x-www-form-urlencoded), each with its values; none when raw is null. */
    static Map<String, List<String>> fields(String raw)
    {
        Map<String, List<String>> fields = new LinkedHashMap<>();
        if (raw == null) return fields;
        for (String pair : raw.split("&"))
        {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String key = decode(eq < 0 ? pair : pair.substring(0, eq));
            String value = eq < 0 ? "" : decode(pair.substring(eq + 1));
            fields.computeIfAbsent(key, k -> new ArrayList<>()).add(value);
        }
        return fields;
    }
    //endregion
}
