/*
 * Describes a priced plan of a bundle read from JSON and turns it into display text. Amount and
 * interval drive the predicates: free when amount is zero or less, subscription when paid with a
 * "month" or "year" interval, and one-time for "one_time". The build methods combine these with
 * currency formatting and string resources.
 */
package com.syrino.android.models.json.data.finance

import com.google.gson.annotations.SerializedName
import com.syrino.android.R
import com.syrino.android.extensions.getString
import com.syrino.android.extensions.getStringTemplate
import com.syrino.android.models.constants.PlanInterval
import com.syrino.android.models.data.User
import com.syrino.android.models.json.data.JsonData
import com.syrino.android.models.utils.LocaleUtil

class PlanData : JsonData()
{
    @SerializedName("id")
    var id: Long = -1

    @SerializedName("bundle_id")
    @JvmField
    var bundleId: Long = -1

    @SerializedName("stripe_id")
    var stripeId: String = ""

    @SerializedName("position")
    var position: Int = -1

    @SerializedName("name")
    var name: String = ""

    @SerializedName("description")
    var description: String = ""

    @SerializedName("amount")
    var amount: Int = -1

    @SerializedName("currency")
    var currency: String = ""

    @SerializedName("interval")
    var interval: String = ""

    @SerializedName("trial_period_days")
    var trialPeriodDays: Int = -1

    override fun isEmpty(): Boolean
    {
        return id < 0
    }

    fun hasFreeTrial(): Boolean
    {
        // A trial needs trial days and either no current user or a current user who has not held
        // this bundle before. Short-circuiting means User.current() runs only after hasCurrent()
        // returns true.
        return trialPeriodDays > 0 && (!User.hasCurrent() || !User.current().hasPreviouslyAcquiredBundle(bundleId))
    }

    /**
     * Each property gets its own JVM name so its getter does not clash with the function of the
     * same name.
     */
    val isFree: Boolean @JvmName("isFreeValue") get() = isFree()
    fun isFree(): Boolean
    {
        return amount <= 0
    }

    fun isMonthly(): Boolean
    {
        return interval == "month"
    }

    val isYearly: Boolean @JvmName("isYearlyValue") get() = isYearly()
    fun isYearly(): Boolean
    {
        return interval == "year"
    }

    val isSubscription: Boolean @JvmName("isSubscriptionValue") get() = isSubscription()
    fun isSubscription(): Boolean
    {
        // A free plan is never a subscription; amount 0 with interval "month" gives false.
        return !isFree() && (isMonthly() || isYearly())
    }

    val isOneTimePurchase: Boolean @JvmName("isOneTimePurchaseValue") get() = isOneTimePurchase()
    fun isOneTimePurchase(): Boolean
    {
        return interval == "one_time"
    }

    fun buildPriceAmountText(
        includeSymbol: Boolean = true,
        includeCurrency: Boolean = true): String
    {
        return LocaleUtil.formatCurrency(
            currency,
            amount,
            includeSymbol,
            includeCurrency)
    }

    fun buildPriceAmountWithIntervalText(): String
    {
        // Free is checked first, so a zero-amount monthly plan shows the free label instead of a
        // per-interval price.
        return if (isFree())
        {
            getString(R.string.free)
        }
        else if (isSubscription())
        {
            getStringTemplate(
                R.string.price_per_interval_template,
                buildPriceAmountText(),
                PlanInterval.getIntervalTextForPriceTile(interval))
        }
        else
        {
            buildPriceAmountText()
        }
    }

    fun getIntervalText(): String
    {
        return when
        {
            // Any interval other than year or month, including one_time, yields an empty string.
            isYearly() -> getString(R.string.annual)
            isMonthly() -> getString(R.string.monthly)
            else -> ""
        }
    }
}
