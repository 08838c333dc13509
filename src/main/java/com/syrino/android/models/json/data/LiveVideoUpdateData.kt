/*
 * Identifies a live video update by id and space; the id alone decides emptiness.
 */
package com.syrino.android.models.json.data

import com.google.gson.annotations.SerializedName

class LiveVideoUpdateData : JsonData()
{
    @SerializedName("id") var id: Long = DEFAULT_LONG
    @SerializedName("space_id") var spaceId: Long = DEFAULT_LONG

    override fun isEmpty(): Boolean
    {
        return id <= DEFAULT_LONG
    }
}
