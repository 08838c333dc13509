/*
 * PART OF THE BACKEND STAND-IN (see StandInServer): uploads and link previews.
 *
 * POST assets takes an image or a file, either as a multipart upload (the part "asset", with
 * is_main_image and asset_style in the query) or in one JSON body (AssetUploadBody: the file
 * base64-encoded), keeps its bytes in the store and answers its AssetData, or 402 {error} when the
 * members' uploads would pass the upload allowance of the network's billing plan (PaymentsArea);
 * GET assets/{id}/{name} serves the bytes back at the asset_url it answered. POST embedded_links
 * {url, type} answers an EmbeddedLinkData whose preview fields are made from the URL itself (nothing
 * is fetched). Posts, chat messages, avatars and personal links name these by id (see assetJson,
 * linkJson); the seed's post images are assets too (see Media).
 */
package com.syrino.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.URI;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class MediaArea implements StandInArea
{
    /** The upload limit when the configuration names none (AppConfigData's default). */
    static final long DEFAULT_MAX_UPLOAD = 25L * 1024 * 1024;
    static final Pattern BOUNDARY = Pattern.compile("boundary=\"?([^\";]+)\"?");
    static final Pattern HEADER = Pattern.compile("(?i)([\\w-]+)=\"([^\"]*)\"");

    /** One uploaded asset. */
    static final class Asset
    {
        long id;
        long ownerId;
        String name;
        String mimeType;
        String style;
        boolean mainImage;
        byte[] bytes;
        /** Where a seeded image is served (stubs/server/files); null: at assets/{id}/{name}. */
        String url;
    }

    /** The area's data: the uploaded assets and the resolved links, by id. */
    static final class Media
    {
        final Map<Long, Asset> assets = new LinkedHashMap<>();
        final Map<Long, JsonObject> links = new LinkedHashMap<>();
        long nextAssetId = 1;
        long nextLinkId = 1;

        /** The seed's post images (main_image_url) are the first assets: their posts' creators', each under its post's id, as the post's main_image_id. */
        Media(StandInStore store)
        {
            for (JsonObject post : store.posts)
            {
                if (!post.has("main_image_url")) continue;
                Asset image = new Asset();
                image.id = post.get("id").getAsLong();
                image.ownerId = post.get("creator_id").getAsLong();
                image.url = store.expand(post.remove("main_image_url")).getAsString();
                image.name = image.url.substring(image.url.lastIndexOf('/') + 1);
                image.mimeType = URLConnection.guessContentTypeFromName(image.name);
                image.mainImage = true;
                image.bytes = new byte[0];
                assets.put(image.id, image);
                post.addProperty("main_image_id", image.id);
            }
        }
    }

    @Override
    public void declare(StandInServer server)
    {
        server.route("POST", "assets", ex -> upload(server.store(), ex));
        server.route("GET", "assets/(\\d+)/([^/]+)", ex -> serve(server.store(), ex));
        server.route("POST", "embedded_links", ex -> resolveLink(server.store(), ex));
    }

    static Media media(StandInStore store)
    {
        return store.area(Media.class, Media::new);
    }

    //region Assets
    private static StandInServer.Reply upload(StandInStore store, StandInServer.Exchange ex)
    {
        StandInStore.Member member = ex.requireMember();
        Asset asset = new Asset();
        String contentType = ex.header("Content-Type");
        if (contentType != null && contentType.toLowerCase(Locale.ROOT).startsWith("multipart/"))
        {
            readMultipart(ex, contentType, asset);
            asset.mainImage = Boolean.parseBoolean(ex.query("is_main_image"));
            asset.style = ex.query("asset_style");
        }
        else
        {
            JsonObject body = ex.jsonBody();
            JsonObject file = body.has("asset") && body.get("asset").isJsonObject() ? body.getAsJsonObject("asset") : new JsonObject();
            asset.name = StandInStore.stringOf(file, "file_name");
            asset.mimeType = StandInStore.stringOf(file, "mime_type");
            try
            {
                asset.bytes = Base64.getMimeDecoder().decode(StandInStore.stringOf(file, "file"));
            }
            catch (IllegalArgumentException e)
            {
                throw new StandInServer.HttpError(422, "The file is not base64");
            }
            asset.mainImage = body.has("is_main_image") && body.get("is_main_image").getAsBoolean();
            asset.style = StandInStore.stringOf(body, "asset_style");
        }
        if (asset.bytes == null || asset.bytes.length == 0) throw new StandInServer.HttpError(422, "The file is empty");
        synchronized (store)
        {
            long limit = store.configuration.has("max_file_upload_size") ? store.configuration.get("max_file_upload_size").getAsLong() : DEFAULT_MAX_UPLOAD;
            if (asset.bytes.length > limit) throw new StandInServer.HttpError(422, "The file is larger than " + limit + " bytes");
            Media media = media(store);
            Map.Entry<String, Long> allowance = PaymentsArea.uploadAllowance(store);
            long used = media.assets.values().stream().mapToLong(a -> a.bytes.length).sum();
            if (allowance != null && used + asset.bytes.length > allowance.getValue())
            {
                throw new StandInServer.HttpError(402, String.format(Locale.ROOT, "The %s plan of %s allows %d MB of uploads: its members have uploaded %.1f MB, and this file is %.1f MB.",
                    allowance.getKey(), store.networkName(), allowance.getValue() / (1024 * 1024), used / 1048576.0, asset.bytes.length / 1048576.0));
            }
            do asset.id = media.nextAssetId++; while (media.assets.containsKey(asset.id));
            asset.ownerId = member.id;
            if (asset.name == null || asset.name.isBlank()) asset.name = "asset";
            if (asset.mimeType == null || asset.mimeType.isBlank()) asset.mimeType = "application/octet-stream";
            if (asset.style == null) asset.style = "";
            media.assets.put(asset.id, asset);
            return StandInServer.Reply.ok(assetJson(store, asset.id));
        }
    }

    /** The part named "asset" of a multipart body: its file name, type and bytes. */
    private static void readMultipart(StandInServer.Exchange ex, String contentType, Asset asset)
    {
        Matcher boundary = BOUNDARY.matcher(contentType);
        if (!boundary.find()) throw new StandInServer.HttpError(400, "The multipart body has no boundary");
        for (Part part : parts(ex.rawBody(), boundary.group(1)))
        {
            if ("asset".equals(part.fields.get("name")))
            {
                asset.name = part.fields.getOrDefault("filename", "");
                asset.mimeType = part.type;
                asset.bytes = part.bytes;
                return;
            }
        }
        throw new StandInServer.HttpError(422, "The upload has no part named asset");
    }

    /** One part of a multipart body: the fields of its headers (name, filename...), its type and bytes. */
    static final class Part
    {
        final Map<String, String> fields = new LinkedHashMap<>();
        String type = "";
        byte[] bytes;
    }

    /** The parts of a multipart body with this boundary (those before any cut). */
    static List<Part> parts(byte[] raw, String boundary)
    {
        // ISO-8859-1 maps each byte to one char, so indexes in the text are indexes in the bytes
        String text = new String(raw, StandardCharsets.ISO_8859_1);
        String delimiter = "--" + boundary;
        List<Part> parts = new ArrayList<>();
        int start = text.indexOf(delimiter);
        while (start >= 0)
        {
            int headersStart = start + delimiter.length() + 2;
            int headersEnd = text.indexOf("\r\n\r\n", headersStart);
            int next = text.indexOf("\r\n" + delimiter, headersStart);
            if (headersEnd < 0 || next < 0) break;
            Part part = new Part();
            for (String line : text.substring(headersStart, headersEnd).split("\r\n"))
            {
                if (line.toLowerCase(Locale.ROOT).startsWith("content-type:")) part.type = line.substring(13).trim();
                Matcher field = HEADER.matcher(line);
                while (field.find())
                {
                    part.fields.put(field.group(1).toLowerCase(Locale.ROOT), new String(field.group(2).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
                }
            }
            part.bytes = Arrays.copyOfRange(raw, headersEnd + 4, next);
            parts.add(part);
            start = next + 2;
        }
        return parts;
    }

    private static StandInServer.Reply serve(StandInStore store, StandInServer.Exchange ex)
    {
        synchronized (store)
        {
            Asset asset = media(store).assets.get(Long.parseLong(ex.group(1)));
            if (asset == null) throw new StandInServer.HttpError(404, "No such asset");
            return StandInServer.Reply.bytes(200, asset.mimeType, asset.bytes);
        }
    }

    /** AssetData of an uploaded asset, or null when there is none of this id. Lock the store around it. */
    static JsonObject assetJson(StandInStore store, long assetId)
    {
        Asset asset = media(store).assets.get(assetId);
        if (asset == null) return null;
        JsonObject json = new JsonObject();
        json.addProperty("id", asset.id);
        json.addProperty("original_filename", asset.name);
        json.addProperty("asset_url", asset.url != null ? asset.url : store.serverUrl + "assets/" + asset.id + "/"
                                      + URLEncoder.encode(asset.name, StandardCharsets.UTF_8).replace("+", "%20"));
        json.addProperty("mime_type", asset.mimeType);
        json.addProperty("is_image", asset.mimeType.startsWith("image/"));
        return json;
    }

    /** The stored asset of this id (for tests and other areas), or null. */
    static Asset asset(StandInStore store, long assetId)
    {
        synchronized (store)
        {
            return media(store).assets.get(assetId);
        }
    }
    //endregion

    //region Embedded links
    /**
     * An EmbeddedLinkData made from the URL: its host is the provider, its last path segment the
     * title; an image or video file is a photo or a video with itself as the image.
     */
    private static StandInServer.Reply resolveLink(StandInStore store, StandInServer.Exchange ex)
    {
        ex.requireMember();
        String url = StandInStore.stringOf(ex.jsonBody(), "url").trim();
        URI uri;
        try
        {
            uri = new URI(url);
        }
        catch (Exception e)
        {
            uri = null;
        }
        if (uri == null || uri.getHost() == null || !url.matches("(?i)https?://.*"))
        {
            throw new StandInServer.HttpError(422, "Url is not a valid web address");
        }
        String host = uri.getHost().toLowerCase(Locale.ROOT).replaceFirst("^www\\.", "");
        String path = uri.getPath() == null ? "" : uri.getPath().replaceAll("/+$", "");
        String last = path.substring(path.lastIndexOf('/') + 1);
        String extension = last.contains(".") ? last.substring(last.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT) : "";
        String mediaType = extension.matches("jpe?g|png|gif|webp") ? "photo" : extension.matches("mp4|mov|webm") ? "video" : "link";
        String title = last.isEmpty() ? host : java.net.URLDecoder.decode(last.replaceFirst("\\.[^.]*$", ""), StandardCharsets.UTF_8)
                                                                           .replaceAll("[-_+]+", " ").trim();
        synchronized (store)
        {
            Media media = media(store);
            JsonObject link = new JsonObject();
            link.addProperty("id", media.nextLinkId++);
            link.addProperty("url", url);
            link.addProperty("title", title.isEmpty() ? host : Character.toUpperCase(title.charAt(0)) + title.substring(1));
            link.addProperty("description", "");
            link.addProperty("provider_name", host);
            link.addProperty("favicon_url", uri.getScheme() + "://" + uri.getRawAuthority() + "/favicon.ico");
            link.addProperty("image_url", mediaType.equals("photo") ? url : "");
            link.addProperty("media_type", mediaType);
            media.links.put(link.get("id").getAsLong(), link);
            return StandInServer.Reply.ok(link.deepCopy());
        }
    }

    /** EmbeddedLinkData of a resolved link, or null when there is none of this id. Lock the store around it. */
    static JsonObject linkJson(StandInStore store, long linkId)
    {
        JsonObject link = media(store).links.get(linkId);
        return link == null ? null : link.deepCopy();
    }

    /** The id in a body's field (a number or a numeric string), or null when it is absent or blank. */
    static Long idOf(JsonObject body, String key)
    {
        JsonElement value = body.get(key);
        if (value == null || value.isJsonNull() || value.getAsString().isBlank()) return null;
        try
        {
            return Long.parseLong(value.getAsString().trim().replaceFirst("\\.0+$", ""));
        }
        catch (NumberFormatException e)
        {
            throw new StandInServer.HttpError(422, key + " must be an id");
        }
    }

    /** The upload (or, for embedded_link_id, the resolved link) a body's field names, null when none; 422 when there is no such one. */
    static Long attachedId(StandInStore store, JsonObject body, String key)
    {
        Long id = idOf(body, key);
        if (id != null && (key.equals("embedded_link_id") ? linkJson(store, id) : assetJson(store, id)) == null)
        {
            throw new StandInServer.HttpError(422, key + " names no upload");
        }
        return id;
    }

    /** Answers a stored post's or comment's file_id as files and its embedded_link_id as embedded_link. */
    static void addFileAndLink(StandInStore store, JsonObject stored, JsonObject json)
    {
        if (stored.has("file_id"))
        {
            JsonArray files = new JsonArray();
            files.add(assetJson(store, stored.get("file_id").getAsLong()));
            json.add("files", files);
        }
        if (stored.has("embedded_link_id")) json.add("embedded_link", linkJson(store, stored.get("embedded_link_id").getAsLong()));
    }
    //endregion
}
