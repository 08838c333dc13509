/*
 * Light bundle list entry that adds a subscription status. It is empty for a negative id and past
 * due for either of the two past-due status values.
 */
package com.syrino.android.models.json.data.finance

import com.google.gson.annotations.SerializedName
import com.syrino.android.extensions.isEqualAny

open class PurchasedBundleTinyData : BundleTinyData()
{
    @SerializedName("subscription_status")
    var subscriptionStatus: String = ""

    override fun isEmpty(): Boolean
    {
        return id < 0
    }

    fun isPastDue(): Boolean
    {
        return subscriptionStatus.isEqualAny("past_due", "past_due_incomplete")
    }
}
