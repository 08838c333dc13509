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
 * sign-out), and those of posting and deleting a post, the feed's prompts, the space picker and
 * announcements; others answer 404 {"error": ...} and are logged as not served. While set to
 * maintenance it answers every request 503.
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
    /**
     * The app's realtime client (Pusher) connects to Pusher's own hosts, not to this server, and
     * refuses an empty key: runs against the stand-in give it this key, and realtime stays off.
     */
    public static final String PUSHER_PLACEHOLDER_KEY = "stand-in-no-realtime";

    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    private final Path seed;
    private volatile StandInStore store;
    private final HttpServer http;
    private final ExecutorService executor;
    private final List<Route> routes = new ArrayList<>();
    private final List<String> requestLog = Collections.synchronizedList(new ArrayList<>());
    private final AtomicInteger inFlight = new AtomicInteger();
    private final AtomicLong lastActivity = new AtomicLong(System.currentTimeMillis());
    private PrintStream log = System.err;
    private volatile boolean maintenance;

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
        StandInStore fresh = StandInStore.load(seed);
        fresh.setServerUrl(url());
        store = fresh;
        requestLog.clear();
    }

    public void stop()
    {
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

    /** The app's syrino.basic.auth setting: the client id and secret of the seed. */
    public String basicAuth()
    {
        return store.basicAuth();
    }

    /** While the backend is down for maintenance every request is answered 503. */
    public void setMaintenance(boolean maintenance)
    {
        this.maintenance = maintenance;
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
        System.out.println("App settings: -Dsyrino.server.url=" + server.url() + " -Dsyrino.basic.auth=" + server.basicAuth());
        Thread.currentThread().join();
    }
    //endregion

    //region Routes
    private void declareRoutes()
    {
        String n = "networks/(\\d+)";

        route("POST", "app_access_tokens", this::createAppToken);
        route("GET", "installation/configuration", this::getConfiguration);
        route("PUT", "installation", this::updateInstallation);
        route("POST", "logger/logs", ex -> keepLog(ex, "server_log"));
        route("POST", "analytics/events", ex -> keepLog(ex, "event_log"));

        route("GET", "networks/rate_password", this::ratePassword);
        route("GET", n, this::getNetwork);

        route("POST", n + "/user_access_tokens", this::signIn);
        route("DELETE", n + "/user_access_tokens", this::signOut);

        route("GET", n + "/current_user", this::getCurrentUser);
        route("POST", n + "/current_user", this::signUp);
        route("PUT", n + "/current_user", this::updateCurrentUser);
        route("GET", n + "/current_user/mobile_user_access_token", this::mobileUserAccessToken);
        route("PUT", n + "/current_user/spaces/(\\d+)", this::updateSpaceState);

        route("GET", n + "/spaces/(\\d+)/feed", this::getSpaceFeed);
        route("GET", n + "/members/(\\d+)/feed", this::getMemberFeed);
        route("GET", n + "/spaces/(\\d+)/event_instances/(upcoming|past)", this::getEventInstances);
        route("POST", n + "/posts", this::createPost);
        route("GET", n + "/posts/(\\d+)", this::getPost);
        route("GET", n + "/posts/(\\d+)/comments", this::getComments);
        route("DELETE", n + "/posts/(\\d+)", this::deletePost);
        route("GET", n + "/spaces/(\\d+)/tags", this::getTags);
        route("GET", n + "/spaces/(\\d+)/notify_all_count", this::getNotifyAllCount);
        route("POST", n + "/prompts/([^/]+)/blacklist", this::dismissPrompt);
        route("GET", n + "/announcements/(\\d+)", this::getAnnouncement);

        route("GET", n + "/notifications", this::getNotifications);
        route("GET", n + "/conversations", this::getConversations);
    }

    private void route(String method, String pathPattern, Handler handler)
    {
        routes.add(new Route(method, Pattern.compile("/" + pathPattern + "/?"), handler));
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
        return Reply.ok(store.ratePassword(ex.query("email"), ex.query("password")));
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
     */
    private Reply signIn(Exchange ex)
    {
        ex.requireNetwork(1);
        ex.requireInstallation();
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
        if (!store.isPublic()) throw new HttpError(403, "This community can only be joined by invitation");
        JsonObject body = ex.jsonBody();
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
        long spaceId = ex.requireMainSpace(2);
        JsonObject fields = ex.jsonBody();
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
        ex.requireMainSpace(2);
        return Reply.ok(store.feedPage(viewer, null, ex.longQuery("max_position"), ex.intQuery("per_page", 20)));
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
        ex.requireMember();
        ex.requireMainSpace(2);
        return Reply.ok(store.eventInstancesPage());
    }

    private Reply createPost(Exchange ex)
    {
        ex.requireNetwork(1);
        StandInStore.Member member = ex.requireMember();
        JsonObject body = ex.jsonBody();
        if (StandInStore.stringOf(body, "text").isBlank() && StandInStore.stringOf(body, "title").isBlank())
        {
            throw new HttpError(422, "Text can't be blank");
        }
        return Reply.ok(store.createPost(member, body));
    }

    private Reply getPost(Exchange ex)
    {
        ex.requireNetwork(1);
        ex.requireMember();
        JsonObject post = store.post(Long.parseLong(ex.group(2)));
        if (post == null) throw new HttpError(404, "No such post");
        return Reply.ok(post);
    }

    /** The stand-in's posts have no comments yet. */
    private Reply getComments(Exchange ex)
    {
        ex.requireNetwork(1);
        ex.requireMember();
        if (store.post(Long.parseLong(ex.group(2))) == null) throw new HttpError(404, "No such post");
        JsonObject list = new JsonObject();
        list.add("items", new JsonArray());
        list.addProperty("total_count", 0);
        return Reply.ok(list);
    }

    private Reply deletePost(Exchange ex)
    {
        ex.requireNetwork(1);
        StandInStore.Member member = ex.requireMember();
        Boolean deleted = store.deletePost(member, Long.parseLong(ex.group(2)));
        if (deleted == null) throw new HttpError(404, "No such post");
        if (!deleted) throw new HttpError(403, "Only the author or a host can delete this post");
        return Reply.ok(new JsonObject());
    }

    private Reply getTags(Exchange ex)
    {
        ex.requireNetwork(1);
        ex.requireMember();
        ex.requireMainSpace(2);
        return Reply.ok(store.tagsPage(ex.queryAll("types[]"), ex.query("term"), ex.intQuery("page", 1), ex.intQuery("per_page", 20)));
    }

    private Reply getNotifyAllCount(Exchange ex)
    {
        ex.requireNetwork(1);
        StandInStore.Member member = ex.requireMember();
        ex.requireMainSpace(2);
        return Reply.ok(store.notifyAllCount(member));
    }

    private Reply dismissPrompt(Exchange ex)
    {
        ex.requireNetwork(1);
        StandInStore.Member member = ex.requireMember();
        if (!store.dismissPrompt(member, decode(ex.group(2)))) throw new HttpError(404, "No such prompt");
        return Reply.ok(new JsonObject());
    }

    private Reply getAnnouncement(Exchange ex)
    {
        ex.requireNetwork(1);
        ex.requireMember();
        JsonObject announcement = store.announcementJson(Long.parseLong(ex.group(2)));
        if (announcement == null) throw new HttpError(404, "No such announcement");
        return Reply.ok(announcement);
    }

    private Reply getNotifications(Exchange ex)
    {
        ex.requireNetwork(1);
        StandInStore.Member member = ex.requireMember();
        return Reply.ok(store.notificationsPage(member, ex.intQuery("page", 1), ex.intQuery("per_page", 20)));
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
            if (maintenance) throw new HttpError(503, "Down for maintenance");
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
            pathKnown = true;
            if (route.method.equals(method)) return route.handler.handle(new Exchange(http, matcher));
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
        byte[] bytes = GSON.toJson(reply.body).getBytes(StandardCharsets.UTF_8);
        http.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        http.getResponseHeaders().set("Cache-Control", "no-store");
        http.sendResponseHeaders(reply.status, bytes.length);
        try (OutputStream out = http.getResponseBody())
        {
            out.write(bytes);
        }
        http.close();
    }

    private interface Handler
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

    private static final class Reply
    {
        final int status;
        final JsonElement body;

        Reply(int status, JsonElement body)
        {
            this.status = status;
            this.body = body;
        }

        static Reply ok(JsonElement body)
        {
            return new Reply(200, body);
        }
    }

    private static final class HttpError extends RuntimeException
    {
        final int status;

        HttpError(int status, String message)
        {
            super(message);
            this.status = status;
        }
    }

    /** One request: its path groups, query, body and credentials. */
    private final class Exchange
    {
        private final HttpExchange http;
        private final Matcher path;
        private final Map<String, List<String>> query = new LinkedHashMap<>();
        private JsonObject body;

        Exchange(HttpExchange http, Matcher path)
        {
            this.http = http;
            this.path = path;
            String raw = http.getRequestURI().getRawQuery();
            if (raw != null)
            {
                for (String pair : raw.split("&"))
                {
                    if (pair.isEmpty()) continue;
                    int eq = pair.indexOf('=');
                    String key = decode(eq < 0 ? pair : pair.substring(0, eq));
                    String value = eq < 0 ? "" : decode(pair.substring(eq + 1));
                    query.computeIfAbsent(key, k -> new ArrayList<>()).add(value);
                }
            }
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

        JsonObject jsonBody()
        {
            if (body != null) return body;
            try (InputStream in = http.getRequestBody())
            {
                String text = new String(in.readAllBytes(), StandardCharsets.UTF_8).trim();
                JsonElement parsed = text.isEmpty() ? new JsonObject() : JsonParser.parseString(text);
                body = parsed.isJsonObject() ? parsed.getAsJsonObject() : new JsonObject();
            }
            catch (IOException | RuntimeException e)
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

        /** The network's main space is the network itself: the only space the stand-in holds. */
        long requireMainSpace(int group)
        {
            long spaceId = Long.parseLong(path.group(group));
            if (spaceId != store.networkId()) throw new HttpError(404, "No such space");
            return spaceId;
        }
    }

    private static String decode(String text)
    {
        return URLDecoder.decode(text, StandardCharsets.UTF_8);
    }
    //endregion
}
