package com.syrino.android.managers.app

import android.util.Base64
import com.syrino.android.contexts.MBApplication
import com.syrino.android.models.configs.Config
import com.syrino.android.models.constants.AppConfigState
import com.syrino.android.models.constants.NetworkFeature
import com.syrino.android.models.data.Community
import com.syrino.android.models.data.User
import com.syrino.android.models.data.UserCredentials
import com.syrino.android.models.json.data.AppConfigData
import com.syrino.android.models.json.data.ImpressionData
import com.syrino.android.models.utils.DebugHelper
import com.syrino.android.models.utils.SharedPrefUtil
import com.syrino.android.presenters.callbacks.MNAction
import com.syrino.android.presenters.callbacks.MNCallback
import com.syrino.android.presenters.callbacks.MNConsumer
import com.syrino.android.presenters.network.Analytics
import com.syrino.android.presenters.network.CommandError
import com.syrino.android.presenters.network.NetworkPresenter
import com.syrino.android.presenters.network.pusher.Realtime
import com.syrino.android.presenters.network.pusher.RealtimeChannel
import com.syrino.android.presenters.network.pusher.events.InstallationEvent
import com.syrino.android.presenters.time.TimeKeeper
import com.syrino.android.presenters.utils.AuthUtil
import com.syrino.android.presenters.utils.SubscriptionHandler
import com.syrino.android.views.navigation.FragmentNavigator
import org.apache.commons.lang3.StringUtils
import timber.log.Timber

/**
 * Application Configuration Manager
 *
 * Holds the application configuration fetched from the server, along with
 * the saved networks and the pending access requests of the current session.
 */
object AppConfig
{
    private var appConfigData: AppConfigData = AppConfigData()
    private var savedNetworks: MutableList<Community> = mutableListOf()
    private var pendingRequests: MutableList<Long> = mutableListOf()

    private var installationChannel: RealtimeChannel? = null

    /* State construction */

    @JvmStatic
    val isValid: Boolean
        get()
        {
            return !appConfigData.isEmpty()
        }

    /**
     * Basic Auth Token
     *
     * @return Base64-encoded basic auth string
     */
    @JvmStatic
    val basicToken: String
        get()
        {
            // NO_WRAP keeps the encoded value on one line so it can go in an HTTP header. Base64
            // output would otherwise include line breaks.
            return Base64.encodeToString(Config.basicAuth.toByteArray(), Base64.NO_WRAP)
        }

    /* Token Validation */

    /**
     * Checks if there is a non-empty app token
     */
    @JvmStatic
    @get:JvmName("hasAppToken")
    val hasAppToken: Boolean
        get()
        {
            return appToken.isNotEmpty()
        }

    /**
     * Application Token
     *
     * @return String app token
     */
    @JvmStatic
    var appToken: String = ""
        private set


    /* Primary Network */

    /**
     * Current network: the first saved network, or an empty Community
     * if there are no saved networks.
     */
    @JvmStatic
    val primaryNetwork: Community
        get()
        {
            return when
            {
                // The first saved network is the primary one. setPrimaryNetwork keeps that true by
                // moving the chosen network to index 0.
                savedNetworks.isNotEmpty() -> savedNetworks.first()
                else                       -> Community.empty()
            }
        }


    /* Saved Networks */

    @JvmStatic
    @get:JvmName("hasSavedNetworks")
    val hasSavedNetworks: Boolean
        get()
        {
            return savedNetworks.isNotEmpty()
        }

    @JvmStatic
    val savedNetworksCount: Int
        get()
        {
            return savedNetworks.size
        }

    @JvmStatic
    val savedNetworksList: List<Community>
        get()
        {
            // This returns the live backing list, not a copy, so later changes here show up for
            // callers.
            return savedNetworks
        }

    /**
     * Checks if the user has reached her maximum number of saved networks.
     * Always true for single-tenant builds.
     */
    @JvmStatic
    val isSavedNetworkLimitReached: Boolean
        get()
        {
            return when
            {
                // Single-tenant builds always report the limit as reached, so the UI never offers
                // to add networks.
                !Config.supportMultipleCommunities() -> true
                else                                 -> savedNetworks.size >= maximumNetworks
            }
        }


    /* Application Parameters */

    /**
     * The android app's package name from the server configuration,
     * falling back to the application's own package name.
     */
    @JvmStatic
    val packageName: String
        get()
        {
            return when
            {
                // A blank server value falls back to the application's own package name rather
                // than returning empty.
                isValid && !appConfigData.androidPackageName.isNullOrBlank() ->
                {
                    Timber.d("Server-provided package name was available")
                    appConfigData.androidPackageName
                }
                !MBApplication.getContext().packageName.isNullOrBlank()      ->
                {
                    Timber.w("Fallback: Application-defined package name was available")
                    MBApplication.getContext().packageName
                }
                else                                                         ->
                {
                    Timber.e("No package name was available (?!)")
                    ""
                }
            }
        }

    /**
     * Post Detail CSS
     *
     * The CSS to use on Post Detail Web Views.
     */
    @JvmStatic
    val postDetailCss: String
        get()
        {
            return when
            {
                isValid -> appConfigData.postDetailCss
                else    -> ""
            }
        }

    /**
     * Post Detail CSS Override
     *
     * Replaces the default CSS on Post Detail Web Views.
     */
    @JvmStatic
    val postDetailCssOverride: String
        get()
        {
            return when
            {
                isValid -> appConfigData.postDetailCssOverride
                else    -> ""
            }
        }

    /**
     * Strict Privacy
     *
     * True if the app configuration or the current community enables strict privacy.
     *
     * @return boolean
     */
    @JvmStatic
    @get:JvmName("hasStrictPrivacy")
    val hasStrictPrivacy: Boolean
        get()
        {
            return when
            {
                isValid && appConfigData.useStrictPrivacy -> true
                else                                      -> Community.intermediate(true).isFeatureEnabled(NetworkFeature.FORCE_STRICT_PRIVACY)
            }
        }

    /**
     * Maximum File Upload Size in Bytes (Files)
     *
     * Default: 25MB
     */
    @JvmStatic
    val maximumFileSize: Long
        get()
        {
            return when
            {
                isValid -> appConfigData.maximumFileSize
                else    -> 25L * 1024 * 1024
            }
        }

    /**
     * Maximum File Upload Size as a humanized string
     *
     * Default: "25MB"
     */
    @JvmStatic
    val maximumFileSizeHuman: String
        get()
        {
            return when
            {
                isValid -> appConfigData.maximumFileSizeHuman
                else    -> "25MB"
            }
        }

    /**
     * Maximum Networks a User is allowed to save.
     *
     * Default: 20
     */
    @JvmStatic
    val maximumNetworks: Int
        get()
        {
            return when
            {
                isValid -> appConfigData.maximumNetworks
                else    -> 20
            }
        }

    /**
     * Minimum Image Cropping Aspect Ratio
     */
    @JvmStatic
    val minimumImageCroppingAspectRatio: Float
        get()
        {
            // This has no isValid check, so before a fetch it returns the default from an empty
            // AppConfigData.
            return appConfigData.minimumImageCroppingAspectRatio
        }

    /**
     * Maximum Image Cropping Aspect Ratio
     */
    @JvmStatic
    val maximumImageCroppingAspectRatio: Float
        get()
        {
            return appConfigData.maximumImageCroppingAspectRatio
        }

    /**
     * Supported Image Types
     *
     * Note: These strings exactly match their MIME types.
     *
     * Default: AppConfigData.DEFAULT_SUPPORTED_IMAGE_TYPES
     */
    @JvmStatic
    val supportedImageTypes: Array<String>
        get()
        {
            return when
            {
                isValid -> appConfigData.supportedImageTypes
                else    -> AppConfigData.DEFAULT_SUPPORTED_IMAGE_TYPES
            }
        }

    /**
     * Maximum Post Title Length in Characters
     *
     * Default: 150
     */
    @JvmStatic
    val maximumPostTitleLength: Int
        get()
        {
            return when
            {
                isValid -> appConfigData.maximumPostTitleLength
                else    -> 150
            }
        }

    /**
     * Maximum Post Text Length in Characters
     *
     * Default: 20,000
     */
    @JvmStatic
    val maximumPostTextLength: Int
        get()
        {
            return when
            {
                isValid -> appConfigData.maximumPostTextLength
                else    -> 20_000
            }
        }

    /**
     * Minimum User Password Length
     *
     * Default: 6
     */
    @JvmStatic
    val minimumPasswordLength: Int
        get()
        {
            return when
            {
                isValid -> appConfigData.minimumPasswordLength
                else    -> 6
            }
        }

    /**
     * Maximum Characters a Network Can Type in an Announcement
     *
     * Default: 1000
     */
    @JvmStatic
    val maximumAnnouncementLength: Int
        get()
        {
            return when
            {
                isValid -> appConfigData.maximumAnnouncementLength
                else    -> 1000
            }
        }

    /**
     * Number of Comments to Show at Once Per Page
     *
     * Default: 5
     */
    @JvmStatic
    val commentPageSize: Int
        get()
        {
            return when
            {
                isValid -> appConfigData.commentPageSize
                else    -> 5
            }
        }

    /**
     * Number of Replies to a Comment to Show at Once Per Page
     *
     * Default: 5
     */
    @JvmStatic
    val replyPageSize: Int
        get()
        {
            return when
            {
                isValid -> appConfigData.replyPageSize
                else    -> 5
            }
        }

    /**
     * Amount of Time (Minutes) Before the Feed is Considered Stale
     *
     * Default: 1 day (1,440 minutes)
     */
    @JvmStatic
    val feedStaleIntervalMinutes: Int
        get()
        {
            return when
            {
                // 24 × 60 = 1,440 minutes.
                isValid -> appConfigData.feedStaleIntervalMinutes
                else    -> 24 * 60
            }
        }

    /**
     * Amount of Time (In Seconds) the App Will Throttle Incoming
     * Network Data Events for New Activity
     *
     * Note: This value is independent of the Past Due Reminder Throttle.
     *
     * Default: 60 seconds
     */
    @JvmStatic
    val newActivityThrottleSeconds: Int
        get()
        {
            return when
            {
                isValid -> appConfigData.newActivityThrottleSeconds
                else    -> 60
            }
        }

    /**
     * Amount of Time (In Seconds) the App Will Wait Between Checks
     * for Past Due Donations
     *
     * Default: 2 Hours
     */
    @JvmStatic
    val pastDueReminderSeconds: Int
        get()
        {
            return when
            {
                isValid -> appConfigData.pastDueReminderSeconds
                else    -> 2 * 60 * 60
            }
        }

    /**
     * Link Toast Timeout (In Seconds)
     *
     * Default: 7 Seconds
     */
    @JvmStatic
    val linkToastTimeoutSeconds: Int
        get()
        {
            return when
            {
                isValid -> appConfigData.linkToastTimeoutSeconds
                else    -> 7
            }
        }

    /**
     * Video Progress Frequency Baseline
     *
     * Default: 0
     */
    @Suppress("unused")
    @JvmStatic
    val videoProgressFrequency: Int
        get()
        {
            return when
            {
                isValid -> appConfigData.videoProgressFrequency
                else    -> 0
            }
        }

    /**
     * Amount of Time (In Seconds) the App Will Wait Between Checks for Past Due Donations.
     *
     * Same value as the Past Due Reminder Seconds.
     *
     * Default: 2 Hours
     */
    @JvmStatic
    val pastDueReminderThrottle: Int
        get()
        {
            return when
            {
                // This reads the same field as pastDueReminderSeconds, so the two always agree.
                isValid -> appConfigData.pastDueReminderSeconds
                else    -> 2 * 60 * 60
            }
        }

    /**
     * This Value Controls How Often Live Event Notifications Are Checked (In Seconds).
     *
     * Default: 30 seconds
     */
    @Suppress("unused")
    @JvmStatic
    val liveEventCheckThrottle: Int
        get()
        {
            return when
            {
                isValid -> appConfigData.liveEventCheckThrottleSeconds
                else    -> 30
            }
        }

    /**
     * This Value Controls How Close Chat Messages Need To Be to Be Grouped Into One Set (In Seconds)
     *
     * Default: 120 (2 Minutes)
     */
    @Suppress("unused")
    @JvmStatic
    val chatSetGapSeconds: Int
        get()
        {
            return when
            {
                isValid -> appConfigData.chatSetGapSeconds
                else    -> 2 * 60
            }
        }

    /**
     * This Value Controls the Gap Between Chat Messages That Shows a Separator (In Seconds)
     *
     * Default: 86,400 (= 24 Hours)
     */
    @Suppress("unused")
    @JvmStatic
    val chatSeparatorSeconds: Int
        get()
        {
            return when
            {
                // 24 × 60 × 60 = 86,400 seconds.
                isValid -> appConfigData.chatSeparatorSeconds
                else    -> 24 * 60 * 60
            }
        }

    /**
     * This Value Controls How Many Chat Messages Get Returned Per Page
     *
     * Default: 25
     */
    @Suppress("unused")
    @JvmStatic
    val chatPageSize: Int
        get()
        {
            return when
            {
                isValid -> appConfigData.chatPageSize
                else    -> 25
            }
        }

    /**
     * This Value Controls How Many Inbox Conversations Get Returned Per Page
     *
     * Default: 25
     */
    @JvmStatic
    val conversationPageSize: Int
        get()
        {
            return when
            {
                isValid -> appConfigData.conversationPageSize
                else    -> 25
            }
        }

    /**
     * This Value Controls the Maximum Length of a Message
     *
     * Default: 2000
     */
    @JvmStatic
    val maxMessageLength: Int
        get()
        {
            return when
            {
                isValid -> appConfigData.maxMessageLength
                else    -> 2000
            }
        }

    /**
     * This Value Controls the Max Members a Group Conversation Can Include
     *
     * Default: 8
     */
    @JvmStatic
    val maxGroupConversationMembers: Int
        get()
        {
            return when
            {
                isValid -> appConfigData.maxGroupConversationMembers
                else    -> 8
            }
        }

    /**
     * This Value Controls the Maximum Number of Personal Links
     *
     * Default: 10
     */
    @JvmStatic
    val maxPersonalLinks: Int
        get()
        {
            return when
            {
                isValid -> appConfigData.maxPersonalLinks
                else    -> 10
            }
        }

    /* Analytics / Other Tracking */

    /**
     * Analytics Key
     *
     * @return Analytics Key (String)
     */
    @JvmStatic
    val analyticsKey: String
        get()
        {
            return when
            {
                isValid -> appConfigData.analyticsKey
                else    -> ""
            }
        }


    /* Misc Webapp Links */

    /**
     * App Download Link
     */
    @JvmStatic
    val appDownloadLink: String
        get()
        {
            return when
            {
                isValid -> appConfigData.appDownloadLink
                else    -> ""
            }
        }

    /**
     * Privacy Policy Link
     */
    @JvmStatic
    val privacyPolicyLink: String
        get()
        {
            return when
            {
                isValid -> appConfigData.privacyPolicyLink
                else    -> ""
            }
        }

    /**
     * Terms of Use Link
     */
    @JvmStatic
    val termsOfUseLink: String
        get()
        {
            return when
            {
                isValid -> appConfigData.termsOfUseLink
                else    -> ""
            }
        }

    /**
     * Report Problem Link
     */
    @JvmStatic
    val reportProblemLink: String
        get()
        {
            return when
            {
                isValid -> appConfigData.reportProblemLink
                else    -> ""
            }
        }

    /**
     * Help Page Link
     */
    @JvmStatic
    val helpPageLink: String
        get()
        {
            return when
            {
                isValid -> appConfigData.helpPageLink
                else    -> ""
            }
        }

    /**
     * Subscription Help Page Link
     */
    @JvmStatic
    val subscriptionHelpPageLink: String
        get()
        {
            return when
            {
                isValid -> appConfigData.subscriptionHelpPageLink
                else    -> ""
            }
        }

    /**
     * Apple Manage Subscription Link
     */
    @JvmStatic
    val subscriptionAppleManageLink: String
        get()
        {
            return when
            {
                isValid -> appConfigData.subscriptionAppleManageLink
                else    -> ""
            }
        }

    /**
     * LinkedIn Auth Callback Link
     */
    @Suppress("unused")
    @JvmStatic
    val linkedInCallbackLink: String
        get()
        {
            return when
            {
                isValid -> appConfigData.linkedInCallbackLink
                else    -> ""
            }
        }

    /**
     * External Policy URL
     */
    @Suppress("unused")
    @JvmStatic
    val externalPolicyUrl: String
        get()
        {
            return when
            {
                isValid -> appConfigData.externalPolicyUrl
                else    -> ""
            }
        }

    /**
     * External Policy (Human-Readable) Name
     */
    @Suppress("unused")
    @JvmStatic
    val externalPolicyName: String
        get()
        {
            return when
            {
                isValid -> appConfigData.externalPolicyName
                else    -> ""
            }
        }


    /* Maintenance Message Configuration */

    /**
     * Whether a Maintenance Message URL is available
     */
    @JvmStatic
    val hasMaintenanceMessageUrl: Boolean
        get()
        {
            return maintenanceMessageUrl.isNotBlank()
        }

    /**
     * Maintenance Message URL, falling back to the saved URL when the
     * configuration is not available yet
     */
    @JvmStatic
    val maintenanceMessageUrl: String
        get()
        {
            return when
            {
                isValid                                         -> appConfigData.maintenanceMessageUrl
                // Before the configuration is valid, this returns the URL persisted by the last
                // applyConfigData.
                SharedPrefUtil.contains("pref_maintenance_url") ->
                {
                    Timber.w("Maintenance Message URL was not available yet. Falling back to saved URL...")
                    SharedPrefUtil.getString("pref_maintenance_url")
                }
                else                                            ->
                {
                    Timber.w("Maintenance Message URL was not available!")
                    ""
                }
            }
        }


    /* Boot Messaging */

    @JvmStatic
    val bootMessage: String
        get()
        {
            return when
            {
                isValid -> appConfigData.bootMessage
                else    -> ""
            }
        }


    /* Impression Data Availability */

    @JvmStatic
    @get:JvmName("hasImpressionData")
    val hasImpressionData: Boolean
        get()
        {
            return isValid && !appConfigData.impressionData.isEmpty()
        }

    /**
     * Impression Data
     */
    @JvmStatic
    val impressionData: ImpressionData
        get()
        {
            return when
            {
                isValid -> appConfigData.impressionData
                else    -> ImpressionData()
            }
        }


    /* Analytics */

    /**
     * Whether or not there is an AdWords conversion ID
     */
    @JvmStatic
    @get:JvmName("hasAdWordsCreateNetworkConversionId")
    val hasAdWordsCreateNetworkConversionId: Boolean
        get()
        {
            return isValid && StringUtils.isNotBlank(appConfigData.adWordsCreateNetworkConversionId)
        }

    /**
     * AdWords "Create Network" Conversion ID
     */
    @JvmStatic
    val adWordsCreateNetworkConversionId: String
        get()
        {
            return when
            {
                isValid -> appConfigData.adWordsCreateNetworkConversionId
                else    -> ""
            }
        }

    /**
     * Whether or not there is an AdWords conversion label
     */
    @JvmStatic
    @get:JvmName("hasAdWordsCreateNetworkConversionLabel")
    val hasAdWordsCreateNetworkConversionLabel: Boolean
        get()
        {
            return isValid && StringUtils.isNotBlank(appConfigData.adWordsCreateNetworkConversionLabel)
        }

    /**
     * AdWords "Create Network" Conversion Label
     */
    @JvmStatic
    val adWordsCreateNetworkConversionLabel: String
        get()
        {
            return when
            {
                isValid -> appConfigData.adWordsCreateNetworkConversionLabel
                else    -> ""
            }
        }


    /* Bug Tracking / Problem Reporting */

    @JvmStatic
    @get:JvmName("enableBugReporter")
    val enableBugReporter: Boolean
        get()
        {
            return isValid && appConfigData.enableBugReporter
        }

    @JvmStatic
    val jiraAuthEmail: String
        get()
        {
            return when
            {
                isValid -> appConfigData.jiraAuthEmail
                else    -> ""
            }
        }

    @JvmStatic
    val jiraAuthKey: String
        get()
        {
            return when
            {
                isValid -> appConfigData.jiraAuthKey
                else    -> ""
            }
        }


    /* Device Token Management / Channel Definitions */

    /**
     * Returns the App's "Installation" channel string for Pusher
     *
     * @return channel name, or empty if the configuration is not valid
     */
    @JvmStatic
    val installationChannelName: String
        get()
        {
            return when
            {
                isValid -> appConfigData.installation.channelName
                else    -> ""
            }
        }

    /**
     * Indicates whether or not the current APPLICATION CONFIGURATION
     * contains an instance of the device token.
     *
     * @return true if valid client configuration, device token exists. false otherwise
     */
    @JvmStatic
    @get:JvmName("hasDeviceToken")
    val hasDeviceToken: Boolean
        get()
        {
            // A config that is not valid always reports false, even if a token was set before the
            // reset in fetch.
            return isValid && StringUtils.isNotEmpty(appConfigData.installation.deviceToken)
        }

    /**
     * Device token of the installation in the application configuration.
     *
     * Reads return empty and writes are ignored while the configuration is not valid.
     */
    @JvmStatic
    var deviceToken: String
        get()
        {
            return when
            {
                isValid -> appConfigData.installation.deviceToken
                else    -> ""
            }
        }
        set(token)
        {
            when
            {
                // Writes made before a valid configuration are dropped. applyConfigData replaces
                // the installation object, so the token needs to be set after a fetch.
                isValid ->
                {
                    Timber.d("Setting the device token: $token")
                    appConfigData.installation.deviceToken = token
                }
                else    -> Timber.w("Attempting to set the device token on an invalid application config instance.")
            }
        }


    /* Create Network Flow */

    @JvmStatic
    val isCreateNetworkDisabled: Boolean
        get()
        {
            return isValid && appConfigData.disableCreateNetwork
        }


    /* Zoom Support */

    /**
     * Finds the Application's Zoom SDK Key
     *
     * @return Zoom SDK Key (If Present) or Empty
     */
    @JvmStatic
    val zoomSdkKey: String
        get()
        {
            return when
            {
                isValid -> appConfigData.zoomSdkKey
                else    -> ""
            }
        }

    /**
     * Finds the Application's Zoom SDK Secret
     *
     * @return Zoom SDK Secret (If Present) or Empty
     */
    @JvmStatic
    val zoomSdkSecret: String
        get()
        {
            return when
            {
                isValid -> appConfigData.zoomSdkSecret
                else    -> ""
            }
        }


    /* Countdown */

    @JvmStatic
    val countdownInternalSeconds: Int
        get()
        {
            // This has no isValid check and returns the empty-config default until a fetch
            // succeeds.
            return appConfigData.countdownInternalSeconds
        }

    /* Helper Methods */

    /**
     * Simple Check to See if the User Has Access to a Saved Network
     * @return boolean
     */
    @JvmStatic
    fun hasSavedNetwork(networkId: Long): Boolean
    {
        return savedNetworks.any { it.id == networkId }
    }

    /**
     * Finds a Saved Network by ID
     * @return the saved network, or an empty Community if not found
     */
    @JvmStatic
    fun getSavedNetwork(networkId: Long): Community
    {
        // When nothing matches, this returns Community.empty() instead of null, so callers can
        // compare IDs without a null check.
        return savedNetworks.find { it.id == networkId } ?: Community.empty()
    }

    /**
     * Icon URL for External Event Types (By ID)
     */
    fun getIconUrlForExternalEventType(externalEventType: String): String
    {
        // Missing types map to "". Like the other accessors that do not check isValid, this reads
        // whatever data is loaded.
        return appConfigData.externalEventTypeIcons[externalEventType] ?: ""
    }

    /**
     * Localized Name for External Event Types (By ID)
     */
    fun getNameForExternalEventType(externalEventType: String): String
    {
        return appConfigData.externalEventTypeNames[externalEventType] ?: ""
    }

    /**
     * Sync Calendar Link for User
     */
    fun getSyncCalendarLinkForUser(onlyRSVP: Boolean): String
    {
        // $link$ in the template is replaced with the current user's link: the RSVP-only link when
        // onlyRSVP is true, otherwise the full calendar link. This does not check isValid, so
        // before a fetch the template is empty and the result is "".
        return appConfigData.syncCalendarLinkTemplate.replace("\$link\$", when (onlyRSVP)
                                                                          {
                                                                              true  -> User.current().syncMyCalendarLink
                                                                              false -> User.current().syncCalendarLink
                                                                          })
    }


    /* Configuration Lifecycle */

    /**
     * Saves the provided application token in memory and in the preferences.
     * Empty tokens are ignored.
     *
     * @param token - Nonempty Application token provided by the backend
     */
    @JvmStatic
    fun setupToken(token: String)
    {
        // An empty token is ignored so it can never replace a stored token. Otherwise hasAppToken
        // would turn false while the preference still holds a value.
        if (token.isEmpty())
        {
            Timber.w("An empty application token was provided!")
            return
        }

        Timber.d("Saving Application Token")
        appToken = token
        // The token is persisted so the next launch can try it first through loadPersistedToken
        // instead of creating a new one.
        SharedPrefUtil.putString("pref_app_token", appToken)
    }

    /**
     * Requests remote application configuration data using a valid
     * subscription handler.
     *
     * Application Lifecycle
     * 1. Attempt to fetch / auth application configuration
     * 2. If that fails, request a new application token and assign it
     * 3. Retry the request above
     * 4. If that fails, assume an authentication failure and abort
     *
     * @param handler Subscription handler
     * @param onComplete receives the AppConfigResult of the fetch
     */
    @JvmStatic
    fun fetch(handler: SubscriptionHandler, onComplete: MNConsumer<AppConfigResult>)
    {
        Timber.d("Fetching Application Configuration...")
        // Everything is reset before the request. Until a response is applied, isValid is false
        // and every getter returns its built-in default, not the values from the previous session.
        appConfigData = AppConfigData()
        savedNetworks.clear()
        pendingRequests.clear()

        when
        {
            // A persisted token is loaded into memory here as a side effect. If none exists, the
            // server is asked to create a token along with the configuration.
            loadPersistedToken() ->
            {
                Timber.d("Requesting configuration with token...")
                // State 2 means the fetch is using an existing token, and state 1 means it is
                // creating a new one. The values 100, 200 and 3 are set by the result handlers
                // below. Display names come from AppConfigState.
                setState(2)

                NetworkPresenter.getConfiguration(handler, authorization = AuthUtil.formatBearer(appToken), onSuccess = {

                    onConfigResponse(onComplete, it)

                }, onError = {

                    handleFetchFailure(onComplete, it)

                })
            }
            else                 ->
            {
                Timber.d("Requesting configuration after creating a new token...")
                if (currentState != 3) setState(1)

                NetworkPresenter.createTokenAndGetConfiguration(handler, onSuccess = {

                    onConfigResponse(onComplete, it)

                }, onError = {

                    handleFetchFailure(onComplete, it)

                })
            }
        }
    }

    /**
     * Sets the provided network as the primary network and places it at the top
     * of the user's saved networks array. If the network is not part of the user's
     * networks, it will be added.
     *
     * @param network: The network to set as the primary network.
     */
    @JvmStatic
    fun setPrimaryNetwork(network: Community)
    {
        // The list is only reordered when the network is not already first. Removing by ID before
        // inserting at 0 means the list never holds the network twice. For example, [A, B, C] with
        // B becomes [B, A, C]. The preference is written in every case.
        if (primaryNetwork.id != network.id)
        {
            // If the network was not saved before, nothing is removed and it is simply added at
            // the front. This means the list can grow past maximumNetworks.
            savedNetworks.removeAll { it.id == network.id }
            savedNetworks.add(0, network)
        }

        Timber.d("Setting the primary network: ${network.name} (${network.id})")
        SharedPrefUtil.putLong("pref_current_community_id", network.id)
    }

    /**
     * Late injection of a saved network into the current session.
     * Ignored on single-tenant builds.
     */
    @JvmStatic
    fun injectSavedNetwork(network: Community)
    {
        when
        {
            !Config.supportMultipleCommunities() -> Timber.d("Ignoring Inject Saved Network (Single-Tenant Build)")
            else                                 ->
            {
                Timber.d("Adding Network to Saved Networks List: ${network.name} (${network.id})")
                // No duplicate or limit check is done here. The same network can be added twice,
                // and callers are expected to check isSavedNetworkLimitReached and hasSavedNetwork
                // first.
                savedNetworks.add(network)
            }
        }
    }

    /**
     * Removes network from application's saved list of communities.
     */
    @JvmStatic
    fun removeSavedNetwork(networkId: Long)
    {
        when
        {
            !Config.supportMultipleCommunities() -> Timber.d("Ignoring Remove Saved Network (Single-Tenant Build)")
            else                                 ->
            {
                Timber.d("Removing Network from Saved Networks List: $networkId")
                savedNetworks.removeAll { it.id == networkId }
                // The stored current ID is cleared only when it matches the removed network. The
                // next applyConfigData then falls back to the first saved network.
                if (networkId == SharedPrefUtil.getLong("pref_current_community_id"))
                {
                    Timber.d("Removed network was the saved current community ID. Removing...")
                    SharedPrefUtil.removeValue("pref_current_community_id")
                }
            }
        }
    }

    /**
     * Checks to see if there is a membership request pending for a Network ID
     */
    @JvmStatic
    fun hasPendingAccessRequest(networkId: Long) = pendingRequests.contains(networkId)

    /**
     * Removing a network from the app configuration's pending requests.
     */
    @JvmStatic
    fun removePendingAccessRequest(networkId: Long)
    {
        Timber.d("Removing Pending Access Request for Network ID: $networkId")
        pendingRequests.remove(networkId)
    }

    /**
     * Sends a request for access to the provided Network ID.
     */
    @JvmStatic
    fun requestAccess(handler: SubscriptionHandler, networkId: Long, userCredentials: UserCredentials, onSuccess: MNAction, onError: MNConsumer<CommandError>)
    {
        Timber.d("Sending request for access for network ID $networkId")
        NetworkPresenter.sendRequestAccess(handler, networkId, userCredentials, onSuccess = {

            Timber.d("Request for access submitted.")
            if (!pendingRequests.contains(networkId)) pendingRequests.add(networkId)
            MNCallback.safeInvoke(onSuccess)

        }, onError = {

            Timber.w("Failed to request access: ${it.message}")
            MNCallback.safeInvoke(onError, it)

        })
    }

    /**
     * Sends a Network Email request for the provided identity
     */
    @Suppress("unused")
    @JvmStatic
    fun requestNetworkList(handler: SubscriptionHandler, email: String, onSuccess: MNAction, onError: MNConsumer<CommandError>)
    {
        Timber.d("Requesting Email of Joined Networks for $email")
        NetworkPresenter.requestNetworkListEmail(handler, email, onSuccess = {

            Timber.d("Successfully requested network list email.")
            MNCallback.safeInvoke(onSuccess)

        }, onError = {

            Timber.e("Failed to request network list email: ${it.message}")
            MNCallback.safeInvoke(onError, it)

        })
    }

    /**
     * Submits the device token to the environment's installation endpoint.
     * Requires an application token, either in memory or persisted.
     *
     * @param token Device token
     * @param onSuccess MNAction -> Unit
     * @param onError MNConsumer -> CommandError
     */
    @JvmStatic
    fun updateDeviceToken(token: String, onSuccess: MNAction, onError: MNConsumer<CommandError>)
    {
        when
        {
            // The in-memory token is checked first. The persisted one is loaded only when memory
            // is empty, which is what lets this run before fetch.
            hasAppToken || loadPersistedToken() ->
            {
                Timber.d("Updating Device Token $token")
                // The success callback stores the token through the deviceToken setter. That
                // setter ignores the write while the configuration is not valid, so the server can
                // accept a token that is not kept locally.
                NetworkPresenter.updateDeviceToken(null, token, onSuccess = {
                    Timber.d("Successfully updated the device token")
                    deviceToken = token
                    MNCallback.safeInvoke(onSuccess)
                }, onError = {
                    Timber.w("Failed to update installation with device token: ${it.message}")
                    MNCallback.safeInvoke(onError, it)
                })
            }
            else                                ->
            {
                Timber.w("Application token had not been set up yet. Skipping device token update.")
                // A missing application token is reported through onError, so callers always get
                // exactly one callback.
                MNCallback.safeInvoke(onError, CommandError.badApplicationState())
            }
        }
    }

    /**
     * Creates the private Realtime Installation channel, registers an
     * InstallationEvent listener wrapping the callback on it, and registers
     * the channel with Pusher.
     */
    @JvmStatic
    fun registerInstallationChannel(callback: MNAction)
    {
        // The name comes from installationChannelName, which is empty until the configuration is
        // valid. Register only after a successful fetch.
        installationChannel = RealtimeChannel
            .createPrivate(installationChannelName, false)
            .also {
                it.registerEventListener(InstallationEvent(callback))
                Realtime.register(it)
            }
    }

    /**
     *  Unregisters the Realtime Installation channel and object from Pusher.
     */
    @JvmStatic
    fun unregisterInstallationChannel()
    {
        installationChannel?.unregisterChannel()
        // The reference is dropped after unregistering, so calling this twice, or before
        // registering, does nothing.
        installationChannel = null
    }

    /**
     * Current Fetch State
     *
     * @return int (see AppConfigState)
     */
    @JvmStatic
    var currentState: Int = 0
        private set

    /**
     * Sets the application state to the provided value.
     */
    private fun setState(state: Int)
    {
        // The log runs before the assignment so it shows both the old and the new state.
        Timber.d("State Change: [${AppConfigState.getDisplayString(currentState)}] --> [${AppConfigState.getDisplayString(state)}]")
        currentState = state
    }

    /**
     * Loads the existing application preference for application token.
     *
     * @return true if loaded, false if not loaded
     */
    private fun loadPersistedToken(): Boolean
    {
        // The preference is only read into appToken when it exists. If it does not, appToken keeps
        // its current value, which may be a token already set in memory.
        return when (val contains = SharedPrefUtil.contains("pref_app_token"))
        {
            true  ->
            {
                appToken = SharedPrefUtil.getString("pref_app_token")
                Timber.d("Read application token from preferences")
                contains
            }
            false ->
            {
                Timber.d("No persisted application token found.")
                contains
            }
        }
    }


    /* AppConfig Storage / Cleanup */

    /**
     *  Clears all locally stored application tokens.
     */
    private fun clearAppToken()
    {
        Timber.d("Clearing App Token")
        appToken = ""
        SharedPrefUtil.removeValue("pref_app_token")
    }


    /**
     * Applies a successfully fetched configuration and reports the result
     * back to the requesting callback: empty configuration, missing network
     * (single-tenant builds only), required upgrade, or success.
     */
    private fun onConfigResponse(consumer: MNConsumer<AppConfigResult>, data: AppConfigData?)
    {
        Timber.d("Fetch Request Successful...")
        when
        {
            // A null or empty payload is reported as a result and is never applied. appConfigData
            // stays as the empty instance set by fetch, so isValid remains false.
            data == null || data.isEmpty() ->
            {
                Timber.e("Server returned a malformed app configuration object!")
                Analytics.sendServerLog("empty_app_config", "App Config Empty. Stack: ${DebugHelper.stackTrace}")
                setState(200)

                MNCallback.safeInvoke(consumer, AppConfigResult.emptyConfiguration())
            }
            else                         ->
            {
                // The data is applied before the checks below. So even when the result is
                // missingNetwork or upgradeRequired, the configuration is already in place and
                // isValid is true.
                applyConfigData(data)

                // No networks returned
                when
                {
                    // Only single-tenant builds need a network from the server. Multi-tenant
                    // builds may start with no saved networks.
                    data.communityDataList.isEmpty() && !Config.supportMultipleCommunities() ->
                    {
                        Timber.e("Server did not return any networks for the single-tenant app configuration object!")
                        Analytics.sendServerLog("empty_app_config", "App Config Empty. Stack: ${DebugHelper.stackTrace}")
                        setState(200)
                        MNCallback.safeInvoke(consumer, AppConfigResult.missingNetwork())
                    }
                    // The missing-network check runs first, so a single-tenant build with no
                    // networks reports missingNetwork even when forceUpgrade is also set.
                    data.forceUpgrade                                                        ->
                    {
                        Timber.w("Server has set the force upgrade flag. Client must be upgraded to a newer version.")
                        setState(200)
                        MNCallback.safeInvoke(consumer, AppConfigResult.upgradeRequired())
                    }
                    else                                                                     ->
                    {
                        setState(100)
                        MNCallback.safeInvoke(consumer, AppConfigResult.success())
                    }
                }

            }
        }
    }

    /**
     * Handles a failed fetch and formats the result for broadcast back to
     * the requesting handler callback.
     */
    private fun handleFetchFailure(consumer: MNConsumer<AppConfigResult>, commandError: CommandError)
    {
        Timber.d("Fetch Failed (HTTP ${commandError.status}: ${commandError.message}")
        when
        {
            // 401, 403 and 498 are treated as a rejected application token. The first rejection
            // clears the token and retries once; a rejection while already in state 3 ends the
            // fetch, so the retry cannot loop.
            commandError.status == 401 || commandError.status == 403 || commandError.status == 498 ->
            {
                when
                {
                    // State 3 is set only just before the retry below. Seeing it here means the
                    // freshly created token was rejected too.
                    currentState == 3 ->
                    {
                        Timber.e("Re-fetch failed. Aborting fetch.")
                        clearAppToken()
                        setState(200)
                        MNCallback.safeInvoke(consumer, AppConfigResult.authenticationFailure(commandError))
                    }
                    else              ->
                    {
                        Timber.w("Application token rejected. Requesting new token and retrying...")
                        // The token must be cleared before calling fetch again. Otherwise
                        // loadPersistedToken would find the rejected token, and the retry would
                        // send it a second time instead of creating a new one.
                        clearAppToken()

                        // Attempt to sign in with a re-generated token
                        setState(3)

                        // The retry passes the current fragment as the subscription handler, not
                        // the handler given to the first fetch. fetch keeps state 3 while it
                        // creates the new token, so the check above sees it on a second
                        // rejection. This branch therefore sets state 3 before calling fetch.
                        // Keep the order of clearAppToken, setState and fetch as it is.
                        fetch(FragmentNavigator.getCurrentFragment(), consumer)
                    }
                }
            }
            // Anything that is not an auth rejection and not code 5 falls through to
            // generalFailure. None of these paths retry.
            commandError.isCode(5)                                                                 ->
            {
                Timber.e("Connection Failure. Aborting fetch.")
                setState(200)
                MNCallback.safeInvoke(consumer, AppConfigResult.connectionFailure(commandError))
            }
            else                                                                                   ->
            {
                Timber.e("General Failure. Aborting fetch.")
                setState(200)
                MNCallback.safeInvoke(consumer, AppConfigResult.generalFailure(commandError))
            }
        }
    }

    /**
     * Sets up the comprehensive object to represent the appConfigData
     * returned from the fetch.
     */
    private fun applyConfigData(config: AppConfigData)
    {
        // Assigning appConfigData first makes isValid true. The getters used below, such as
        // primaryNetwork, depend on it.
        appConfigData = config

        // Setting Server Time
        Timber.d("Setting Server Time: ${appConfigData.serverTime}")
        TimeKeeper.getInstance().setServerTime(appConfigData.serverTime)

        // Maintenance message URL
        Timber.d("Saving Maintenance URL: ${appConfigData.maintenanceMessageUrl}")
        // The URL is persisted so maintenanceMessageUrl has something to return on a later launch
        // before any configuration is fetched.
        SharedPrefUtil.putString("pref_maintenance_url", appConfigData.maintenanceMessageUrl)

        // Pending invites / Restrictions
        Timber.d("Setting ${appConfigData.pendingInviteRequestNetworkIds.size} Pending Invites")
        // Pending requests are replaced entirely by the server list, not merged. IDs are widened
        // to Long so they match the networkId parameters.
        pendingRequests = appConfigData.pendingInviteRequestNetworkIds.map { it.toLong() }.toMutableList()

        // Set the communities
        Timber.d("Setting ${appConfigData.communityDataList.size} Saved Networks")
        savedNetworks = appConfigData.communityDataList.map { Community.from(it) }.toMutableList()

        // Determine the current Community. We do this by checking local storage for the current network ID.
        var currentNetworkId = SharedPrefUtil.getId("pref_current_community_id")
        // A stored network ID that is no longer among the saved networks is discarded. -1 marks
        // that no stored ID exists, so the first saved network becomes primary.
        if (currentNetworkId != -1L && !hasSavedNetwork(currentNetworkId))
        {
            Timber.w("Saved current network ID was stale. Removing ID: $currentNetworkId")
            SharedPrefUtil.removeValue("pref_current_community_id")
            currentNetworkId = -1L
        }

        when
        {
            savedNetworks.isNotEmpty() ->
            {
                when
                {
                    // Not found in storage: use the first saved network
                    currentNetworkId == -1L               ->
                    {
                        // This logs primaryNetwork before it is set. It already equals
                        // savedNetworks.first() here, so the logged ID is the one being made
                        // primary.
                        Timber.d("Setting the first saved network ${primaryNetwork.id} as the primary network")
                        setPrimaryNetwork(savedNetworks.first())
                    }

                    // Stored network is not the current primary network
                    currentNetworkId != primaryNetwork.id ->
                    {
                        Timber.d("Saved network not the primary network. Setting saved network as primary network...")
                        // hasSavedNetwork passed above, so getSavedNetwork finds a real network
                        // here and not Community.empty(). setPrimaryNetwork then moves it to index
                        // 0.
                        setPrimaryNetwork(getSavedNetwork(currentNetworkId))
                    }

                    // Valid current network
                    else                                  ->
                    {
                        Timber.d("Primary Network Identified: ${primaryNetwork.name} (${primaryNetwork.id})")
                    }
                }
            }
            else                       -> Timber.d("No saved networks available to mark as primary network.")
        }
    }
}
