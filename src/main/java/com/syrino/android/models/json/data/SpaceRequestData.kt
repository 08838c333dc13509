/*
 * Gson model pairing a request id with its space id. Any id at or below DEFAULT_LONG means no
 * request was made.
 */
package com.syrino.android.models.json.data

import com.google.gson.annotations.SerializedName

/**
 * The invite request made for a space.
 */
class SpaceRequestData : JsonData()
{
    @JvmField @SerializedName("id") var id: Long = DEFAULT_LONG
    @JvmField @SerializedName("space_id") var spaceId: Long = DEFAULT_LONG

    override fun isEmpty(): Boolean = id <= DEFAULT_LONG
}
