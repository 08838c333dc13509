/*
 * Gson model of one drawer entry: an id, a display name, a link, an avatar, and flags that limit
 * the entry to hosts or members.
 */
package com.syrino.android.models.json.data

import com.google.gson.annotations.SerializedName

/**
 * One entry of a space's drawer menu. The type decides how it shows: "link", "navigation_title",
 * "divider", or one of the app's own "hack:" settings entries.
 */
class NavigationMenuItemData : JsonData()
{
    @JvmField @SerializedName("id") var id: String = DEFAULT_STRING
    @JvmField @SerializedName("type") var type: String = DEFAULT_STRING
    @JvmField @SerializedName("name") var name: String = DEFAULT_STRING
    @JvmField @SerializedName("url") var url: String = DEFAULT_STRING
    @JvmField @SerializedName("avatar_url") var avatarUrl: String = DEFAULT_STRING
    @JvmField @SerializedName("host_only") var hostOnly: Boolean = false
    @JvmField @SerializedName("member_only") var memberOnly: Boolean = false

    /**
     * Only the type is checked, because it decides how the entry shows. An entry with a type but
     * no name still counts as present.
     */
    override fun isEmpty(): Boolean = type.isEmpty()
}
