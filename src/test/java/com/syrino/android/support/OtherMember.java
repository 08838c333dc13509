package com.syrino.android.support;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pusher.client.Pusher;
import com.pusher.client.PusherOptions;
import com.pusher.client.channel.PrivateChannel;
import com.pusher.client.channel.PrivateChannelEventListener;
import com.pusher.client.channel.PusherEvent;
import com.pusher.client.util.HttpAuthorizer;
import com.syrino.standin.StandInServer;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Another member on another phone, while the app under test runs: signs in to the stand-in
 * through its API (an app token, then a user token), acts there (posts, messages, signs out), and
 * types in a conversation through the realtime stand-in with the Pusher client, as their app would.
 */
public final class OtherMember implements AutoCloseable
{
    /**
     * One client shared by every instance; Java's HttpClient is reusable across requests and
     * threads.
     */
    private static final HttpClient HTTP = HttpClient.newHttpClient();

    private final StandInServer standIn;
    private final String userToken;
    /**
     * The member's record from current_user, fetched once at construction; startTyping reads its
     * id and names.
     */
    private final JsonObject user;
    /**
     * Null until startTyping connects; close checks for that.
     */
    private Pusher pusher;

    private OtherMember(StandInServer standIn, String userToken)
    {
        this.standIn = standIn;
        this.userToken = userToken;
        // Runs after userToken is set because send needs it; a failing request makes construction
        // throw AssertionError.
        this.user = send("GET", "current_user", null);
    }

    public static OtherMember signIn(StandInServer standIn, String email, String password)
    {
        // The body the app-token endpoint receives, naming a fixed device by its idfv.
        JsonObject device = JsonParser.parseString("{\"user_info\": {\"idfv\": \"other-phone\"}}").getAsJsonObject();
        // The Basic header is standIn.basicAuth() as UTF-8 bytes in Base64, e.g. "user:pass"
        // becomes "Basic dXNlcjpwYXNz".
        String appToken = request(standIn, "POST", "app_access_tokens",
                                  "Basic " + Base64.getEncoder().encodeToString(standIn.basicAuth().getBytes(StandardCharsets.UTF_8)), device)
            .get("token").getAsString();
        JsonObject credentials = new JsonObject();
        credentials.addProperty("email", email);
        credentials.addProperty("password", password);
        // The user-token endpoint is scoped to the network and authorized by the app token, not
        // yet by any user.
        String userToken = request(standIn, "POST", "networks/" + standIn.store().networkId() + "/user_access_tokens", "Bearer " + appToken, credentials)
            .get("user_token").getAsString();
        return new OtherMember(standIn, userToken);
    }

    /** A request of the network's API ("posts", "conversations/1/messages"...) with the member's token; its answer. */
    public JsonObject send(String method, String path, JsonObject body)
    {
        // E.g. send("GET", "posts", null) requests standIn.url() + "networks/<id>/posts" with the
        // user's bearer token.
        return request(standIn, method, "networks/" + standIn.store().networkId() + "/" + path, "Bearer " + userToken, body);
    }

    private static JsonObject request(StandInServer standIn, String method, String path, String authorization, JsonObject body)
    {
        // The path is appended to standIn.url() as it stands, with no separator added.
        HttpRequest request = HttpRequest.newBuilder(URI.create(standIn.url() + path))
            .header("Authorization", authorization)
            .header("Content-Type", "application/json")
            .method(method, body == null ? HttpRequest.BodyPublishers.noBody() : HttpRequest.BodyPublishers.ofString(body.toString()))
            .build();
        try
        {
            HttpResponse<String> response = HTTP.send(request, HttpResponse.BodyHandlers.ofString());
            // Only 200 counts as success: a 201 or 204 also throws, and the message carries the
            // method, path, status and body.
            if (response.statusCode() != 200) throw new AssertionError(method + " " + path + " -> " + response.statusCode() + " " + response.body());
            // The answer must be a JSON object; any other body makes Gson's getAsJsonObject throw.
            return JsonParser.parseString(response.body()).getAsJsonObject();
        }
        catch (java.io.IOException e)
        {
            throw new AssertionError(e);
        }
        catch (InterruptedException e)
        {
            // Restores the interrupt flag before rethrowing, so code above still sees the
            // interruption.
            Thread.currentThread().interrupt();
            throw new AssertionError(e);
        }
    }

    public void signOut()
    {
        // Deletes the user token on the server; this object still holds the token afterwards.
        send("DELETE", "user_access_tokens", null);
    }

    /** Starts typing in the conversation: joins its channel, then tells the others (client-user_start_typing). */
    public void startTyping(long conversationId) throws InterruptedException
    {
        Map<String, String> settings = standIn.realtime().appSettings();
        HttpAuthorizer authorizer = new HttpAuthorizer(standIn.url() + "pusher/auth");
        authorizer.setHeaders(Map.of("Authorization", "Bearer " + userToken));
        // Plain websocket on the configured port, with TLS turned off.
        pusher = new Pusher(settings.get("syrino.pusher.key"), new PusherOptions().setAuthorizer(authorizer)
            .setHost(settings.get("syrino.pusher.host")).setWsPort(Integer.parseInt(settings.get("syrino.pusher.port"))).setUseTLS(false));
        pusher.connect();
        // Subscription succeeds on the Pusher client's own thread, and the latch hands that to
        // this thread. Only success counts down, so an authentication failure shows up as the
        // 30-second timeout.
        CountDownLatch subscribed = new CountDownLatch(1);
        PrivateChannel channel = pusher.subscribePrivate("private-conversation-" + conversationId, new PrivateChannelEventListener()
        {
            @Override public void onSubscriptionSucceeded(String channelName) { subscribed.countDown(); }
            @Override public void onAuthenticationFailure(String message, Exception e) { }
            @Override public void onEvent(PusherEvent event) { }
        });
        // Pusher accepts client events only on a subscribed private channel, so the trigger waits
        // until subscription completes.
        if (!subscribed.await(30, TimeUnit.SECONDS)) throw new AssertionError("not subscribed to the conversation");
        JsonObject person = new JsonObject();
        person.addProperty("id", user.get("id").getAsLong());
        person.addProperty("first_name", user.get("first_name").getAsString());
        person.addProperty("last_name", user.get("last_name").getAsString());
        // The name joins first and last name with a space, e.g. "Jo" and "Smith" give "Jo Smith".
        person.addProperty("name", person.get("first_name").getAsString() + " " + person.get("last_name").getAsString());
        JsonObject typing = new JsonObject();
        typing.add("user", person);
        // Sends {"user":{id, first_name, last_name, name}} as a string; the client- prefix is what
        // makes Pusher accept it from a client.
        channel.trigger("client-user_start_typing", typing.toString());
    }

    @Override
    public void close()
    {
        // Does nothing when startTyping never ran.
        if (pusher != null) pusher.disconnect();
    }
}
