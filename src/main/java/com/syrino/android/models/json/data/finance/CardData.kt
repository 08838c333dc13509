/*
 * Holds a saved payment card read from JSON through Gson field names. isEmpty looks only at id, so
 * a card with last4 or expiry filled in but a blank id still counts as empty.
 */
package com.syrino.android.models.json.data.finance

import com.google.gson.annotations.SerializedName
import com.syrino.android.models.json.data.JsonData

class CardData : JsonData()
{
    @SerializedName("id")
    @JvmField
    var id: String = ""

    @SerializedName("payment_method_id")
    @JvmField
    var paymentMethodId: String = ""

    @SerializedName("last4")
    @JvmField
    var last4: String = ""

    @SerializedName("exp_month")
    @JvmField
    var expMonth: Int = -1

    @SerializedName("exp_year")
    @JvmField
    var expYear: Int = -1

    @SerializedName("name")
    @JvmField
    var name: String = ""

    override fun isEmpty(): Boolean
    {
        return id.isEmpty()
    }
}
