/*
 * Copies the id, payment method id and status of a Stripe intent into a Serializable object.
 * isSuccessful treats both Succeeded and RequiresConfirmation as success, and a null status as not
 * successful.
 */
package com.syrino.android.models.data

import com.stripe.android.model.StripeIntent
import java.io.Serializable

class SerializableStripeIntent(
    val id: String?,
    val paymentMethodId: String?,
    val status: StripeIntent.Status?,
) : Serializable {

    override fun toString(): String {
        return "SerializableStripeIntent{" +
            " id:'" + id + '\'' + ", paymentMethodId:'" + paymentMethodId + '\'' + ", status:'" + status + '\'' +
            " }"
    }

    fun isSuccessful(): Boolean {
        // Enum constants are singletons, so identity comparison matches equality here.
        return status === StripeIntent.Status.Succeeded ||
            status === StripeIntent.Status.RequiresConfirmation
    }

    companion object {
        fun fromStripeIntent(intent : StripeIntent) : SerializableStripeIntent{
            return SerializableStripeIntent(
                intent.id,
                intent.paymentMethodId,
                intent.status
            )
        }
    }
}
