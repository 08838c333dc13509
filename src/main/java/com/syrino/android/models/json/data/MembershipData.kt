/*
 * Describes one membership in a space: its role, badge and update time.
 */
package com.syrino.android.models.json.data

import com.google.gson.annotations.SerializedName

class MembershipData : JsonData()
{
    @SerializedName("id") @JvmField var id: Long = DEFAULT_LONG
    @SerializedName("space_id") @JvmField var spaceId: Long = DEFAULT_LONG
    @SerializedName("role") @JvmField var role: String = DEFAULT_STRING
    @SerializedName("badge") @JvmField var badge: String = DEFAULT_STRING
    @SerializedName("updated_at") @JvmField var updatedAt: String = DEFAULT_STRING

    override fun isEmpty(): Boolean
    {
        // The default id -1 and any lower value mark the membership as empty; 0 or above counts as
        // present.
        return id <= DEFAULT_LONG
    }
}
