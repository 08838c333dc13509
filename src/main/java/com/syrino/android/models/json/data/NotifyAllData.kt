/*
 * Gson model of the notify-all member count. Any negative count counts as empty, while zero is a
 * real answer.
 */
package com.syrino.android.models.json.data

import com.google.gson.annotations.SerializedName

/**
 * How many members a "notify all" in a space would reach.
 */
class NotifyAllData : JsonData()
{
    @JvmField @SerializedName("count") var count: Int = DEFAULT_INT

    override fun isEmpty(): Boolean = count < 0
}
