/*
 * Card request body for cvc, expiry and payment method id, serialized by Gson under snake_case
 * keys; createForCardEdit fills only the method id and expiry, leaving cvc null.
 */
package com.syrino.android.models.json.body

import com.google.gson.annotations.SerializedName

class CardBodyData {
    @JvmField
    @SerializedName("cvc")
    var cvc: Int? = null

    @JvmField
    @SerializedName("exp_month")
    var expMonth: Int? = null

    @JvmField
    @SerializedName("exp_year")
    var expYear: Int? = null

    @JvmField
    @SerializedName("payment_method_id")
    var paymentMethodId: String? = null

    companion object {
        /**
         * Passing neither month nor year yields a body that holds just the payment method id.
         */
        fun createForCardEdit(
            paymentMethodId: String,
            expMonth: Int? = null,
            expYear: Int? = null
        ): CardBodyData {
            val body = CardBodyData()
            body.paymentMethodId = paymentMethodId
            body.expMonth = expMonth
            body.expYear = expYear
            return body
        }
    }
}
