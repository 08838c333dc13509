/*
 * A STAND-IN FOR THE ISSUE TRACKER the app's bug reporter files to (presenters/integration/JiraFiler,
 * its three calls in DynamicCommandService), which can't be had here. It is served by the backend
 * stand-in's HTTP server; the app finds it through the setting syrino.issue.tracker.url (see
 * models/configs/Config.kt). It holds the seed's projects (tracker_projects) and their assignable
 * users, and keeps the issues the app files and the files it attaches to them. Every call needs the
 * Basic credentials the app's configuration gives (jira_reporter_email:jira_reporter_key), else 401.
 */
package com.syrino.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;

public final class TrackerArea implements StandInArea
{
    /** The tracker's data in the store: the seed's projects, and the issues filed since. */
    private static final class TrackerData
    {
        final List<JsonObject> projects;
        /** Issue key -> the issue (id, key, self, fields), in the order they were filed. */
        final Map<String, JsonObject> issues = new LinkedHashMap<>();
        /** Issue key -> its attachments, file name -> bytes. */
        final Map<String, Map<String, byte[]>> attachments = new LinkedHashMap<>();
        long nextId = 10001;

        TrackerData(StandInStore store)
        {
            projects = store.seedList("tracker_projects");
        }

        JsonObject project(String key)
        {
            for (JsonObject project : projects)
            {
                if (StandInStore.stringOf(project, "key").equals(key)) return project;
            }
            return null;
        }
    }

    @Override
    public void declare(StandInServer server)
    {
        server.route("GET", "rest/api/3/user/assignable/search", ex -> assignableUsers(server, ex));
        server.route("POST", "rest/api/2/issue", ex -> createIssue(server, ex));
        server.route("POST", "rest/api/2/issue/([\\w-]+)/attachments", ex -> addAttachments(server, ex));
    }

    //region Accessors for the tests
    /** The issues filed so far (id, key, self and the fields sent), oldest first. */
    public static List<JsonObject> issues(StandInStore store)
    {
        synchronized (store)
        {
            List<JsonObject> issues = new ArrayList<>();
            for (JsonObject issue : data(store).issues.values()) issues.add(issue.deepCopy());
            return issues;
        }
    }

    /** The files attached to an issue: file name -> bytes (empty when it has none). */
    public static Map<String, byte[]> attachments(StandInStore store, String issueKey)
    {
        synchronized (store)
        {
            return new LinkedHashMap<>(data(store).attachments.getOrDefault(issueKey, Map.of()));
        }
    }
    //endregion

    private static TrackerData data(StandInStore store)
    {
        return store.area(TrackerData.class, TrackerData::new);
    }

    /** The project's users whose display name or email starts with the query (a blank one: all). */
    private static StandInServer.Reply assignableUsers(StandInServer server, StandInServer.Exchange ex)
    {
        StandInStore store = server.store();
        synchronized (store)
        {
            requireReporter(store, ex);
            JsonObject project = data(store).project(ex.query("project"));
            if (project == null) throw new StandInServer.HttpError(404, "No project could be found with key '" + ex.query("project") + "'.");
            String query = ex.query("query") == null ? "" : ex.query("query").trim().toLowerCase(Locale.ROOT);
            int max = ex.intQuery("maxResults", 50);
            JsonArray users = new JsonArray();
            for (JsonElement element : project.getAsJsonArray("assignable_users"))
            {
                JsonObject user = element.getAsJsonObject();
                boolean matches = StandInStore.stringOf(user, "displayName").toLowerCase(Locale.ROOT).startsWith(query)
                                  || StandInStore.stringOf(user, "emailAddress").toLowerCase(Locale.ROOT).startsWith(query);
                if (matches && users.size() < max) users.add(user.deepCopy());
            }
            return StandInServer.Reply.ok(users);
        }
    }

    /** Files an issue ({"fields": {...}}) in its project: 201 with its id, key and self. */
    private static StandInServer.Reply createIssue(StandInServer server, StandInServer.Exchange ex)
    {
        StandInStore store = server.store();
        synchronized (store)
        {
            requireReporter(store, ex);
            TrackerData data = data(store);
            JsonObject fields = ex.jsonBody().has("fields") && ex.jsonBody().get("fields").isJsonObject()
                                ? ex.jsonBody().getAsJsonObject("fields") : new JsonObject();
            String projectKey = fields.has("project") && fields.get("project").isJsonObject()
                                ? StandInStore.stringOf(fields.getAsJsonObject("project"), "key") : "";
            JsonObject project = data.project(projectKey);
            if (project == null) throw new StandInServer.HttpError(400, "project: valid project is required");
            // Only the project and the summary are checked in this stub; Jira also rejects a
            // create that names no issue type (fields.issuetype) with a 400.
            if (StandInStore.stringOf(fields, "summary").isBlank()) throw new StandInServer.HttpError(400, "summary: You must specify a summary of the issue.");
            if (fields.has("reporter") && fields.get("reporter").isJsonObject())
            {
                String accountId = StandInStore.stringOf(fields.getAsJsonObject("reporter"), "accountId");
                boolean known = false;
                for (JsonElement user : project.getAsJsonArray("assignable_users"))
                {
                    known |= StandInStore.stringOf(user.getAsJsonObject(), "accountId").equals(accountId);
                }
                if (!known) throw new StandInServer.HttpError(400, "reporter: Specify a valid value for reporter");
            }

            long id = data.nextId++;
            long number = 1 + data.issues.keySet().stream().filter(key -> key.startsWith(projectKey + "-")).count();
            JsonObject issue = new JsonObject();
            issue.addProperty("id", String.valueOf(id));
            issue.addProperty("key", projectKey + "-" + number);
            issue.addProperty("self", server.url() + "rest/api/2/issue/" + id);
            data.issues.put(projectKey + "-" + number, issue);
            JsonObject answer = issue.deepCopy();
            issue.add("fields", fields.deepCopy());
            return new StandInServer.Reply(201, answer);
        }
    }

    /** Keeps the "file" parts of a multipart upload on the issue; answers the attachments made. */
    private static StandInServer.Reply addAttachments(StandInServer server, StandInServer.Exchange ex)
    {
        StandInStore store = server.store();
        synchronized (store)
        {
            requireReporter(store, ex);
            if (ex.header("X-Atlassian-Token") == null) throw new StandInServer.HttpError(403, "XSRF check failed");
            TrackerData data = data(store);
            String key = ex.group(1);
            if (!data.issues.containsKey(key)) throw new StandInServer.HttpError(404, "Issue does not exist or you do not have permission to see it.");
            Matcher boundary = MediaArea.BOUNDARY.matcher(String.valueOf(ex.header("Content-Type")));
            if (!boundary.find()) throw new StandInServer.HttpError(415, "The upload must be multipart/form-data");

            JsonArray made = new JsonArray();
            Map<String, byte[]> files = data.attachments.computeIfAbsent(key, k -> new LinkedHashMap<>());
            for (MediaArea.Part part : MediaArea.parts(ex.rawBody(), boundary.group(1)))
            {
                String fileName = part.fields.get("filename");
                if (!"file".equals(part.fields.get("name")) || fileName == null) continue;
                // Files are kept by file name, so a second upload of the same name to one issue
                // replaces the earlier bytes in this stub, while Jira keeps each upload as its own
                // attachment.
                files.put(fileName, part.bytes);
                // Each attachment answered here has only id, filename, size, mimeType and self;
                // Jira's answer also carries fields such as author, created and content.
                JsonObject attachment = new JsonObject();
                attachment.addProperty("id", String.valueOf(data.nextId++));
                attachment.addProperty("filename", fileName);
                attachment.addProperty("size", part.bytes.length);
                attachment.addProperty("mimeType", part.type.isEmpty() ? "application/octet-stream" : part.type);
                attachment.addProperty("self", server.url() + "rest/api/2/attachment/" + attachment.get("id").getAsString());
                made.add(attachment);
            }
            return StandInServer.Reply.ok(made);
        }
    }

    /** The Basic credentials must be the configuration's reporter email and key. */
    private static void requireReporter(StandInStore store, StandInServer.Exchange ex)
    {
        String email = StandInStore.stringOf(store.configuration, "jira_reporter_email");
        String key = StandInStore.stringOf(store.configuration, "jira_reporter_key");
        if (email.isEmpty() || !(email + ":" + key).equals(ex.basicCredentials()))
        {
            throw new StandInServer.HttpError(401, "Basic authentication with the reporter's email and API key is required");
        }
    }
}
