/*
 * Reads the build's runtime settings and device facts. Backend settings are resolved on every
 * access by readSetting, system property first, then environment variable; URL settings also pass
 * through readUrlSetting, which supplies a default and a trailing slash. Build facts come from
 * BuildConfig and resources, and supportMultipleCommunities is fixed at false, so
 * supportBrandedSplashScreen always returns true. The installation id is made once and kept in
 * preferences, and screen sizes are read from the application's display metrics on each call.
 */
package com.syrino.android.models.configs

import android.util.DisplayMetrics
import androidx.annotation.ColorInt
import com.syrino.android.BuildConfig
import com.syrino.android.R
import com.syrino.android.contexts.MBApplication
import com.syrino.android.models.utils.SharedPrefUtil
import com.syrino.android.presenters.utils.MathUtil
import com.syrino.android.views.utils.ViewHelper
import java.util.UUID

/**
 * The build's configuration: the backend it talks to, what kind of build it is, and the device's
 * screen.
 *
 * The backend is a setting, read on every call: the system property `syrino.server.url`, else the
 * environment variable `SYRINO_SERVER_URL`, else [DEFAULT_SERVER_URL]. The same holds for the
 * basic-auth credentials of the app token request (`syrino.basic.auth` / `SYRINO_BASIC_AUTH`)
 * and the Pusher app key (`syrino.pusher.key` / `SYRINO_PUSHER_KEY`), which have no default, and
 * the Pusher host (`syrino.pusher.host`), port (`syrino.pusher.port`) and TLS (`syrino.pusher.tls`)
 * (or `SYRINO_PUSHER_HOST`, `_PORT`, `_TLS`), which default to Pusher's own. The
 * issue tracker the bug reporter files to is one too (`syrino.issue.tracker.url` /
 * `SYRINO_ISSUE_TRACKER_URL`, else [DEFAULT_ISSUE_TRACKER_URL]).
 */
object Config
{
    // Each setting has a property name and an environment name; readSetting tries the property
    // first, so a non-empty property overrides the environment.
    const val SERVER_URL_PROPERTY = "syrino.server.url"
    const val SERVER_URL_ENV = "SYRINO_SERVER_URL"
    const val BASIC_AUTH_PROPERTY = "syrino.basic.auth"
    const val BASIC_AUTH_ENV = "SYRINO_BASIC_AUTH"
    const val PUSHER_KEY_PROPERTY = "syrino.pusher.key"
    const val PUSHER_KEY_ENV = "SYRINO_PUSHER_KEY"
    const val PUSHER_HOST_PROPERTY = "syrino.pusher.host"
    const val PUSHER_HOST_ENV = "SYRINO_PUSHER_HOST"
    const val PUSHER_PORT_PROPERTY = "syrino.pusher.port"
    const val PUSHER_PORT_ENV = "SYRINO_PUSHER_PORT"
    const val PUSHER_TLS_PROPERTY = "syrino.pusher.tls"
    const val PUSHER_TLS_ENV = "SYRINO_PUSHER_TLS"

    /** Pusher's own host, when nothing else is set. */
    const val DEFAULT_PUSHER_HOST = "ws.pusherapp.com"

    const val ISSUE_TRACKER_URL_PROPERTY = "syrino.issue.tracker.url"
    const val ISSUE_TRACKER_URL_ENV = "SYRINO_ISSUE_TRACKER_URL"

    /** The backend on this machine when nothing else is set. */
    const val DEFAULT_SERVER_URL = "http://localhost:8080/"

    /** The issue tracker (JiraFiler) when nothing else is set. */
    const val DEFAULT_ISSUE_TRACKER_URL = "https://issues.example"

    // Preference key under which getUuid stores the installation id; a different key would find no
    // stored id and make a new one.
    private const val UUID_KEY = "pref_device_uuid"

    //region Backend
    /**
     * The base URL of every request, always ending in "/" (Retrofit needs it, and paths such as
     * "pusher/auth" are appended to it).
     */
    @JvmStatic
    fun getServerUrl(): String = readUrlSetting(SERVER_URL_PROPERTY, SERVER_URL_ENV, DEFAULT_SERVER_URL)

    /** The base URL of the issue tracker's calls (JiraFiler), ending in "/". */
    @JvmStatic
    fun getIssueTrackerUrl(): String = readUrlSetting(ISSUE_TRACKER_URL_PROPERTY, ISSUE_TRACKER_URL_ENV, DEFAULT_ISSUE_TRACKER_URL)

    /** The property form of [getServerUrl]. */
    val serverUrl: String
        // A property named serverUrl would compile to getServerUrl(), clashing with the function
        // above, so its getter is renamed for the JVM.
        @JvmName("serverUrl") get() = getServerUrl()

    /** "user:password" of the app token request; encoded by AppConfig.basicToken. */
    @JvmStatic
    val basicAuth: String
        get() = readSetting(BASIC_AUTH_PROPERTY, BASIC_AUTH_ENV)

    // Empty when neither source is set, as there is no default for the key.
    @JvmStatic
    val pusherAppKey: String
        get() = readSetting(PUSHER_KEY_PROPERTY, PUSHER_KEY_ENV)

    // This and the two properties below fall back when unset or unreadable: the host to Pusher's
    // own; TLS stays on unless the setting is "false" in any case, so "FALSE" turns it off while
    // "0" or "no" keeps it on; and an unset or non-numeric port gives 443 with TLS, 80 without.
    @JvmStatic
    val pusherHost: String
        get() = readSetting(PUSHER_HOST_PROPERTY, PUSHER_HOST_ENV).ifBlank { DEFAULT_PUSHER_HOST }

    /** TLS (wss) unless the setting is "false". */
    @JvmStatic
    val pusherUseTls: Boolean
        get() = !readSetting(PUSHER_TLS_PROPERTY, PUSHER_TLS_ENV).equals("false", ignoreCase = true)

    /** The setting, else Pusher's own: 443 with TLS, 80 without. */
    @JvmStatic
    val pusherPort: Int
        get() = readSetting(PUSHER_PORT_PROPERTY, PUSHER_PORT_ENV).toIntOrNull() ?: if (pusherUseTls) 443 else 80

    private fun readUrlSetting(property: String, environment: String, default: String): String
    {
        // A blank setting takes the default. The slash is added only when missing, so "x/api"
        // becomes "x/api/" and "x/api/" stays as it is.
        val url = readSetting(property, environment).ifBlank { default }
        return if (url.endsWith("/")) url else "$url/"
    }

    // A property made only of whitespace is trimmed to empty and skipped; the environment value is
    // trimmed too but may still be empty, and an absent one gives an empty string, which the
    // callers treat as unset.
    private fun readSetting(property: String, environment: String): String =
        System.getProperty(property)?.trim().takeUnless { it.isNullOrEmpty() }
            ?: System.getenv(environment)?.trim()
            ?: ""
    //endregion

    //region Build
    @JvmStatic
    fun isDebug(): Boolean = BuildConfig.IS_DEBUG

    /** The property form of [isDebug]. */
    val isDebug: Boolean
        // Renamed for the same reason as serverUrl: the property's getter would clash with
        // isDebug().
        @JvmName("isDebugBuild") get() = isDebug()

    /**
     * This build serves one network (the one in the app configuration), so there is no network
     * search, switching or creation.
     */
    @JvmStatic
    fun supportMultipleCommunities(): Boolean = false

    /** A single-network build shows its own branded splash screen. */
    @JvmStatic
    fun supportBrandedSplashScreen(): Boolean = !supportMultipleCommunities()

    /** The scheme of the app's own links, e.g. "syrinocommunity://" (the manifest's link_scheme). */
    @JvmStatic
    fun getLinkSchemeProtocol(): String = MBApplication.getContext().getString(R.string.link_scheme) + "://"

    // Resolved from resources on every call; nothing is cached here.
    @JvmStatic
    @ColorInt
    fun getMainColor(): Int = ViewHelper.getColor(R.color.app_main_color)

    /**
     * A random id of this installation, made on first use and kept in the preferences.
     */
    @JvmStatic
    @Synchronized
    fun getUuid(): String
    {
        // @Synchronized makes the check and the store one step, so two first callers cannot each
        // make and save a different id.
        var uuid = SharedPrefUtil.getString(UUID_KEY)
        // A blank stored value, as before the first call, counts as missing.
        if (uuid.isBlank())
        {
            uuid = UUID.randomUUID().toString()
            // Saved before returning, so every later call reads the same id.
            SharedPrefUtil.putString(UUID_KEY, uuid)
        }
        return uuid
    }
    //endregion

    //region Screen
    @JvmStatic
    val displayMetrics: DisplayMetrics
        get() = MBApplication.getResource().displayMetrics

    // Width and height are in pixels and are read again on each call; screenWidthMiddle below
    // halves the width with integer division, so a width of 1081 gives 540.
    @JvmStatic
    fun getScreenWidth(): Int = displayMetrics.widthPixels

    @JvmStatic
    fun getScreenHeight(): Int = displayMetrics.heightPixels

    /** The property form of [getScreenWidth]. */
    val screenWidth: Int
        // Same JVM rename as serverUrl, here to avoid clashing with getScreenWidth(); screenHeight
        // below does the same for getScreenHeight().
        @JvmName("screenWidth") get() = getScreenWidth()

    /** The property form of [getScreenHeight]. */
    val screenHeight: Int
        @JvmName("screenHeight") get() = getScreenHeight()

    /** The x of the screen's horizontal centre. */
    @JvmStatic
    val screenWidthMiddle: Int
        get() = getScreenWidth() / 2

    /** The height of an image of the given width and aspect ratio (width / height). */
    @JvmStatic
    fun getHeightFromRatio(width: Int, aspectRatio: Float): Int = MathUtil.getHeightFromAspectRatio(width, aspectRatio)
    //endregion
}
