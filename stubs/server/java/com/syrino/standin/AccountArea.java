/*
 * PART OF THE STAND-IN FOR THE APP'S BACKEND (see StandInServer): the account jobs of one network.
 *
 * Sign-in links sent by email (the one-time token the link carries is minted and kept with the
 * installation that asked; the link's page, opened on another device, confirms it to that installation), deactivating an account and restoring a membership, syncing an SSO
 * member, the questions a private network asks and the access requests it gets, invites, and the
 * small pages of an SSO provider (sign in or register, then back to the app with a one-time token
 * the way a provider returns). Also the maintenance document, which lives on a static host of its
 * own and so answers while the API is down, and a member's greeting page. Its data (seed.json:
 * profile_questions, invites, sso_provider, maintenance_message) is kept in the store.
 */
package com.syrino.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.syrino.standin.StandInServer.Exchange;
import com.syrino.standin.StandInServer.HttpError;
import com.syrino.standin.StandInServer.Reply;
import com.syrino.standin.StandInStore.Member;

public final class AccountArea implements StandInArea
{
    /** The area's data in the store, made from the seed. */
    static final class Data
    {
        final List<JsonObject> questions;
        final List<JsonObject> invites;
        /** POST invite_requests as sent (UserBody with profile_question_answers), with created_at. */
        final List<JsonObject> inviteRequests = new ArrayList<>();
        String maintenanceMessage;

        Data(StandInStore store)
        {
            questions = store.seedList("profile_questions");
            invites = store.seedList("invites");
            maintenanceMessage = store.seed.has("maintenance_message") ? store.seed.get("maintenance_message").getAsString() : "";
        }
    }

    private static Data data(StandInStore store)
    {
        return store.area(Data.class, Data::new);
    }

    @Override
    public void declare(StandInServer server)
    {
        String n = "networks/(\\d+)";
        server.route("POST", n + "/user_access_tokens/send_confirmation_email", ex -> sendSignInLink(server.store(), ex));
        server.route("DELETE", n + "/current_user", ex -> deactivate(server.store(), ex));
        server.route("POST", n + "/current_user/spaces", ex -> restoreMembership(server.store(), ex));
        server.route("POST", n + "/current_user/sync", ex -> syncSsoMember(server.store(), ex));
        server.route("GET", n + "/profile_questions", ex -> getQuestions(server.store(), ex));
        server.route("POST", n + "/invite_requests", ex -> requestAccess(server.store(), ex));
        server.route("GET", n + "/invites/([^/]+)", ex -> getInvite(server.store(), ex));
        server.route("GET", "sso/(sign_in|sign_up)", ex -> Reply.page(ssoPage(server.store(), ex.group(1), "")));
        server.route("POST", "sso/(sign_in|sign_up)", ex -> ssoSubmit(server.store(), ex));
        server.route("GET", "static/maintenance.json", ex -> getMaintenanceMessage(server.store(), ex));
        server.route("GET", "pages/greeting", ex -> getGreeting(server.store(), ex));
        server.route("GET", "pages/sign_in_link", ex -> confirmSignInLink(server.store(), ex));
    }

    @Override
    public void addToUser(StandInStore store, Member member, JsonObject json)
    {
        json.addProperty("prompt_for_review", member.profile.has("prompt_for_review") && member.profile.get("prompt_for_review").getAsBoolean());
        json.add("greeting_popup_url", store.expand(new JsonPrimitive(StandInStore.stringOf(member.profile, "greeting_popup_url"))));
        json.addProperty("greeting_popup_delay", member.profile.has("greeting_popup_delay") ? member.profile.get("greeting_popup_delay").getAsLong() : 0);
    }

    //region Sign-in links, deactivation, membership
    /** Email sign-in link (UserAccessTokenBody email): the token the link would carry is minted. */
    private static Reply sendSignInLink(StandInStore store, Exchange ex)
    {
        ex.requireNetwork(1);
        StandInStore.Installation installation = ex.requireInstallation();
        String email = StandInStore.stringOf(ex.jsonBody(), "email");
        if (email.isBlank()) throw new HttpError(422, "Email can't be blank");
        Member member = store.findMember(email);
        if (member == null) throw new HttpError(417, "There is no account for " + email.trim());
        store.mintEmailedToken(member, installation);
        return Reply.ok(new JsonObject());
    }

    /**
     * The emailed sign-in link opened in a browser on another device: its token is confirmed and
     * the installation that asked hears it, then signs in with the email alone.
     */
    private static Reply confirmSignInLink(StandInStore store, Exchange ex)
    {
        StandInStore.Installation installation = store.confirmEmailedToken(ex.query("muat") == null ? "" : ex.query("muat"));
        if (installation == null) throw new HttpError(401, "This link is no longer valid");
        RealtimeArea.installationConfirmed(store, installation.id);
        return Reply.page("<html><body><h1>You're confirmed</h1><p>Go back to the app on your phone to continue to "
                          + store.networkName() + ".</p></body></html>");
    }

    /** The member deactivates their account: removed from the network, their sessions ended. */
    private static Reply deactivate(StandInStore store, Exchange ex)
    {
        ex.requireNetwork(1);
        Member member = ex.requireMember();
        synchronized (store)
        {
            member.profile.addProperty("account_removed", true);
            store.userTokens.values().removeIf(id -> id == member.id);
            RealtimeArea.presenceChanged(store);
        }
        return Reply.ok(new JsonObject());
    }

    /** {id} of the network: a removed member rejoins, a half member becomes one (UserData). */
    private static Reply restoreMembership(StandInStore store, Exchange ex)
    {
        ex.requireNetwork(1);
        Member member = ex.requireMember();
        JsonElement id = ex.jsonBody().get("id");
        if (id == null || id.isJsonNull() || id.getAsLong() != store.networkId())
        {
            throw new HttpError(404, "not served by the stand-in: joining spaces other than the network");
        }
        synchronized (store)
        {
            if (member.profile.has("account_banned") && member.profile.get("account_banned").getAsBoolean())
            {
                throw new HttpError(403, "This account is banned from the community");
            }
            member.profile.addProperty("account_removed", false);
            member.profile.addProperty("is_member", true);
            return Reply.ok(store.userJson(member));
        }
    }

    /** An SSO network's member brings their profile up to date with the provider's (UserData). */
    private static Reply syncSsoMember(StandInStore store, Exchange ex)
    {
        ex.requireNetwork(1);
        Member member = ex.requireMember();
        synchronized (store)
        {
            if (!store.network.has("sso_enabled") || !store.network.get("sso_enabled").getAsBoolean())
            {
                throw new HttpError(422, "This community doesn't sign in with a provider");
            }
            member.profile.addProperty("updated_at", StandInStore.now());
            return Reply.ok(store.userJson(member));
        }
    }
    //endregion

    //region Access requests and invites
    /** ListData of QuestionData of the given context (request_access). */
    private static Reply getQuestions(StandInStore store, Exchange ex)
    {
        ex.requireNetwork(1);
        ex.requireAnyToken();
        String context = ex.query("context");
        synchronized (store)
        {
            JsonArray items = new JsonArray();
            for (JsonObject question : data(store).questions)
            {
                if (context == null || context.equals(StandInStore.stringOf(question, "context"))) items.add(question.deepCopy());
            }
            return Reply.ok(StandInStore.listData(items, items.size()));
        }
    }

    /** UserBody with profile_question_answers: kept for the hosts, who approve or decline it. */
    private static Reply requestAccess(StandInStore store, Exchange ex)
    {
        ex.requireNetwork(1);
        ex.requireInstallation();
        JsonObject body = ex.jsonBody();
        String email = StandInStore.stringOf(body, "email").trim();
        if (!StandInStore.EMAIL.matcher(email).matches()) throw new HttpError(422, "Email is not a valid address");
        synchronized (store)
        {
            if (store.findMember(email) != null) throw new HttpError(422, "There is already an account for " + email);
            Map<String, String> answers = new HashMap<>();
            if (body.has("profile_question_answers") && body.get("profile_question_answers").isJsonArray())
            {
                for (JsonElement answer : body.getAsJsonArray("profile_question_answers"))
                {
                    answers.put(StandInStore.stringOf(answer.getAsJsonObject(), "id"), StandInStore.stringOf(answer.getAsJsonObject(), "text"));
                }
            }
            for (JsonObject question : data(store).questions)
            {
                boolean required = question.has("is_required") && question.get("is_required").getAsBoolean();
                if (required && answers.getOrDefault(StandInStore.stringOf(question, "id"), "").isBlank())
                {
                    throw new HttpError(422, "Please answer: " + StandInStore.stringOf(question, "text"));
                }
            }
            JsonObject request = body.deepCopy();
            request.remove("password");
            request.addProperty("created_at", StandInStore.now());
            data(store).inviteRequests.add(request);
        }
        return Reply.ok(new JsonObject());
    }

    /** InviteData of an invite of the network. */
    private static Reply getInvite(StandInStore store, Exchange ex)
    {
        ex.requireNetwork(1);
        ex.requireAnyToken();
        JsonObject invite = invite(store, URLDecoder.decode(ex.group(2), StandardCharsets.UTF_8));
        if (invite == null) throw new HttpError(404, "This invite is no longer valid");
        JsonObject json = new JsonObject();
        json.addProperty("token", StandInStore.stringOf(invite, "token"));
        json.addProperty("skip_network_payment", invite.has("skip_network_payment") && invite.get("skip_network_payment").getAsBoolean());
        return Reply.ok(json);
    }

    /** The invite with this token, or null: it lets its holder join a network that isn't public. */
    static JsonObject invite(StandInStore store, String token)
    {
        synchronized (store)
        {
            for (JsonObject invite : data(store).invites)
            {
                if (!token.isEmpty() && token.equals(StandInStore.stringOf(invite, "token"))) return invite;
            }
            return null;
        }
    }
    //endregion

    //region The SSO provider's pages
    /**
     * The provider's sign-in (or registration) form; sent, it goes back to the app with a one-time
     * token for the member in the link's muat query, as a provider does.
     */
    private static Reply ssoSubmit(StandInStore store, Exchange ex)
    {
        Map<String, String> form = RealtimeArea.form(ex);
        boolean signUp = ex.group(1).equals("sign_up");
        synchronized (store)
        {
            Member member = store.findMember(form.get("email"));
            if (signUp)
            {
                JsonObject body = new JsonObject();
                form.forEach(body::addProperty);
                String problem = member != null ? "An account already exists for this email" : store.validateSignUp(body);
                if (problem != null) return Reply.page(ssoPage(store, "sign_up", problem));
                member = store.createMember(body);
            }
            else if (member == null || !member.password.equals(form.getOrDefault("password", "")))
            {
                return Reply.page(ssoPage(store, "sign_in", "Wrong email or password"));
            }
            String back = store.serverUrl + "sso/done?muat=" + store.createMobileAccessToken(member);
            return Reply.page("<html><head><meta http-equiv=\"refresh\" content=\"0; url=" + back + "\"></head>"
                              + "<body><a href=\"" + back + "\">Continue</a></body></html>");
        }
    }

    private static String ssoPage(StandInStore store, String action, String problem)
    {
        synchronized (store)
        {
            JsonObject provider = store.seed.getAsJsonObject("sso_provider");
            StringBuilder page = new StringBuilder("<html><body><h1>").append(StandInStore.stringOf(provider, "name")).append("</h1>")
                .append("<p>").append(action.equals("sign_up") ? "Register for " : "Sign in to ").append(store.networkName()).append("</p>");
            if (!problem.isEmpty()) page.append("<p class=\"error\">").append(problem).append("</p>");
            page.append("<form method=\"post\" action=\"").append(action).append("\">");
            if (action.equals("sign_up")) page.append("<input name=\"first_name\"><input name=\"last_name\">");
            return page.append("<input name=\"email\"><input name=\"password\" type=\"password\"><button>Continue</button></form></body></html>")
                .toString();
        }
    }
    //endregion

    //region Static documents and pages
    /** MaintenanceMessageData: the message the maintenance screen shows ("" for its own text). */
    private static Reply getMaintenanceMessage(StandInStore store, Exchange ex)
    {
        synchronized (store)
        {
            JsonObject json = new JsonObject();
            json.addProperty("message", data(store).maintenanceMessage);
            return Reply.ok(json);
        }
    }

    /** The greeting page of a member, who is known by the one-time token of the link. */
    private static Reply getGreeting(StandInStore store, Exchange ex)
    {
        Member member = store.redeemMobileAccessToken(ex.query("muat") == null ? "" : ex.query("muat"));
        if (member == null) throw new HttpError(401, "This link is no longer valid");
        synchronized (store)
        {
            return Reply.page("<html><body><h1>Welcome to " + store.networkName() + ", " + StandInStore.stringOf(member.profile, "first_name")
                              + "!</h1><p>" + StandInStore.stringOf(store.network, "purpose") + "</p></body></html>");
        }
    }
    //endregion

    //region For tests
    /** The network becomes private: joining it takes an invite or an approved access request. */
    public static void makePrivate(StandInStore store)
    {
        synchronized (store)
        {
            store.network.addProperty("privacy", "private");
            store.network.addProperty("is_public", false);
        }
    }

    /** The network signs its members in with the seed's provider (sso_provider). */
    public static void enableSso(StandInStore store)
    {
        synchronized (store)
        {
            store.network.addProperty("sso_enabled", true);
            store.network.add("sso_provider", store.seed.getAsJsonObject("sso_provider").deepCopy());
        }
    }

    /** The message the maintenance document carries. */
    public static void setMaintenanceMessage(StandInStore store, String message)
    {
        synchronized (store)
        {
            data(store).maintenanceMessage = message;
        }
    }

    /** The access requests kept so far, as the app sent them (JSON). */
    public static List<String> accessRequests(StandInStore store)
    {
        synchronized (store)
        {
            List<String> requests = new ArrayList<>();
            data(store).inviteRequests.forEach(request -> requests.add(request.toString()));
            return requests;
        }
    }
    //endregion
}
