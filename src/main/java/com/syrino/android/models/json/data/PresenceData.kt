/*
 * Holds one member's presence entry parsed from JSON, counting as empty while id keeps its -1
 * default or is otherwise negative.
 */
package com.syrino.android.models.json.data

import com.google.gson.annotations.SerializedName

class PresenceData : JsonData()
{
    override fun isEmpty(): Boolean
    {
        return id <= -1
    }

    var isOnline: Boolean = false

    @SerializedName("member_of_space") var memberOfSpace = false
    @SerializedName("id") var id = -1L
    @SerializedName("name") var fullName = ""
    @SerializedName("first_name") var firstName = ""
    @SerializedName("image_url") var imageUrl = ""
    @SerializedName("role") var role = ""

    @SerializedName("client") var client = ""
}
