/*
 * Reports a change in a live video's membership: the space, its member count, and the name and
 * avatar of the affected user.
 */
package com.syrino.android.models.json.data

import com.google.gson.annotations.SerializedName

class LiveVideoUserUpdateData : JsonData()
{
    @SerializedName("space_id") var spaceId: Long = DEFAULT_LONG
    @SerializedName("member_count") var memberCount: Int = DEFAULT_INT

    // User information
    @SerializedName("user_id") var userId: Long = DEFAULT_LONG
    @SerializedName("user_first_name") var userFirstName: String = DEFAULT_STRING
    @SerializedName("user_last_name") var userLastName: String = DEFAULT_STRING
    @SerializedName("user_avatar_url") var userAvatarUrl: String = DEFAULT_STRING

    override fun isEmpty(): Boolean
    {
        // Emptiness rests on userId only, so an update with a count but no user (userId -1) reads
        // as empty.
        return userId <= DEFAULT_LONG
    }
}
