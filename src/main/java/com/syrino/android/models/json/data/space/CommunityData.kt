/*
 * Gson model of a network. It extends OwnableSpaceData with the network-wide settings. Every
 * nested object and list starts as an empty instance, so readers get a non-null default when the
 * key is absent from the JSON. String fields start empty for the same reason. Fields are grouped
 * as sign-in, silo names, properties, realtime channel names, and web UI links.
 */
package com.syrino.android.models.json.data.space

import com.google.gson.annotations.SerializedName
import com.syrino.android.models.json.data.AmbassadorProgramData
import com.syrino.android.models.json.data.SSOData
import com.syrino.android.models.json.data.SiloData
import com.syrino.android.models.json.data.webui.InAppDomainData

/**
 * The network itself. On top of the ownable space fields it carries the network-wide settings:
 * sign-in (SSO), silo names, the ambassador program, realtime channels, and the web UI links the
 * app opens for creating and editing content.
 */
class CommunityData : OwnableSpaceData() {
    // Sign in
    @JvmField @SerializedName("sso_enabled") var ssoEnabled: Boolean = false

    /**
     * Read together with ssoEnabled. The empty default keeps reads non-null when SSO is off.
     */
    @JvmField @SerializedName("sso_provider") var ssoProvider: SSOData = SSOData()

    /**
     * Hint text about password strength, as sent by the server.
     */
    @JvmField @SerializedName("password_strength_hint") var passwordStrengthHint: String = ""

    // Silo names
    @JvmField @SerializedName("segment_silo") var segmentSilo: SiloData = SiloData()

    /**
     * Names used for circles in this network. The course and segment silos below work the same
     * way.
     */
    @JvmField @SerializedName("circle_silo") var circleSilo: SiloData = SiloData()

    @JvmField @SerializedName("course_silo") var courseSilo: SiloData = SiloData()

    // Properties
    @JvmField @SerializedName("purpose") var purpose: String = ""

    // The wide image behind the network's card in network lists.
    @JvmField @SerializedName("hero_image_url") var heroImageUrl: String = ""

    /**
     * Settings of the ambassador program, defaulting to an empty object.
     */
    @JvmField @SerializedName("ambassador_program") var ambassadorProgram: AmbassadorProgramData = AmbassadorProgramData()

    @JvmField @SerializedName("top_members_enabled") var topMembersEnabled: Boolean = false

    /**
     * True when the network sells bundles of plans.
     */
    @JvmField @SerializedName("has_bundles") var hasBundles: Boolean = false

    /**
     * True when the current user may upgrade the network's billing plan.
     */
    @JvmField @SerializedName("can_upgrade_billing_plan") var canUpgradeBillingPlan: Boolean = false

    /**
     * Publishable Stripe key for payments in this network.
     */
    @JvmField @SerializedName("stripe_publishable_key") var stripePublishableKey: String = ""

    /**
     * Analytics key sent by the server for this network.
     */
    @JvmField @SerializedName("customer_analytics_key") var customerAnalyticsKey: String = ""

    /**
     * Read together with externalPolicyName: a link to the network's own policy and its display
     * name.
     */
    @JvmField @SerializedName("external_policy_url") var externalPolicyUrl: String = ""

    @JvmField @SerializedName("external_policy_name") var externalPolicyName: String = ""

    /**
     * Hosts whose links open inside the app; an absent key leaves an empty list.
     */
    @JvmField @SerializedName("in_app_domains") var inAppDomains: List<InAppDomainData> = mutableListOf()

    // Realtime
    @JvmField @SerializedName("channel_name") var channelName: String = ""

    /**
     * The channel for presence updates, separate from channelName.
     */
    @JvmField @SerializedName("presence_channel_name") var presenceChannelName: String = ""

    // Links
    @JvmField @SerializedName("community_link") var communityLink: String = ""

    /**
     * Web page where the network's billing plan is upgraded.
     */
    @JvmField @SerializedName("billing_upgrade_link") var billingUpgradeLink: String = ""

    @JvmField @SerializedName("manage_zoom_link") var manageZoomLink: String = ""

    @JvmField @SerializedName("settings_groups_link") var settingsGroupsLink: String = ""

    @JvmField @SerializedName("settings_courses_link") var settingsCoursesLink: String = ""

    /**
     * Each creation and edit link below opens the web UI page for that kind of content.
     */
    @JvmField @SerializedName("article_creation_link") var articleCreationLink: String = ""

    @JvmField @SerializedName("article_edit_link") var articleEditLink: String = ""

    @JvmField @SerializedName("circle_creation_link") var circleCreationLink: String = ""

    @JvmField @SerializedName("circle_edit_link") var circleEditLink: String = ""

    @JvmField @SerializedName("course_creation_link") var courseCreationLink: String = ""

    @JvmField @SerializedName("course_edit_link") var courseEditLink: String = ""

    @JvmField @SerializedName("course_work_edit_link") var courseWorkEditLink: String = ""

    @JvmField @SerializedName("event_creation_link") var eventCreationLink: String = ""

    @JvmField @SerializedName("event_edit_link") var eventEditLink: String = ""

    @JvmField @SerializedName("event_instance_edit_link") var eventInstanceEditLink: String = ""

    // The banner shown over the brand colour in the network's header, with advanced branding only.
    @JvmField @SerializedName("brand_banner_on_color_url") var brandBannerOnColorUrl: String = ""
}
