/*
 * Gson model of one location suggestion. isEmpty looks only at the text, so an entry with
 * coordinates but a blank location counts as empty.
 */
package com.syrino.android.models.json.data

import com.google.gson.annotations.SerializedName

/**
 * One location suggestion; the text is what the user sees and stores, the coordinates go along.
 */
class LocationData : JsonData()
{
    @JvmField @SerializedName("location") var location: String = DEFAULT_STRING
    @JvmField @SerializedName("latitude") var latitude: Double = 0.0
    @JvmField @SerializedName("longitude") var longitude: Double = 0.0

    override fun isEmpty(): Boolean = location.isBlank()
}
