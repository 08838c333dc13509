/*
 * Extends a bundle with the purchase, subscription, invoices and card that came with it, and works
 * out what kind of ownership it is. Most methods check the subscription first and fall back to the
 * purchase, so a non-empty subscription takes precedence, and the plan, free status and price
 * summary follow that same order.
 */
package com.syrino.android.models.json.data.finance

import com.google.gson.annotations.SerializedName
import com.syrino.android.models.json.data.ListData

open class PurchasedBundleData : BundleData()
{
    @SerializedName("purchase")
    var purchase: PurchaseData = PurchaseData()

    @SerializedName("subscription")
    var subscription: SubscriptionData = SubscriptionData()

    @SerializedName("invoices")
    var invoices: ListData<InvoiceData> = ListData()

    @SerializedName("card")
    var card: CardData = CardData()

    @SerializedName("can_resubscribe")
    var canResubscribe: Boolean = true

    fun hasCard(): Boolean
    {
        return !card.isEmpty()
    }

    fun hasInvoices(): Boolean
    {
        return !invoices.isEmpty()
    }

    fun isSubscription(): Boolean
    {
        // A subscription on a free plan is not counted here; it makes isFree true instead.
        return !subscription.isEmpty() && !(subscription.plan.isFree())
    }

    override fun isFree(): Boolean
    {
        // A subscription on a free plan makes the bundle free. Otherwise the inherited rule
        // decides.
        return if (!subscription.isEmpty() && subscription.plan.isFree())
            true
        else super.isFree()
    }

    fun isPurchase(): Boolean
    {
        return !purchase.isEmpty()
    }

    val isApplePayment: Boolean
        get()
        {
            // Paid one-off purchases read the platform from the purchase. Subscriptions and free
            // bundles read it from the subscription, even when that subscription is empty.
            return if (!isSubscription() && !isFree())
                purchase.isApplePayment()
            else
                subscription.isApplePayment
        }

    fun getPlan(): PlanData
    {
        return if (!subscription.isEmpty()) subscription.plan else purchase.plan
    }

    fun hasPendingPlan(): Boolean
    {
        return !subscription.isEmpty() && !subscription.pendingPlan.isEmpty()
    }

    fun getPendingPlan(): PlanData
    {
        return if (hasPendingPlan()) subscription.pendingPlan else PlanData()
    }

    fun getPendingPlanIfAvailable(): PlanData
    {
        // Unlike getPendingPlan, this falls back to the purchase plan when there is no
        // subscription.
        return if (!subscription.isEmpty())
        {
            subscription.pendingPlanIfAvailable
        }
        else
        {
            purchase.plan
        }
    }

    val isTrialingSubscription: Boolean @JvmName("isTrialingSubscriptionValue") get() = isTrialingSubscription()
    fun isTrialingSubscription(): Boolean
    {
        return isSubscription() && subscription.isTrialing
    }

    val isTrialingSubscriptionOrPastDue: Boolean @JvmName("isTrialingSubscriptionOrPastDueValue") get() = isTrialingSubscriptionOrPastDue()
    fun isTrialingSubscriptionOrPastDue(): Boolean
    {
        // The past-due check does not require isSubscription, so this can be true for a
        // subscription on a free plan.
        return isTrialingSubscription() || subscription.isPastDue
    }

    val isPendingCancellation: Boolean @JvmName("isPendingCancellationValue") get() = isPendingCancellation()
    fun isPendingCancellation(): Boolean
    {
        // A scheduled plan change overrides cancel-at-period-end, so such a subscription is not
        // reported as cancelling.
        return isSubscription() && subscription.cancelAtPeriodEnd && !hasPendingPlan()
    }

    fun getPriceSummaryText(isForPlanPage: Boolean = true): String
    {
        return if (isSubscription() || isFree())
            subscription.getPriceSummaryText(isForPlanPage)
        else
            purchase.priceSummaryText
    }
}
