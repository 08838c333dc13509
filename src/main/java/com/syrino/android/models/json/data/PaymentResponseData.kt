/*
 * Holds a payment server reply: whether further action is needed, the confirmation method, the
 * intent secret and type, and the payment method, bundle and plan ids.
 */
package com.syrino.android.models.json.data

import com.google.gson.annotations.SerializedName

class PaymentResponseData : JsonData() {

  @SerializedName("requires_action")
  @JvmField
  var requiresAction: Boolean = false

  @SerializedName("confirmation_method")
  @JvmField
  var confirmationMethod: String = "automatic"

  @SerializedName("intent_client_secret")
  @JvmField
  var clientSecret: String = ""

  @SerializedName("intent_type")
  @JvmField
  var intentType: String = "setup_intent"

  @SerializedName("payment_method_id")
  @JvmField
  var paymentMethodId: String = ""

  @SerializedName("bundle_id")
  @JvmField
  var bundleId: Long = -1

  @SerializedName("plan_id")
  @JvmField
  var planId: Long = -1

  override fun isEmpty(): Boolean {
    // Both ids must be set; for example bundleId 5 with planId -1 still counts as empty.
    return bundleId == -1L || planId == -1L
  }
}
