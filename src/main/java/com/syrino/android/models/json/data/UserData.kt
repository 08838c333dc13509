/*
 * Gson model of the signed-in user's account state. It extends `PersonThinData` with counters,
 * flags, subscription and purchase records, and id lists for content the user cheered, commented
 * on, followed, blacklisted, joined or hosts. It also holds RSVP maps, notification settings and
 * calendar links. Every field starts with a neutral default: false, zero, an empty string or an
 * empty collection. The class defines no methods, so all of its behaviour, including `isEmpty`,
 * comes from the superclass.
 */
package com.syrino.android.models.json.data

import com.google.gson.annotations.SerializedName

class UserData : PersonThinData() {
    @JvmField @SerializedName("greeting_popup_delay") var greetingPopupDelay: Long = 0
    @JvmField @SerializedName("greeting_popup_url") var greetingPopupUrl: String = ""
    @JvmField @SerializedName("unread_notification_count") var unreadNotificationCount: Int = 0
    /**
     * The JSON key names the network's unread messages, but the field is read as the unread chat
     * count.
     */
    @JvmField @SerializedName("network_unread_message_count") var unreadChatCount: Int = 0
    @JvmField @SerializedName("channel_name") var channelName: String = ""
    @JvmField @SerializedName("latitude") var latitude: Double = 0.0
    @JvmField @SerializedName("longitude") var longitude: Double = 0.0
    @JvmField @SerializedName("is_blacklisted") var isBlacklisted : Boolean = false
    /**
     * The "account_removed" and "account_banned" keys become the `isRemoved` and `isBanned` flags.
     */
    @JvmField @SerializedName("account_removed") var isRemoved: Boolean = false
    @JvmField @SerializedName("account_banned") var isBanned: Boolean = false
    @JvmField @SerializedName("email") var email: String = ""
    @JvmField @SerializedName("introduction") var introduction: IntroductionData = IntroductionData()
    @JvmField @SerializedName("is_member") var isMember: Boolean = false
    @JvmField @SerializedName("time_zone") var timeZone: String = ""
    @JvmField @SerializedName("sso_profile_url") var ssoProfileUrl: String = ""
    @SerializedName("ambassador_new_level_reached") var newAmbassadorLevelReached: Boolean = false
    @JvmField @SerializedName("referral_count") var referralCount: Int = 0
    @JvmField @SerializedName("has_unseen_events") var hasUnseenEvents: Boolean = false
    @JvmField @SerializedName("can_create_live_spaces") var canCreateLiveSpaces: Boolean = false
    @JvmField @SerializedName("follower_count") var followersCount: Int = 0
    @JvmField @SerializedName("following_count") var followingCount: Int = 0


    // Ambassadorship
    @JvmField @SerializedName("referral_link") var referralLink = ""
    @SerializedName("ambassador_level_id") var ambassadorLevelId = 0
    @JvmField @SerializedName("ambassador_status_message") var ambassadorStatusMessage = ""
    @JvmField @SerializedName("ambassador_host_message") var ambassadorHostMessage = ""
    @JvmField @SerializedName("ambassador_congratulation_message") var ambassadorCongratsMessage = ""

    @JvmField @SerializedName("prompt_for_review") var promptForReview: Boolean = false
    /**
     * Stored as the raw string from JSON; this class does not parse dates.
     */
    @JvmField @SerializedName("canceling_network_subscription_end_date") var cancelingNetworkSubscriptionEndDate: String = ""
    @JvmField @SerializedName("has_active_apple_subscription") var hasActiveAppleSubscription: Boolean = false
    @SerializedName("has_payments_past_due_subscription") var hasPastDueSubscription: Boolean = false
    /**
     * The purchase, subscription and past-due lists hold numeric space or bundle ids. Each is a
     * `MutableList`, so callers can update membership in place.
     */
    @JvmField @SerializedName("purchased_space_ids") var purchasedSpaceIds: MutableList<Long> = mutableListOf()
    @JvmField @SerializedName("subscribed_space_ids") var subscribedSpaceIds: MutableList<Long> = mutableListOf()
    @JvmField @SerializedName("subscribed_free_space_ids") var subscribedFreeSpaceIds: MutableList<Long> = mutableListOf()
    @JvmField @SerializedName("past_due_space_ids") var pastDueSpaceIds: MutableList<Long> = mutableListOf()
    @JvmField @SerializedName("purchased_bundle_ids") var purchasedBundleIds: MutableList<Long> = mutableListOf()
    @JvmField @SerializedName("subscribed_bundle_ids") var subscribedBundleIds: MutableList<Long> = mutableListOf()
    @JvmField @SerializedName("previously_bought_bundle_ids") var previouslyBoughtBundleIds: MutableList<Long> = mutableListOf()
    @JvmField @SerializedName("has_canceling_network_subscription") var hasCancelingNetworkSubscription: Boolean = false
    @JvmField @SerializedName("has_ongoing_subscription") var hasOngoingSubscription: Boolean = false
    @SerializedName("next_past_due_subscription_platform") var nextPastDueSubscriptionPlatform: String = ""

    @SerializedName("needs_payment_authorization") var needsPaymentAuthorization: Boolean = false
    @JvmField @SerializedName("needs_to_pay") var needsToPay: Boolean = false
    @JvmField @SerializedName("cheered_post_ids") var cheeredPostIds: MutableList<Long> = mutableListOf()
    @JvmField @SerializedName("cheered_comment_ids") var cheeredCommentIds: MutableList<Long> = mutableListOf()
    @JvmField @SerializedName("commented_post_ids") var commentedPostIds: MutableList<Long> = mutableListOf()
    @JvmField @SerializedName("replied_comment_ids") var repliedCommentIds: MutableList<Long> = mutableListOf()
    /**
     * Unlike the neighbouring id lists, the elements here are `UserPollData` objects, not numbers.
     * The list is also typed as read-only.
     */
    @JvmField @SerializedName("answered_post_ids") var answeredPostIds: List<UserPollData> = mutableListOf()

    @JvmField @SerializedName("followed_member_ids") var followedMemberIds: MutableList<Long> = mutableListOf()
    @JvmField @SerializedName("blacklisted_member_ids") var blacklistedMemberIds: MutableList<Long> = mutableListOf()

    @JvmField @SerializedName("followed_topic_ids") var followedTopicIds: MutableList<Long> = mutableListOf()
    @JvmField @SerializedName("blacklisted_topic_ids") var blacklistedTopicIds: MutableList<Long> = mutableListOf()

    @JvmField @SerializedName("circle_ids") var joinedCirclesIds: MutableList<Long> = mutableListOf()
    @JvmField @SerializedName("host_circle_ids") var hostCircleIds: MutableList<Long> = mutableListOf()

    @JvmField @SerializedName("course_ids") var joinedCoursesIds: MutableList<Long> = mutableListOf()
    @JvmField @SerializedName("host_course_ids") var hostCourseIds: MutableList<Long> = mutableListOf()

    /**
     * JSON object keys are strings, so Gson converts each key to a Long event id here. The
     * instance map keeps its keys as strings.
     */
    @JvmField @SerializedName("rsvps_by_event_ids") var rsvpsMap: MutableMap<Long, String> = mutableMapOf()
    @JvmField @SerializedName("rsvps_by_instance_ids") var rsvpsInstanceMap: MutableMap<String, String> = mutableMapOf()
    /**
     * Feed ids are strings, unlike the numeric ids in the other lists.
     */
    @JvmField @SerializedName("last_seen_feed_ids") var lastSeenFeedIds: List<String> = listOf()
    @JvmField @SerializedName("blacklisted_by_post_id") var blacklistedPostsMap: MutableMap<Long, String> = mutableMapOf()

    @JvmField @SerializedName("saved_post_ids") var savedPostIds: List<Long> = listOf()
    @JvmField @SerializedName("notification_delivery") var notificationDeliverySettings: MutableList<NotificationDeliveryData> = mutableListOf()
    @JvmField @SerializedName("notification_settings") var notificationSettings: MutableList<NotificationSettingsData> = mutableListOf()
    /**
     * The acceptance times for the member and host privacy terms are kept as raw strings.
     */
    @JvmField @SerializedName("privacy_for_members_accepted_at") var privacyMemberAcceptedAt : String = ""
    @JvmField @SerializedName("privacy_for_hosts_accepted_at") var privacyHostAcceptedAt : String = ""
    @JvmField @SerializedName("sync_calendar_link") var syncCalendarLink = ""
    @JvmField @SerializedName("sync_my_calendar_link") var syncMyCalendarLink = ""
    /**
     * The "user_token" key fills `newUserToken`.
     */
    @JvmField @SerializedName("user_token") var newUserToken = ""
}
