/*
 * Records a single purchase read from JSON, with its plan, amount, payment platform and tax flags,
 * and builds a short text saying when it was bought.
 */
package com.syrino.android.models.json.data.finance

import com.google.gson.annotations.SerializedName
import com.syrino.android.R
import com.syrino.android.extensions.getStringTemplate
import com.syrino.android.models.json.data.JsonData
import com.syrino.android.presenters.time.TimeKeeper

class PurchaseData : JsonData()
{
    @SerializedName("tax_enabled")
    var taxEnabled: Boolean = false

    @SerializedName("tax_inclusive")
    var taxInclusive: Boolean = false

    @SerializedName("id")
    var id: Long = -1

    @SerializedName("payment_platform")
    var paymentPlatform: String = ""

    @SerializedName("created_at")
    var createdAt: String = ""

    @SerializedName("amount")
    var amount: Int = -1

    @SerializedName("plan")
    var plan: PlanData = PlanData()

    override fun isEmpty(): Boolean
    {
        // Only the exact default of -1 marks the purchase as empty, whereas PlanData treats any
        // negative id as empty.
        return id == -1L
    }

    fun isApplePayment(): Boolean
    {
        return paymentPlatform == "apple"
    }

    fun isStripePayment(): Boolean
    {
        return paymentPlatform == "stripe"
    }

    val priceSummaryText: String
        get()
        {
            // createdAt is passed as the raw JSON string to TimeKeeper for month-day-year
            // formatting.
            val msg = StringBuilder(getStringTemplate(
                R.string.purchased_on_template,
                TimeKeeper.formatMonthDayYear(createdAt)))
            // Purchases on the apple platform get only the date text. Others add a period and,
            // when tax is enabled, a note that taxes are included or excluded, chosen by
            // taxInclusive.
            if (!isApplePayment())
            {
                msg.append(".")
                if (taxEnabled)
                {
                    if (taxInclusive)
                    {
                        msg.append(getStringTemplate(R.string.includes_taxes_new_line_template))
                    }
                    else
                    {
                        msg.append(getStringTemplate(R.string.excludes_taxes_new_line_template))
                    }
                }
            }
            return msg.toString()
        }
}
