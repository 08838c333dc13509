/*
 * Holds one subscription record read from JSON with Gson, where fields missing from the JSON keep
 * their -1, empty-string or false defaults. The status and payment-platform flags are plain string
 * comparisons, and pendingPlanIfAvailable picks between the two plans. The two text builders read
 * these flags together with the date fields to choose a localized template and fill it with a
 * formatted date.
 */
package com.syrino.android.models.json.data.finance

import com.google.gson.annotations.SerializedName
import com.syrino.android.R
import com.syrino.android.extensions.getString
import com.syrino.android.extensions.getStringTemplate
import com.syrino.android.extensions.isEqualAny
import com.syrino.android.models.data.Community
import com.syrino.android.models.data.User
import com.syrino.android.models.json.data.JsonData
import com.syrino.android.presenters.time.TimeKeeper
import com.syrino.android.presenters.time.TimeWizard

class SubscriptionData : JsonData() {
    /**
     * -1 is the sentinel that isEmpty tests, so an id of 0 still counts as present.
     */
    @SerializedName("id") var id = -1L
    @SerializedName("bundle_id") var bundleId = -1L
    /**
     * Compared against fixed strings below; an unknown value leaves every status flag false.
     */
    @SerializedName("status") var status = ""
    @SerializedName("payment_platform") var paymentPlatform: String = ""
    @SerializedName("created_at") var createdAt = ""
    @SerializedName("started_at") var startedAt = ""
    @SerializedName("canceled_at") var canceledAt = ""
    @SerializedName("ended_at") var endedAt = ""
    @SerializedName("trial_end") var trialEnd = ""
    @SerializedName("current_period_start") var currentPeriodStart = ""
    @SerializedName("current_period_end") var currentPeriodEnd = ""
    @SerializedName("plan") var plan = PlanData()
    /**
     * The non-null default lets hasPendingPlan call isEmpty without a null check when the key is
     * absent.
     */
    @SerializedName("pending_plan") var pendingPlan = PlanData()
    @SerializedName("cancel_at_period_end") var cancelAtPeriodEnd = false
    @SerializedName("tax_inclusive") var taxInclusive = false

    override fun isEmpty(): Boolean
        {
            return id < 0
        }

    val isActive: Boolean
        get() {
            return status == "active"
        }

    val isTrialing: Boolean
        get() {
            return status == "trialing"
        }

    val isActiveOrTrialing: Boolean
        get() {
            return isActive || isTrialing
        }

    val isCancelled: Boolean
        get() {
            return status == "canceled"
        }

    /**
     * True for either of the two past-due values, so callers need not check both.
     */
    val isPastDue: Boolean
        get() {
            return status.isEqualAny(
                "past_due",
                "past_due_incomplete"
            )
        }

    val isApplePayment: Boolean
        get() {
            return paymentPlatform == "apple"
        }

    val isStripePayment: Boolean
        get() {
            return paymentPlatform == "stripe"
        }

    val hasPendingPlan: Boolean
        get() {
            return !pendingPlan.isEmpty()
        }

    /**
     * Falls back to plan when pendingPlan is empty, so callers get a single PlanData without
     * checking hasPendingPlan themselves.
     */
    val pendingPlanIfAvailable: PlanData
        get() {
            return if (hasPendingPlan) pendingPlan else plan
        }

    /**
     * The first matching branch wins. A free plan shows the createdAt date, and a cancellation
     * with no pending plan shows currentPeriodEnd as the access end. Otherwise the next-payment or
     * upcoming-charge wording is used, depending on isForPlanPage. For example, when
     * cancelAtPeriodEnd is true and a pending plan exists, the text falls through to the payment
     * wording.
     */
    fun getPriceSummaryText(isForPlanPage: Boolean = true): String {
        val stringBuilder = StringBuilder(
            if (pendingPlanIfAvailable.isFree)
                TimeKeeper.formatMonthDayYear(createdAt).let { getStringTemplate(R.string.purchased_free_on_template, it) }
            else if (cancelAtPeriodEnd && !hasPendingPlan)
                TimeKeeper.formatMonthDayYear(currentPeriodEnd).let { getStringTemplate(R.string.access_until_template, it) }
            else if (isForPlanPage)
                TimeKeeper.formatMonthDayYear(currentPeriodEnd).let { getStringTemplate(R.string.next_payment_template, it) }
            else
                TimeKeeper.formatMonthDayYear(currentPeriodEnd).let { getStringTemplate(R.string.upcoming_charge_template, it) }
        )

        // Free plans and isApplePayment subscriptions get no trailing period and no tax note, so
        // their text ends right after the date.
        if (!isApplePayment && !pendingPlanIfAvailable.isFree) {
            stringBuilder.append(".")
            // The tax note is only shown when community feature 250 is enabled
            if (Community.current().isFeatureEnabled(250)) {
                if (taxInclusive) {
                    stringBuilder.append(getStringTemplate(R.string.includes_taxes_new_line_template))
                } else {
                    stringBuilder.append(getStringTemplate(R.string.excludes_taxes_new_line_template))
                }
            }
        }

        return stringBuilder.toString()
    }

    fun getPastDueBillingInfoText(bundleName: String): String {
        // The current user's authorization check comes first and returns early, whatever the
        // payment platform.
        if (User.current().needsPaymentAuthorization()) {
            return getStringTemplate(R.string.payment_needs_authorization_plan_settings_template, bundleName)
        }

        val stringBuilder = StringBuilder(getString(R.string.not_able_to_process_last_payment))

        stringBuilder.append(" ")

        // The isApplePayment template takes only the bundle name, while the other template also
        // takes a date.
        if (isApplePayment) {
            stringBuilder.append(getStringTemplate(R.string.update_billing_info_or_subscription_canceled_bundle_apple_template, bundleName))
        }
        else {
            // The date comes from the end of the current period, passed through TimeWizard with
            // the given format argument.
            val date = TimeWizard.formatStandard(currentPeriodEnd, 203)
            stringBuilder.append(getStringTemplate(R.string.update_billing_info_or_subscription_canceled_bundle_template, bundleName, date))
        }

        return stringBuilder.toString()
    }
}
