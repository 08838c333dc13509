/*
 * Holds the app-wide settings the server sends as JSON, which Gson maps key by key onto the
 * mutable properties through @SerializedName. Every property starts from an initializer, mostly a
 * companion constant. Because the class has a no-argument constructor, Gson runs those
 * initializers before filling fields, so any key missing from the payload keeps its default. The
 * companion object is the one place those fallback values live.
 */
package com.syrino.android.models.json.data

import com.google.gson.annotations.SerializedName
import com.syrino.android.models.json.data.space.CommunityData

class AppConfigData : JsonData() {

    @SerializedName("server_time")
    var serverTime: String = ""

    @SerializedName("analytics_key")
    var analyticsKey: String = ""

    @SerializedName("zoom_sdk_key")
    var zoomSdkKey: String = ""

    @SerializedName("zoom_sdk_secret")
    var zoomSdkSecret: String = ""

    /**
     * Upper bounds on post title and body length, as character counts; 150 and 20000 apply until
     * the server overrides them.
     */
    @SerializedName("max_post_title_length")
    var maximumPostTitleLength: Int = DEFAULT_MAX_POST_TITLE_LENGTH

    @SerializedName("max_post_text_length")
    var maximumPostTextLength: Int = DEFAULT_MAX_POST_TEXT_LENGTH

    /**
     * The type is inferred as Int from the constant, as with the other properties below that omit
     * a declared type.
     */
    @SerializedName("min_password_length")
    var minimumPasswordLength = DEFAULT_MIN_PASSWORD_LENGTH

    @SerializedName("app_download_link")
    var appDownloadLink: String = ""

    @SerializedName("privacy_policy_link")
    var privacyPolicyLink: String = ""

    @SerializedName("terms_of_use_link")
    var termsOfUseLink: String = ""

    @SerializedName("report_problem_link")
    var reportProblemLink: String = ""

    @SerializedName("help_page_link")
    var helpPageLink: String = ""

    @SerializedName("subscription_help_page_link")
    var subscriptionHelpPageLink: String = ""

    @SerializedName("subscription_apple_manage_link")
    var subscriptionAppleManageLink: String = ""

    @SerializedName("linkedin_callback_link")
    var linkedInCallbackLink: String = ""

    @SerializedName("external_policy_url")
    var externalPolicyUrl: String = ""

    @SerializedName("external_policy_name")
    var externalPolicyName: String = ""

    @SerializedName("maintenance_message_url")
    var maintenanceMessageUrl: String = ""

    @JvmField
    @SerializedName("universal_event_link")
    var universalEventLink: String = ""

    @SerializedName("boot_message")
    var bootMessage: String = ""

    @SerializedName("max_networks")
    var maximumNetworks: Int = DEFAULT_MAX_NETWORKS

    /**
     * The default is a mutable list, but the declared type is read-only List, so callers can
     * replace the list yet cannot add to it through this property.
     */
    @SerializedName("networks")
    var communityDataList: List<CommunityData> = mutableListOf()

    /**
     * When the payload omits this key, every instance points at the same companion array, so
     * writing into its elements changes the default for all of them; assign a new array instead.
     */
    @SerializedName("supported_image_types")
    var supportedImageTypes: Array<String> = DEFAULT_SUPPORTED_IMAGE_TYPES

    /**
     * Bounds on the crop aspect ratio: 0.75 is 3:4 and 2.3333333 is close to 7:3.
     */
    @SerializedName("min_main_image_aspect_ratio")
    var minimumImageCroppingAspectRatio: Float = 0.75F

    @SerializedName("max_main_image_aspect_ratio")
    var maximumImageCroppingAspectRatio: Float = 2.3333333F

    @SerializedName("comment_page_size")
    var commentPageSize: Int = DEFAULT_COMMENT_PAGE_SIZE

    @SerializedName("comment_reply_page_size")
    var replyPageSize: Int = DEFAULT_REPLY_PAGE_SIZE

    @SerializedName("message_page_size")
    var chatPageSize: Int = DEFAULT_CHAT_PAGE_SIZE

    /**
     * Both this and the next value are in seconds; their defaults are 120 and 86400.
     */
    @SerializedName("message_set_gap_seconds")
    var chatSetGapSeconds: Int = DEFAULT_CHAT_GAP_SECONDS

    @SerializedName("message_date_separator_gap_seconds")
    var chatSeparatorSeconds: Int = DEFAULT_CHAT_SEPARATOR_SECONDS

    @SerializedName("max_message_length")
    var maxMessageLength: Int = DEFAULT_MAX_MESSAGE_LENGTH

    @SerializedName("max_group_conversation_members")
    var maxGroupConversationMembers: Int = DEFAULT_MAX_GROUP_CONVERSATION_MEMBERS

    @SerializedName("conversation_page_size")
    var conversationPageSize: Int = DEFAULT_CONVERSATION_PAGE_SIZE

    /**
     * The ids are Long, and the list stays empty when the key is absent.
     */
    @SerializedName("pending_invite_request_network_ids")
    var pendingInviteRequestNetworkIds: MutableList<Long> = mutableListOf()

    /**
     * Measured in minutes, unlike the second-based values around it; the default of 1440 equals 24
     * hours.
     */
    @SerializedName("feed_stale_interval_minutes")
    var feedStaleIntervalMinutes: Int = DEFAULT_STALE_FEED_INTERVAL

    @SerializedName("new_activity_throttle_seconds")
    var newActivityThrottleSeconds: Int = DEFAULT_THROTTLE_NEW_ACTIVITY

    @SerializedName("link_toast_timeout_seconds")
    var linkToastTimeoutSeconds: Int = DEFAULT_LINK_TOAST_TIMEOUT

    @SerializedName("live_event_check_throttle_seconds")
    var liveEventCheckThrottleSeconds: Int = DEFAULT_LIVE_EVENT_CHECK_THROTTLE

    @SerializedName("past_due_reminder_seconds")
    var pastDueReminderSeconds = DEFAULT_PAST_DUE_REMINDER

    /**
     * Widened to Long so the byte count can go past the Int range; the default is 25 * 1024 * 1024
     * = 26214400 bytes.
     */
    @SerializedName("max_file_upload_size")
    var maximumFileSize = DEFAULT_FILE_MAX_SIZE.toLong()

    /**
     * A display string that is not derived from maximumFileSize, so a server value for one key
     * leaves the other unchanged.
     */
    @SerializedName("max_file_upload_human_size")
    var maximumFileSizeHuman = DEFAULT_FILE_MAX_SIZE_HUMAN

    @SerializedName("force_upgrade")
    var forceUpgrade = false

    @SerializedName("post_detail_css")
    var postDetailCss = ""

    @SerializedName("post_detail_css_override")
    var postDetailCssOverride = ""

    @SerializedName("use_strict_privacy")
    var useStrictPrivacy = false

    @SerializedName("android_package_name")
    var androidPackageName = ""

    /**
     * Nested objects default to fresh instances, so each AppConfigData has its own and neither is
     * null before parsing.
     */
    @SerializedName("impression")
    var impressionData = ImpressionData()

    @SerializedName("installation")
    var installation: InstallationData = InstallationData()

    @SerializedName("adwords_create_network_conversion_id")
    var adWordsCreateNetworkConversionId = ""

    @SerializedName("adwords_create_network_conversion_label")
    var adWordsCreateNetworkConversionLabel = ""

    @SerializedName("disable_create_network")
    var disableCreateNetwork = false

    @JvmField
    @SerializedName("android_sync_calendar_link_template")
    var syncCalendarLinkTemplate = ""

    /**
     * Starts as an empty HashMap owned by this instance; Gson fills it from a JSON object of
     * string keys to string values, as it does for the names map below.
     */
    @JvmField
    @SerializedName("external_event_type_icons")
    var externalEventTypeIcons = hashMapOf<String, String>()

    @JvmField
    @SerializedName("external_event_type_names")
    var externalEventTypeNames = hashMapOf<String, String>()

    @JvmField
    @SerializedName("event_live_advance_seconds")
    var eventLiveAdvanceSeconds = DEFAULT_EVENT_LIVE_ADVANCE

    @SerializedName("max_personal_links")
    var maxPersonalLinks: Int = DEFAULT_MAX_PERSONAL_LINKS

    @JvmField
    @SerializedName("max_announcement_length")
    var maximumAnnouncementLength = DEFAULT_MAX_ANNOUNCEMENT_LENGTH

    /**
     * Defaults to 0 with no companion constant, unlike most settings here.
     */
    @SerializedName("video_progress_frequency_seconds")
    var videoProgressFrequency = 0

    @SerializedName("enable_bug_reporter")
    var enableBugReporter = false

    @SerializedName("jira_reporter_email")
    var jiraAuthEmail = ""

    @SerializedName("jira_reporter_key")
    var jiraAuthKey = ""

    @SerializedName("live_broadcast_countdown_internal_seconds")
    var countdownInternalSeconds = DEFAULT_LIVE_BROADCAST_COUNTDOWN_INTERNAL_SECONDS

    /**
     * Only server_time decides emptiness, so an object built from a payload without that key
     * reports empty whatever the other keys hold.
     */
    override fun isEmpty() = serverTime.isEmpty()

    companion object {
        const val DEFAULT_MAX_POST_TITLE_LENGTH = 150
        const val DEFAULT_MAX_POST_TEXT_LENGTH = 20000
        const val DEFAULT_MAX_NETWORKS = 20
        const val DEFAULT_MIN_PASSWORD_LENGTH = 6
        const val DEFAULT_COMMENT_PAGE_SIZE = 5
        const val DEFAULT_REPLY_PAGE_SIZE = 5
        // In minutes, matching feedStaleIntervalMinutes: 1440 = 24 * 60.
        const val DEFAULT_STALE_FEED_INTERVAL = 1440
        const val DEFAULT_THROTTLE_NEW_ACTIVITY = 60
        const val DEFAULT_LINK_TOAST_TIMEOUT = 7
        const val DEFAULT_LIVE_EVENT_CHECK_THROTTLE = 30
        // 2 * 60 * 60 = 7200 seconds.
        const val DEFAULT_PAST_DUE_REMINDER = 2 * 60 * 60
        const val DEFAULT_FILE_MAX_SIZE_HUMAN = "25MB"
        // 25 * 1024 * 1024 = 26214400, an Int that maximumFileSize widens to Long; keep it in step
        // with the "25MB" text above by hand.
        const val DEFAULT_FILE_MAX_SIZE = 25 * 1024 * 1024
        const val DEFAULT_CHAT_PAGE_SIZE = 25
        const val DEFAULT_CHAT_GAP_SECONDS = 2 * 60 // 2 minutes
        const val DEFAULT_CHAT_SEPARATOR_SECONDS = 60 * 60 * 24 // 1 day
        const val DEFAULT_CONVERSATION_PAGE_SIZE = 25
        const val DEFAULT_MAX_MESSAGE_LENGTH = 2000
        const val DEFAULT_MAX_GROUP_CONVERSATION_MEMBERS = 8
        const val DEFAULT_MAX_PERSONAL_LINKS = 10
        const val DEFAULT_MAX_ANNOUNCEMENT_LENGTH = 1000

        const val DEFAULT_EVENT_LIVE_ADVANCE = 0

        const val DEFAULT_LIVE_BROADCAST_COUNTDOWN_INTERNAL_SECONDS = 4

        // Not const because arrays cannot be compile-time constants; this is one shared instance.
        val DEFAULT_SUPPORTED_IMAGE_TYPES = arrayOf(
            "image/jpg", "image/jpeg", "image/pjpeg", "image/png", "image/webp", "image/gif"
        )
    }
}
