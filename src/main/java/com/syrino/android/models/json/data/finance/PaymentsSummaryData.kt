/*
 * Groups upcoming charges with three lists of bought bundles, split into subscriptions, one-off
 * purchases and free ones, as read from JSON. It is empty only when all four lists are empty, so
 * any single entry makes it non-empty.
 */
package com.syrino.android.models.json.data.finance

import com.google.gson.annotations.SerializedName
import com.syrino.android.models.json.data.JsonData
import com.syrino.android.models.json.data.ListData

class PaymentsSummaryData : JsonData()
{
    @SerializedName("upcoming_charges")
    var upcomingCharges: ListData<SubscriptionData> = ListData()

    @SerializedName("subscriptions")
    var subscriptions: ListData<PurchasedBundleTinyData> = ListData()

    @SerializedName("purchases")
    var purchases: ListData<PurchasedBundleTinyData> = ListData()

    @SerializedName("free")
    var free: ListData<PurchasedBundleTinyData> = ListData()

    override fun isEmpty(): Boolean
    {
        return upcomingCharges.isEmpty() && subscriptions.isEmpty() && purchases.isEmpty() && free.isEmpty()
    }
}
