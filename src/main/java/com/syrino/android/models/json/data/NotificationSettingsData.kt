/*
 * Gson model of one labelled notification switch with its description and on/off value.
 */
package com.syrino.android.models.json.data

import com.google.gson.annotations.SerializedName

/**
 * A per-space notification switch; id holds the space id as a string.
 */
class NotificationSettingsData : JsonData()
{
    @JvmField @SerializedName("id") var id: String = DEFAULT_STRING
    @JvmField @SerializedName("label") var label: String = DEFAULT_STRING
    @JvmField @SerializedName("description") var description: String = DEFAULT_STRING
    @JvmField @SerializedName("value") var value: Boolean = false

    /**
     * A setting without an id cannot be tied to a space, so it counts as empty.
     */
    override fun isEmpty(): Boolean = id.isEmpty()
}
