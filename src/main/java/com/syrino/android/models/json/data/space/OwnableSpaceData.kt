/*
 * Adds to the base space model the fields of a space that has hosts and members: the caller's role
 * and membership, visibility and privacy, counts, images and header video, enabled features, a
 * navigation menu, server-provided links and a suggested plan. Every field has a non-null default,
 * so a response that omits a key leaves that default in place.
 */
package com.syrino.android.models.json.data.space

import com.google.gson.annotations.SerializedName
import com.syrino.android.models.json.data.EnabledFeaturesData
import com.syrino.android.models.json.data.HeaderVideoData
import com.syrino.android.models.json.data.NavigationMenuItemData
import com.syrino.android.models.json.data.finance.PlanData

open class OwnableSpaceData : SpaceData() {
    /**
     * Starts at 0 here, while the live space model starts its own host count at 1.
     */
    @JvmField @SerializedName("host_count") var hostCount: Int = 0

    @JvmField @SerializedName("is_host") var isHost: Boolean = false

    @JvmField @SerializedName("is_member") var isMember: Boolean = false

    @JvmField @SerializedName("is_public") var isPublic: Boolean = false

    @JvmField @SerializedName("member_count") var memberCount: Int = 0

    @JvmField @SerializedName("moderator_count") var moderatorCount: Int = 0

    @JvmField @SerializedName("subtitle") var subtitle: String = ""

    @JvmField @SerializedName("company_url") var companyUrl: String = ""

    @JvmField @SerializedName("privacy") var privacy: String = "public"

    @JvmField @SerializedName("avatar_url") var avatarImageUrl: String = ""

    @JvmField @SerializedName("header_image_url") var headerImageUrl: String = ""

    @JvmField @SerializedName("header_video") var headerVideo: HeaderVideoData = HeaderVideoData()

    @JvmField @SerializedName("enabled_features") var enabledFeatures: EnabledFeaturesData = EnabledFeaturesData()

    /**
     * Empty by default, so code can iterate it without a null check when the key is missing.
     */
    @JvmField
    @SerializedName("navigation_menu_items")
    var navigationMenuItems: List<NavigationMenuItemData> = mutableListOf()

    // Links
    @JvmField @SerializedName("invite_link") var inviteLink: String = ""

    @JvmField @SerializedName("chat_link") var chatLink: String = ""

    @JvmField @SerializedName("settings_link") var settingsLink: String = ""

    @JvmField @SerializedName("settings_members_link") var settingsMembersLink: String = ""

    @JvmField @SerializedName("settings_topics_link") var settingsTopicsLink: String = ""

    @JvmField @SerializedName("topic_creation_link") var topicCreationLink: String = ""

    @JvmField @SerializedName("topic_edit_link") var topicEditLink: String = ""

    @JvmField @SerializedName("event_settings_link") var eventSettingsLink: String = ""

    @JvmField @SerializedName("event_instance_settings_link") var eventInstanceSettingsLink: String = ""

    /**
     * Defaults to -1 rather than 0, so a missing bundle count can be told apart from a reported
     * zero.
     */
    @JvmField @SerializedName("bundle_count") var bundleCount: Int = -1

    /**
     * Always holds an object; when the key is absent it is a default PlanData rather than null.
     */
    @JvmField
    @SerializedName("suggested_plan")
    var suggestedPlan: PlanData = PlanData()

    @JvmField @SerializedName("suggested_plan_bundle_type") var suggestedPlanBundleType: String = ""

    @JvmField @SerializedName("suggested_plan_bundle_plan_type") var suggestedPlanBundlePlanType: String = ""

    @JvmField @SerializedName("suggested_plan_bundle_pitch") var suggestedPlanBundlePitch: String = ""

    @JvmField @SerializedName("calendar_link") var calendarLink: String = ""
}
