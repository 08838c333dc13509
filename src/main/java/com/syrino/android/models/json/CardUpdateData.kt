/*
 * Holds a card-update response parsed by Gson from snake_case keys, with non-null defaults for
 * every field so a missing key never leaves a null.
 */
package com.syrino.android.models.json

import com.google.gson.annotations.SerializedName
import com.syrino.android.models.json.data.JsonData
import com.syrino.android.models.json.data.finance.CardData

class CardUpdateData : JsonData() {
    @JvmField
    @SerializedName("requires_action")
    var requiresAction: Boolean = false

    @JvmField
    @SerializedName("intent_client_secret")
    var clientSecret: String = ""

    @JvmField
    @SerializedName("card")
    var card: CardData = CardData()

    @JvmField
    @SerializedName("payment_method_id")
    var paymentMethodId: String = ""

    override fun isEmpty(): Boolean {
        // requiresAction and paymentMethodId are ignored here, so a response carrying only those
        // still counts as empty.
        return clientSecret.isBlank() && card.isEmpty()
    }
}
