/*
 * Holds an invite token and a flag to skip network payment; an invite with no token counts as
 * empty.
 */
package com.syrino.android.models.json.data

import com.google.gson.annotations.SerializedName

class InviteData : JsonData()
{
    @SerializedName("skip_network_payment")
    @JvmField
    var skipNetworkPayment: Boolean = false

    @SerializedName("token")
    @JvmField
    var token: String = ""

    override fun isEmpty(): Boolean
    {
        return token.isEmpty()
    }
}
