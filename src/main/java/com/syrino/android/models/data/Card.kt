/*
 * Holds the payment card fields that were entered, with the expiry already split into month and
 * year. Instances come only from create. It returns null and logs a debug reason when the expiry
 * text is blank or the billing address is below the required level. Outside edit mode it also
 * returns null when name, number or CVC is blank, and in every mode when PaymentUtils cannot parse
 * the expiry. Number, CVC and expiry checks are delegated to PaymentUtils, and the nullable
 * validate extension combines them with a name check.
 */
package com.syrino.android.models.data

import com.syrino.android.models.constants.BillingInfoLevel
import com.syrino.android.utils.PaymentUtils
import org.apache.commons.lang3.StringUtils
import timber.log.Timber

class Card private constructor(
        val name: String,
        val number: String,
        val cvc: String,
        val expirationMonth: Int,
        val expirationYear: Int,
        val billingAddress: BillingAddress
) {

    /**
     * Numbers shorter than four characters are returned whole, for example "123" gives "123".
     */
    val last4: String
        get() = number.takeLast(4)

    override fun toString(): String {
        return "Card(" +
                "name='$name', " +
                "number='$number', " +
                "cvc='$cvc', " +
                "expirationMonth=$expirationMonth, " +
                "expirationYear=$expirationYear, " +
                "billingAddress=$billingAddress)"
    }

    fun validateNumber(): Boolean {
        return PaymentUtils.isValidCardNumber(number)
    }

    fun validateCvc(): Boolean {
        return PaymentUtils.isValidCvc(cvc)
    }

    fun validateExpiryDate(): Boolean {
        return PaymentUtils.isValidExpirationDate(expirationMonth, expirationYear)
    }

    companion object {
        fun create(name: String,
                   number: String,
                   cvc: String,
                   expiration: String,
                   billingAddress: BillingAddress,
                   isForCardEdit: Boolean,
                   billingLevelRequired: Int): Card? {
            if (expiration.isBlank()) {
                Timber.d("Expiration date is missing")
                return null
            }

            if (!billingAddress.isAtLeastLevel(billingLevelRequired)) {
                Timber.d("Billing info level is too low! Required: ${BillingInfoLevel.toDebugString(billingLevelRequired)}, Actual: ${BillingInfoLevel.toDebugString(billingAddress.level)}!")
                return null
            }

            // In edit mode this check is skipped, so the resulting Card may hold a blank name,
            // number or CVC.
            if (!isForCardEdit && StringUtils.isAnyBlank(name, number, cvc)) {
                Timber.d("Missing name, number or CVC!")
                return null
            }

            val date = PaymentUtils.parseExpirationDate(expiration)
            return date?.let { Card(name, number, cvc, it.month, it.year, billingAddress) }
        }
    }
}

/**
 * A null card is invalid. The checks short-circuit in order, so a blank name stops validation
 * before any PaymentUtils call.
 */
fun Card?.validate() = this != null
        && !name.isBlank()
        && validateNumber()
        && validateCvc()
        && validateExpiryDate()
