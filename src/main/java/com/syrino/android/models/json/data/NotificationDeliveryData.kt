/*
 * Holds one notification delivery setting as an id with a boolean value; no id means empty.
 */
package com.syrino.android.models.json.data

import com.google.gson.annotations.SerializedName

class NotificationDeliveryData : JsonData()
{
    @SerializedName("value") @JvmField var value: Boolean = false
    @SerializedName("id") @JvmField var id: String = DEFAULT_STRING

    override fun isEmpty(): Boolean
    {
        return id.isEmpty() || id == DEFAULT_STRING
    }
}
