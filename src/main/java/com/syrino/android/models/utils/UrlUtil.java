package com.syrino.android.models.utils;

import android.net.Uri;
import android.net.UrlQuerySanitizer;

import com.syrino.android.managers.app.AppUtil;
import com.syrino.android.models.configs.Config;
import com.syrino.android.models.data.Community;
import com.syrino.android.models.json.data.LinkData;
import com.syrino.android.models.json.data.webui.InAppDomainData;
import com.syrino.android.presenters.callbacks.MNCallback;
import com.syrino.android.presenters.callbacks.MNConsumer;
import com.syrino.android.presenters.link.DeepLinkManager;
import com.syrino.android.presenters.link.DeepLinkResult;
import com.syrino.android.presenters.network.CommandError;
import com.syrino.android.presenters.network.NetworkPresenter;
import com.syrino.android.views.dialogs.LoadingDialog;
import com.syrino.android.views.navigation.FragmentNavigator;
import com.syrino.android.views.utils.DialogHelper;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;

import timber.log.Timber;

public class UrlUtil
{
    public static final char SLASH = '/';
    private static final Pattern URL_PATTERN = Pattern.compile("((?:https?:\\/\\/)[A-Za-z0-9\\.\\-]+|(?:www\\.)[A-Za-z0-9\\.\\-]+)((?:\\/[@\\+~%\\/\\.\\w\\-]*)?\\??(?:[\\-\\+=&;%@\\.\\w]*)#?(?:[\\.\\!\\/\\\\\\w]*))?", Pattern.CASE_INSENSITIVE | Pattern.MULTILINE);
    private static final Pattern SPACE_PATTERN = Pattern.compile("\\/spaces\\/(\\d*)", Pattern.CASE_INSENSITIVE);
    private static final Pattern YOUTUBE_PATTERN = Pattern.compile("(?:(?:\\?|&)v=|embed\\/|v\\/|youtu\\.be\\/)((?!videoseries)[a-zA-Z0-9_-]*)", Pattern.CASE_INSENSITIVE);

    public static InAppDomainData findInAppDomain(String url)
    {
        String host;
        try
        {
            // getHost may be null for relative or opaque URIs; equalsIgnoreCase then matches only
            // a domain that is also null.
            host = new URI(url).getHost();
        }
        catch (URISyntaxException e)
        {
            return null;
        }

        for (InAppDomainData domain : Community.current().getInAppDomains())
        {
            if (StringUtils.equalsIgnoreCase(host, domain.domain))
            {
                return domain;
            }
        }

        return null;
    }

    public static boolean isValidApiUrl(String validationUrl)
    {
        try
        {
            String host = new URI(validationUrl).getHost();
            return isDomainOrSubdomain(host, "syrino.com") ||
                   isDomainOrSubdomain(host, "mn.co");
        }
        catch (URISyntaxException e)
        {
            return false;
        }
    }

    private static boolean isDomainOrSubdomain(String host, String domain)
    {
        // A host that is null, which happens when the URI has no authority, does not match. The
        // dot prefix stops "evilmn.co" from matching "mn.co".
        return host != null && (host.equals(domain) || host.endsWith("." + domain));
    }

    public static String fillPlaceholderId(String baseUrl, long id)
    {
        return baseUrl.replace(":id", Long.toString(id));
    }

    public static String fillPlaceholderIdAndInstanceIndex(String baseUrl, long id, String instanceIndex)
    {
        return baseUrl.replace(":id", Long.toString(id))
                .replace(":instance_index", instanceIndex);
    }

    public static String appendTagIdsToUrl(String url, long... tagIds) throws URISyntaxException
    {
        if (StringUtils.isBlank(url))
        {
            throw new URISyntaxException(url, "Empty URL");
        }

        StringBuilder sb = new StringBuilder();
        for (long tagId : tagIds)
        {
            sb.append(tagId);
            sb.append(',');
        }
        // With no tag ids the builder is empty and deleteCharAt(-1) throws; callers must pass at
        // least one id. For ids 3 and 7 the value becomes "[3,7]".
        sb.deleteCharAt(sb.length() - 1);

        return appendQueryToUrl(url, "tag_ids", "[" + sb.toString() + "]");
    }

    public static String appendInstanceIndexToUrl(String url, String instanceIndex)
    {
        try
        {
            return appendQueryToUrl(url, "instance_index", instanceIndex);
        }
        catch (URISyntaxException e)
        {
            Timber.w(e);
        }

        return url;
    }

    public static String stripAllQueries(String url)
    {
        if (StringUtils.isBlank(url))
        {
            return url;
        }

        try
        {
            URI uri = new URI(url);
            // A null query drops the query and its '?'. A parse failure leaves the url as it was
            // given.
            url = new URI(uri.getScheme(), uri.getAuthority(), uri.getPath(), null, uri.getFragment()).toString();
        }
        catch (URISyntaxException e)
        {
        }

        return url;
    }

    public static String appendQueryToUrl(String url, String key, String value) throws URISyntaxException
    {
        if (StringUtils.isBlank(url) || StringUtils.isBlank(key) || StringUtils.isBlank(value))
        {
            return url;
        }

        URI uri = new URI(url);

        // If there's already a query, add an ampersand before inserting
        String newQuery;
        String query = uri.getRawQuery();
        // The multi-argument URI constructor quotes illegal characters, so a raw key or value with
        // spaces is escaped, but '&' and '=' in the value are kept and split the query.
        String pair = new URI(null, null, null, key + "=" + value, null).getRawQuery();
        if (StringUtils.isBlank(query))
        {
            newQuery = pair;
        }
        else
        {
            newQuery = query + "&" + pair;
        }

        // The existing query keeps its escaping.
        url = Uri.parse(url).buildUpon().encodedQuery(newQuery).build().toString();

        return url;
    }

    /**
     * Appends a path segment to the end of the URL's path, keeping its query and fragment.
     *
     * @param url The URL to extend
     * @param beforeQueryAppend The path to append before the query
     * @return The URL with the extended path, or the original URL if either argument is blank
     * @throws URISyntaxException If the URL cannot be parsed
     */
    public static String appendPathBeforeQuery(String url, String beforeQueryAppend) throws URISyntaxException
    {
        if (StringUtils.isBlank(url) || StringUtils.isBlank(beforeQueryAppend))
        {
            return url;
        }

        URI uri = new URI(url);

        // Insert path before the query
        String newPath;
        String path = uri.getRawPath();
        String append = Uri.encode(beforeQueryAppend, "/@,;:$&+=");
        if (!path.endsWith("/") && !beforeQueryAppend.startsWith("/"))
        {
            newPath = path.concat("/" + append);
        }
        else if (path.endsWith("/") && beforeQueryAppend.startsWith("/"))
        {
            newPath = path.concat(append.substring(1));
        }
        else
        {
            newPath = path.concat(append);
        }

        // Re-create URI using newPath
        url = Uri.parse(url).buildUpon().encodedPath(newPath).build().toString();

        return url;
    }

    public static String appendPathBeforeQuerySafe(String url, String beforeQueryAppend)
    {
        if (StringUtils.isBlank(url) || StringUtils.isBlank(beforeQueryAppend))
        {
            return url;
        }

        try
        {
            return appendPathBeforeQuery(url, beforeQueryAppend);
        }
        catch (URISyntaxException e)
        {
            Timber.d("Invalid Link: %s", url);
        }

        return url;
    }

    public static boolean requiresMuat(String url)
    {
        if (StringUtils.isBlank(url))
        {
            return false;
        }

        try
        {
            // Decoding first lets "%24MUAT%24" count as the placeholder as well as "$MUAT$".
            String decodedUrl = URLDecoder.decode(url, "UTF-8");
            return decodedUrl.contains("$MUAT$");
        }
        catch (UnsupportedEncodingException e)
        {
            Timber.e("UTF-8 is not a supported encoding scheme on this device");
            return false;
        }
    }

    public static String fillPlaceholderMuat(String url, String muat)
    {
        if (StringUtils.isBlank(url) || StringUtils.isBlank(muat))
        {
            return url;
        }

        // Only the placeholder is replaced, written plainly or with its dollar signs escaped; the
        // rest of the URL keeps its escaping.
        return url.replaceAll("(?:\\$|%24)MUAT(?:\\$|%24)", Matcher.quoteReplacement(muat));
    }

    public static boolean hasUrlQuery(String url, String param, boolean requireValue)
    {
        // The contains check is a fast exit; the sanitizer then confirms that the text really is a
        // parameter name.
        if (StringUtils.isBlank(url) || !url.contains(param))
        {
            return false;
        }

        UrlQuerySanitizer sanitizer = new UrlQuerySanitizer();
        // Without this the sanitizer drops any parameter that has not been registered, and
        // hasParameter would always be false.
        sanitizer.setAllowUnregisteredParamaters(true);
        sanitizer.parseUrl(url);

        if (!sanitizer.hasParameter(param))
        {
            return false;
        }

        if (requireValue)
        {
            return StringUtils.isNotEmpty(sanitizer.getValue(param));
        }

        return true;
    }

    /**
     * Extracts a param from a url query, returns blank string if it didn't find anything
     *
     * @param url The url to query from
     * @param param The param to query for
     * @return The value associated with param, or blank string
     */
    public static String extractUrlQueryValue(String url, String param)
    {
        if (StringUtils.isBlank(url) || !url.contains(param))
        {
            return "";
        }

        UrlQuerySanitizer sanitizer = new UrlQuerySanitizer();
        sanitizer.setAllowUnregisteredParamaters(true);
        // The default value sanitizer turns spaces, quotes, '<', '>', '&' and '%' into '_'; this
        // one keeps every character but NUL.
        sanitizer.setUnregisteredParameterValueSanitizer(UrlQuerySanitizer.getAllButNulLegal());
        sanitizer.parseUrl(url);

        if (!sanitizer.hasParameter(param))
        {
            return "";
        }

        return sanitizer.getValue(param);
    }

    public static String extractMuatQueryValue(String url)
    {
        return extractUrlQueryValue(url, "muat");
    }

    /**
     * Determines if there is a 'muat' url parameter with a non-empty value.
     */
    public static boolean containsMuatQueryValue(String url)
    {
        return StringUtils.isNotEmpty(extractMuatQueryValue(url));
    }

    /**
     * If the url is not blank or null and parameterName is not blank or null it will attempt to
     * find and remove the query parameter with the given parameterName
     *
     * @param url Url to remove query parameter from
     * @param parameterName The query parameter to remove
     * @return the new url without the query parameter or the same incoming url (if it doesn't have
     * that query parameter, has a null or blank url, or has a null or blank parameterName)
     */
    public static String removeQueryParameter(String url, String parameterName)
    {
        if (StringUtils.isAnyBlank(url, parameterName))
        {
            return url;
        }

        Uri uri = Uri.parse(url);
        Set<String> queryParameterNames = uri.getQueryParameterNames();

        if (queryParameterNames.isEmpty() || !queryParameterNames.contains(parameterName))
        {
            return url;
        }
        Uri.Builder builder = uri.buildUpon().clearQuery();

        for (String name : queryParameterNames)
        {
            // Parameters whose value is blank are dropped along with the removed one, and only the
            // first value of a repeated name is kept.
            if (!name.equals(parameterName) && StringUtils.isNotBlank(uri.getQueryParameter(name)))
            {
                builder.appendQueryParameter(name, uri.getQueryParameter(name));
            }
        }

        return builder.build().toString();
    }

    public static String removeMuat(String url)
    {
        return removeQueryParameter(url, "muat");
    }

    public static long extractSpaceId(String url)
    {
        if (StringUtils.isBlank(url))
        {
            return 0L;
        }

        Matcher matcher = SPACE_PATTERN.matcher(url);

        if (matcher.find())
        {
            String space = url.substring(matcher.start(1), matcher.end(1));
            // The group is "\\d*" and so may be empty for "/spaces/x"; parseLong then throws
            // NumberFormatException. Digit runs beyond the range of a long throw as well.
            return Long.parseLong(space);
        }

        return 0L;
    }

    public static String extractYouTubeVideoId(String url)
    {
        if (StringUtils.isNotBlank(url))
        {
            Matcher matcher = YOUTUBE_PATTERN.matcher(url);

            if (matcher.find())
            {
                // The pattern has one group, so this is always true after a find; the id may still
                // be empty.
                if (matcher.groupCount() >= 1)
                {
                    return matcher.group(1);
                }
            }
        }

        return "";
    }

    public static String prefixUrlWithHttp(String url)
    {
        if (StringUtils.isBlank(url))
        {
            return "";
        }

        url = StringUtils.replaceOnceIgnoreCase(url, "http://","http://");
        url = StringUtils.replaceOnceIgnoreCase(url, "https://", "https://");

        if (!StringUtils.startsWith(url, "http://") && !StringUtils.startsWith(url, "https://"))
        {
            url = "http://" + url;
        }

        return url;
    }

    public static String replaceHttpWithHttps(String url)
    {
        url = StringUtils.replaceOnceIgnoreCase(url, "https://", "https://");
        url = StringUtils.replaceOnceIgnoreCase(url, "http://", "https://");

        return url;
    }

    public static List<String> findUrlsInString(String string)
    {
        if (StringUtils.isEmpty(string))
        {
            return new ArrayList<>();
        }

        Matcher m = URL_PATTERN.matcher(string);

        List<String> containedUrls = new ArrayList<>();
        while (m.find())
        {
            String urlStr = string.substring(m.start(0), m.end(0));
            containedUrls.add(urlStr);
        }

        return containedUrls;
    }

    private static void logUrlSuccess(Boolean success) throws Exception
    {
        Timber.d("Handle URL Success: %s", success);
    }

    public static void handleUrl(String url)
    {
        handleUrl(url, true, true, UrlUtil::logUrlSuccess);
    }

    public static void handleUrl(String url,
                                 boolean showLoading,
                                 boolean showAlertOnError,
                                 MNConsumer<Boolean> onCompletion)
    {
        // Deep links go straight to DeepLinkManager; anything else is sent to the server to be
        // resolved first.
        if (isDeepLink(url))
        {
            if (showLoading)
            {
                LoadingDialog.showDark();
            }

            // Loading is shown here before the link is handed over; handleDeepLinkResult closes
            // it.
            DeepLinkManager.handleLink(fixLegacyScheme(url),
                                       true,
                                       (result) -> handleDeepLinkResult(onCompletion, showAlertOnError, result));

            return;
        }

        if (isEmailLink(url))
        {
            LoadingDialog.close();
            // The offset of 7 is the length of "mailto:". indexOf is case sensitive while
            // isEmailLink lowercases, so "MAILTO:x" gives indexOf -1 and the substring starts at
            // 6, keeping the colon.
            int loc = url.indexOf("mailto:") + 7;
            String email = url.substring(loc);
            AppUtil.launchEmailClient(email);
            MNCallback.safeInvoke(onCompletion, true);
            return;
        }

        if (showLoading)
        {
            LoadingDialog.showDark();
        }

        NetworkPresenter.getDeepLink(FragmentNavigator.getCurrentFragment(),
                                     ensureUrlEncoded(url),
                                     (data) -> handleResolvedLink(showLoading, showAlertOnError, onCompletion, data),
                                     (error) -> handleLinkError(onCompletion, url, error));
    }

    private static void handleDeepLinkResult(MNConsumer<Boolean> onCompletion,
                                             boolean showAlertOnError,
                                             DeepLinkResult result) throws Exception
    {
        LoadingDialog.close();

        if (result.isSuccess())
        {
            MNCallback.safeInvoke(onCompletion, true);
            return;
        }

        if (showAlertOnError)
        {
            // onCompletion is called with false only once the dialog is dismissed. When alerts are
            // off, failure is reported at once.
            DialogHelper.showErrorDialog(result.getOriginalError().getMessage(), () -> notifyFailure(onCompletion));
        }
        else
        {
            notifyFailure(onCompletion);
        }
    }

    private static void notifyFailure(MNConsumer<Boolean> onCompletion) throws Exception
    {
        MNCallback.safeInvoke(onCompletion, false);
    }

    private static void handleResolvedLink(boolean showLoading,
                                           boolean showErrorOnFailure,
                                           MNConsumer<Boolean> onCompletion,
                                           LinkData data) throws Exception
    {
        String link = applyScheme(data.link);
        if (isDeepLink(link) || isEmailLink(link))
        {
            // The resolved link may itself be a deep link or email link, so it goes through
            // handleUrl again with the same options.
            handleUrl(link, showLoading, showErrorOnFailure, onCompletion);
        }
        else
        {
            LoadingDialog.close();
            MNCallback.safeInvoke(onCompletion, true);
            AppUtil.launchBrowser(fixSchemeCase(link));
        }
    }

    private static void handleLinkError(MNConsumer<Boolean> onCompletion,
                                        String url,
                                        CommandError error) throws Exception
    {
        LoadingDialog.close();
        // When resolution fails, the original URL is opened in the browser and completion still
        // reports true.
        MNCallback.safeInvoke(onCompletion, true);
        AppUtil.launchBrowser(fixSchemeCase(url));
    }

    public static String applyScheme(String url)
    {
        return applyScheme(url, Config.getLinkSchemeProtocol());
    }

    /**
     * Adds the given scheme to the url if none is present
     *
     * @param url The URL to check for a scheme
     * @param scheme The scheme to add when none exists
     *
     * @return The url with the given scheme or the original
     */
    public static String applyScheme(String url, String scheme)
    {
        // url must not be null; trim throws on null.
        url = url.trim();

        // This url is not prefixed with any scheme
        if (!url.contains("://"))
        {
            // A leading slash is dropped before the scheme is added
            if (url.length() > 0 && url.charAt(0) == SLASH)
            {
                url = scheme + url.substring(1);
            }
            else
            {
                url = scheme + url;
            }
        }

        return url.replaceAll(":/{3,}", "://");
    }

    public static String fixSchemeCase(String url)
    {
        if (url == null)
        {
            return "";
        }

        if (StringUtils.startsWithIgnoreCase(url, "http://"))
        {
            return "http://" + url.substring(7);
        }

        if (StringUtils.startsWithIgnoreCase(url, "https://"))
        {
            return "https://" + url.substring(8);
        }

        return url;
    }

    public static String fixLegacyScheme(String url)
    {
        if (url.startsWith("syrino://"))
        {
            // Every occurrence is replaced, not only the leading one.
            return url.replace("syrino://", Config.getLinkSchemeProtocol());
        }

        return url;
    }

    public static String concatenatePaths(String[] paths)
    {
        StringBuilder pathBuilder = new StringBuilder();

        for (String path : paths)
        {
            if (!StringUtils.isBlank(path))
            {
                // Each non-blank part gets a leading slash, so {"a", "", "b"} becomes "/a/b".
                // Empty input gives "".
                pathBuilder.append(SLASH);
                pathBuilder.append(path);
            }
        }

        return pathBuilder.toString();
    }

    public static String getPlayStoreURL(String packageName)
    {
        return "market://details?id=" + packageName;
    }

    public static String getPlayStoreURLCompat(String packageName)
    {
        return "https://play.google.com/store/apps/details?id=" + packageName;
    }

    public static boolean isHttpLink(String url)
    {
        return StringUtils.isNotBlank(url) && (url.toLowerCase().startsWith("http://") || url.toLowerCase().startsWith("https://"));
    }

    public static boolean isDeepLink(String url)
    {
        // The match is on contains, so a web URL with the scheme in its query also counts as a
        // deep link.
        return url.contains(Config.getLinkSchemeProtocol()) || url.contains("syrino://");
    }

    public static boolean isEmailLink(String url)
    {
        return url.toLowerCase().startsWith("mailto:");
    }

    public static boolean isUrlEncoded(String url)
    {
        if (StringUtils.isBlank(url))
        {
            return true;
        }

        // A string counts as encoded when decoding and re-encoding it gives back the same text.
        // Uri.encode escapes "/", ":" and "?", so a normal full URL with those characters is never
        // reported as encoded.
        return url.equals(Uri.encode(Uri.decode(url)));
    }

    /**
     * Encodes the url if it isn't blank and it isn't already encoded.
     */
    public static String ensureUrlEncoded(String url)
    {
        if (!StringUtils.isBlank(url) && !isUrlEncoded(url))
        {
            // This encodes the whole URL, reserved separators included, so the result is one
            // opaque token and not a browsable URL.
            return Uri.encode(url);
        }

        return url;
    }
}
