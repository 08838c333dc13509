/*
 * Gson-mapped set of server feature flags. Many of them come in pairs: a feature key plus a
 * member_..._creation key. Each property keeps its Kotlin default when its key is missing from the
 * JSON.
 */
package com.syrino.android.models.json.data

import com.google.gson.annotations.SerializedName

class EnabledFeaturesData : JsonData() {
    @JvmField
    @SerializedName("advanced_branding")
    var advancedBranding: Boolean = false

    @JvmField
    @SerializedName("ambassador")
    var ambassador: Boolean = false

    @JvmField
    @SerializedName("articles")
    var articles: Boolean = false

    /**
     * The property name and the JSON key differ in word order, so lookups go by the SerializedName
     * value, not the field name. The same holds for the other member creation flags.
     */
    @JvmField
    @SerializedName("member_article_creation")
    var articlesMemberCreation: Boolean = false

    @JvmField
    @SerializedName("circles")
    var circles: Boolean = false

    @JvmField
    @SerializedName("member_circle_creation")
    var circlesMemberCreation: Boolean = false

    @JvmField
    @SerializedName("content_preview")
    var contentPreview: Boolean = false

    @JvmField
    @SerializedName("conversation_muting")
    var conversationMuting: Boolean = false

    @JvmField
    @SerializedName("courses")
    var courses: Boolean = false

    @JvmField
    @SerializedName("member_course_creation")
    var coursesMemberCreation: Boolean = false

    @JvmField
    @SerializedName("events")
    var events: Boolean = false

    @JvmField
    @SerializedName("member_event_creation")
    var eventsMemberCreation: Boolean = false

    @JvmField
    @SerializedName("force_strict_privacy")
    var forceStrictPrivacy: Boolean = false

    @JvmField
    @SerializedName("group_chat")
    var groupChat: Boolean = false

    /**
     * The JSON key live_space is singular while the property is plural.
     */
    @JvmField
    @SerializedName("live_space")
    var liveSpaces: Boolean = false

    @JvmField
    @SerializedName("location")
    var location: Boolean = false

    @JvmField
    @SerializedName("member_invites")
    var memberInvites: Boolean = false

    @JvmField
    @SerializedName("polls")
    var polls: Boolean = false

    @JvmField
    @SerializedName("member_poll_creation")
    var pollsMemberCreation: Boolean = false

    @JvmField
    @SerializedName("posts")
    var posts: Boolean = false

    @JvmField
    @SerializedName("member_post_creation")
    var postsMemberCreation: Boolean = false

    /**
     * The JSON key carries an android_ prefix that the property name drops.
     */
    @JvmField
    @SerializedName("android_read_only_digital_plans")
    var readOnlyDigitalPlans: Boolean = false

    @JvmField
    @SerializedName("require_member_billing_address")
    var requireMemberBillingAddress: Boolean = false

    @JvmField
    @SerializedName("segments")
    var segments: Boolean = false

    @JvmField
    @SerializedName("tax_enabled")
    var taxEnabled: Boolean = false

    @JvmField
    @SerializedName("tax_inclusive")
    var taxInclusive: Boolean = false

    @JvmField
    @SerializedName("topics")
    var topics: Boolean = false

    /**
     * This is the only flag that defaults to true, so a missing feed key leaves the feed on while
     * every other feature stays off.
     */
    @JvmField
    @SerializedName("feed")
    var feed: Boolean = true

    /**
     * Always false, so a parsed object never counts as empty, even when every key was missing.
     */
    override fun isEmpty(): Boolean =
        false
}
