/*
 * Describes one prompt card parsed from JSON and serves as a BaseDiscovery entry, whose label is
 * the title and whose more link decides hasMore. Raw color strings from the payload are turned
 * into color ints on demand, each getter passing its own argument to parseColor. Local fields
 * outside the JSON record whether an animation has run and when an impression started. For each
 * impression, setStartImpressionTime, getImpressionDelta and setEndImpression are used in that
 * order. isCompleted checks the current User or AppConfig according to item.
 */
package com.syrino.android.models.json.data

import com.google.gson.annotations.SerializedName
import com.syrino.android.R
import com.syrino.android.extensions.getString
import com.syrino.android.extensions.isEqualAny
import com.syrino.android.extensions.parseColor
import com.syrino.android.managers.app.AppConfig
import com.syrino.android.models.constants.PromptItem
import com.syrino.android.models.data.BaseDiscovery
import com.syrino.android.models.data.User
import com.syrino.android.models.utils.MNColor
import com.syrino.android.presenters.time.TimeKeeper

class PromptData : JsonData(), BaseDiscovery
{
    override fun isEmpty(): Boolean
    {
        // The default id is an empty string, so the prompt is empty until the JSON supplies a
        // non-empty id.
        return id.isEmpty()
    }

    override fun hasMore(): Boolean
    {
        // A whitespace-only link counts as absent, so hasMore is false for it.
        return moreLink.isNotBlank()
    }

    override fun getLabel(): String
    {
        return title
    }

    override fun getMoreLink(): String
    {
        return moreLink
    }

    @SerializedName("id") @JvmField var id = ""
    @SerializedName("advertisement_id") @JvmField var advertisementId = ""
    @SerializedName("type") @JvmField var type = "advertisement"
    @SerializedName("item") @JvmField var item = "introduction"
    @SerializedName("size") @JvmField var size = ""

    /* headers */
    @SerializedName("image_style") @JvmField var imageStyle = ""
    @SerializedName("title") var title = ""
        get() = if (isAnyType("discovery") && field.isBlank())
        {
            getString(R.string.group_discovery_card_default)
        }
        else
        {
            field
        }

    @SerializedName("title_color") @JvmField var titleColorString = ""
    fun getTitleColor(): Int = titleColorString.parseColor(MNColor.white)

    /* text */
    @SerializedName("text") @JvmField var text = ""
    @SerializedName("text_color") @JvmField var textColorString = ""

    fun getTextColor(): Int = textColorString.parseColor(MNColor.white)

    /* completion prompt */
    @SerializedName("placeholder") @JvmField var placeholder = ""

    @SerializedName("completion_subtitle") @JvmField var completionSubtitle = ""

    @SerializedName("completion_empty_subtitle") @JvmField var completionEmptySubtitle = ""

    /* invite prompt */
    @SerializedName("invite_title") @JvmField var inviteTitle = ""

    @SerializedName("invite_description") @JvmField var inviteDescription = ""

    /* call to action */
    @SerializedName("call_to_action_text") @JvmField var callToActionText = ""
    @SerializedName("call_to_action_text_color") @JvmField var callToActionTextColorString = ""

    fun getCallToActionTextColor(): Int = callToActionTextColorString.parseColor(MNColor.grey_1)

    @SerializedName("call_to_action_color") @JvmField var callToActionColorString = ""

    fun getCallToActionColor(): Int = callToActionColorString.parseColor(MNColor.white)

    @SerializedName("call_to_action_style") @JvmField var callToActionStyle = "text"

    @SerializedName("link") @JvmField var link = ""
    @SerializedName("more_link") @JvmField var moreLink = ""

    /* card headers */
    @SerializedName("header_image_url") @JvmField var headerImageURL = ""

    fun hasHeaderImage(): Boolean = headerImageURL.isNotBlank()

    @SerializedName("header_background_color") @JvmField var headerColorString = ""

    fun hasHeaderColor(): Boolean = headerColorString.isNotBlank()

    // Unlike the other color getters, this one passes no argument to parseColor; hasHeaderColor
    // tells whether there is a string to parse.
    fun getHeaderColor(): Int = headerColorString.parseColor()

    @SerializedName("medal_image_url") @JvmField var medalImageURL = ""

    /* card */
    @SerializedName("background_color") @JvmField var backgroundColorString = ""

    fun getBackgroundColor(): Int = backgroundColorString.parseColor(MNColor.grey_1)

    /* card items */
    @SerializedName("items") @JvmField var items: MutableList<SearchResultData> = mutableListOf()

    var suggestedMembers: MutableList<MemberData> = mutableListOf()

    /* Local flags */
    var animationShown = false

    /* Local impression tracking */
    private var startImpressionTime: Long = 0

    fun isAnyType(vararg types: String): Boolean = type.isEqualAny(*types)

    fun isAnyItemType(vararg types: String): Boolean = item.isEqualAny(*types)

    fun isAnyCTAStyle(vararg styles: String): Boolean = callToActionStyle.isEqualAny(*styles)

    // Returns the items list itself, not a copy, so changes made through it alter this prompt.
    fun getPromptItems(): MutableList<SearchResultData> = items

    fun getItemTypeText(): String = PromptItem.getDisplayString(item)

    // Measured against TimeKeeper's server clock, so the start time should come from the same
    // clock. For example, a start of 10_000 and a server time of 12_500 give 2_500, and the result
    // is 0 when no impression is running.
    fun getImpressionDelta(): Long =
        if (startImpressionTime != 0L)
        {
           TimeKeeper.getInstance().getServerTimeMillis() - startImpressionTime
        }
        else
        {
            0
        }

    // Any other size value, including the empty default, makes both isLargeSize and isSmallSize
    // false.
    fun isLargeSize(): Boolean = size == "large"

    fun isSmallSize(): Boolean = size == "small"

    // Each known item maps to one check on the current user or app config; for example,
    // "notifications" is complete once AppConfig.hasDeviceToken is true. An unrecognized item is
    // never complete.
    fun isCompleted(): Boolean =
        when(item)
        {
            "avatar" -> !User.current().isDefaultAvatar
            "bio" -> !User.current().miniBio.isBlank()
            "segment" -> !User.current().segmentTitle.isBlank()
            "location" -> User.current().hasRealLocation()
            "notifications" -> AppConfig.hasDeviceToken
            "introduction" -> !User.current().introductionText.isBlank()
            else -> false
        }


    fun setStartImpressionTime(startImpressionTime: Long)
    {
        // Only the first start is kept, and later calls are ignored until setEndImpression resets
        // the time to 0. Because 0 marks "no impression", a start time of 0 cannot be told apart
        // from no impression.
        if (this.startImpressionTime == 0L)
        {
            this.startImpressionTime = startImpressionTime
        }
    }

    fun setEndImpression()
    {
        this.startImpressionTime = 0
    }
}
