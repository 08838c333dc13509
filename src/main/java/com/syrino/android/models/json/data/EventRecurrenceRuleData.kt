/*
 * Holds a recurrence rule read from JSON as a text label with min and max numbers, and counts as
 * empty whenever that text is blank.
 */
package com.syrino.android.models.json.data

import com.google.gson.annotations.SerializedName

class EventRecurrenceRuleData : JsonData()
{
    @SerializedName("text")
    @JvmField
    var text: String = DEFAULT_STRING

    @SerializedName("min")
    @JvmField
    var min: Double = DEFAULT_DOUBLE

    @SerializedName("max")
    @JvmField
    var max: Double = DEFAULT_DOUBLE

    override fun isEmpty(): Boolean
    {
        return text.isBlank()
    }
}
