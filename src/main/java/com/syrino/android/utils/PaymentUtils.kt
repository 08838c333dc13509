/*
 * Gathers payment helpers: network fetches of bundle and tax data, localized button and header
 * texts chosen from plan and bundle flags, purchase-state and coachmark checks, and card-field
 * validation. The fetches go through NetworkPresenter with the main activity cast to
 * SubscriptionHandler, and they log failures before handing them to the caller's error consumer.
 * The text helpers are when-chains whose branch order decides which flag wins when several hold,
 * and getPriceBreakdownHeaderText builds on hasPurchasedBundle and getBuyButtonText. Expiration
 * checks parse an MM/YY string into a month and year and compare them with today's date.
 */
package com.syrino.android.utils

import com.syrino.android.R
import com.syrino.android.contexts.MBApplication
import com.syrino.android.extensions.getString
import com.syrino.android.extensions.getStringTemplate
import com.syrino.android.models.data.Community
import com.syrino.android.models.data.ExpirationDate
import com.syrino.android.models.data.SpaceInfo
import com.syrino.android.models.data.User
import com.syrino.android.models.global.CoachmarksModel
import com.syrino.android.models.json.data.finance.BundleData
import com.syrino.android.models.json.data.finance.BundleThinData
import com.syrino.android.models.json.data.finance.PlanData
import com.syrino.android.models.json.data.finance.PurchasedBundleData
import com.syrino.android.models.json.data.finance.SubscriptionData
import com.syrino.android.models.json.data.finance.TaxData
import com.syrino.android.models.utils.StringUtil
import com.syrino.android.presenters.callbacks.MNCallback
import com.syrino.android.presenters.callbacks.MNConsumer
import com.syrino.android.presenters.network.CommandError
import com.syrino.android.presenters.network.NetworkPresenter
import com.syrino.android.presenters.time.TimeKeeper
import com.syrino.android.presenters.utils.SubscriptionHandler
import com.syrino.android.views.navigation.FragmentNavigator
import com.stripe.android.CardUtils

import kotlin.jvm.JvmStatic

import org.threeten.bp.LocalDate

import timber.log.Timber

object PaymentUtils
{
    // Requires a whole-string match: "123" and "1234" pass, while "12", "12345" and "12a" fail.
    private val cvcPattern = "\\d{3,4}".toRegex()

    @JvmStatic
    fun fetchFullBundle(bundle: BundleThinData,
                        onSuccess: MNConsumer<BundleData>,
                        onError: MNConsumer<CommandError>)
    {
        fetchFullBundle(bundle.id, onSuccess, onError)
    }

    @JvmStatic
    fun fetchFullBundle(bundleId: Long,
                        onSuccess: MNConsumer<BundleData>,
                        onError: MNConsumer<CommandError>)
    {
        // The main activity must implement SubscriptionHandler, or the cast throws
        // ClassCastException before any request is made. Failures are logged and then passed on to
        // onError.
        NetworkPresenter
                .getBundle(MBApplication.getMainActivity() as SubscriptionHandler,
                        bundleId,
                        onSuccess) { reportBundleFetchError(onError, it) }
    }

    private fun reportBundleFetchError(onError: MNConsumer<CommandError>,
                                       error: CommandError)
    {
        Timber.d("Could not fetch full bundle: %s", error.message)
        MNCallback.safeInvoke(onError, error)
    }

    @JvmStatic
    fun fetchTax(bundleId: Long,
                 planId: Long,
                 addressZip: String,
                 addressCountryCode: String,
                 taxId: String,
                 onSuccess: MNConsumer<TaxData>,
                 onError: MNConsumer<CommandError>)
    {
        // Has the same SubscriptionHandler cast requirement as fetchFullBundle.
        NetworkPresenter.getTaxInfo(MBApplication.getMainActivity() as SubscriptionHandler,
                bundleId,
                planId,
                addressZip,
                addressCountryCode,
                if(taxId.isBlank()) null else taxId,
                onSuccess
        ) { reportTaxFetchError(onError, it) }
    }

    private fun reportTaxFetchError(onError: MNConsumer<CommandError>,
                                    error: CommandError)
    {
        Timber.d("Could not fetch tax data: %s", error.message)
        MNCallback.safeInvoke(onError, error)
    }

    @JvmStatic
    fun getConfirmationPageTitle(plan: PlanData): String
    {
        // A free trial switches the title to the trial wording; every other plan gets the
        // payment-and-review title.
        val titleId = if (plan.hasFreeTrial()) R.string.start_free_trial
                else R.string.payment_and_review

        return getString(titleId)
    }

    @JvmStatic
    fun getBuyButtonText(bundle: BundleThinData, plan: PlanData): String
    {
        // Branch order sets priority. A free plan always shows the access text, even when it has a
        // trial. A community that cannot sell digital plans gets the how-to-purchase template
        // before any trial or single-plan wording. Only multi-plan bundles reach the monthly
        // versus annual choice; for example, a paid, trial-less monthly plan in a two-plan bundle
        // gets the buy-monthly text.
        return when
        {
            plan.isFree() -> getString(R.string.access)
            // The verb inside the template follows the plan: buy for a one-time purchase,
            // subscribe otherwise.
            !Community.intermediate(true).canPurchaseDigitalPlans() -> {
                getStringTemplate(R.string.how_to_purchase_template,
                        if (plan.isOneTimePurchase()) getString(R.string.buy)
                            else getString(R.string.subscribe))
            }
            plan.hasFreeTrial() -> getString(R.string.try_free)
            bundle.isSinglePlan() -> {
                if (plan.isOneTimePurchase()) getString(R.string.buy)
                    else getString(R.string.subscribe)
            }
            plan.isMonthly() -> getString(R.string.buy_monthly)
            else -> getString(R.string.buy_annually)
        }
    }

    @JvmStatic
    fun getBuyButtonShort(bundle: BundleThinData, plan: PlanData): String
    {
        // Follows getBuyButtonText's order with shorter words, and ends in a generic choose text
        // instead of splitting monthly from annual.
        return when
        {
            plan.isFree() -> getString(R.string.access)
            !Community.intermediate(true).canPurchaseDigitalPlans() -> {
                getStringTemplate(R.string.how_to_purchase_template,
                        if (plan.isOneTimePurchase()) getString(R.string.buy)
                            else getString(R.string.subscribe))
            }
            plan.hasFreeTrial() -> getString(R.string.try_text)
            bundle.isSinglePlan() -> {
                if(plan.isOneTimePurchase()) getString(R.string.buy)
                    else getString(R.string.subscribe)
            }
            else -> getString(R.string.choose)
        }
    }

    @JvmStatic
    fun getBuyButtonShortDefinitive(plan: PlanData): String = when
    {
        plan.hasFreeTrial() -> getString(R.string.try_text)
        plan.isFree() -> getString(R.string.access)
        plan.isOneTimePurchase() -> getString(R.string.buy)
        else -> getString(R.string.subscribe)
    }

    @JvmStatic
    fun getSpacePaidButtonText(space: SpaceInfo): String
    {
        val bundleType = space.suggestedPlanBundlePlanType
        val plan = space.getSuggestedPlan()

        // A multi-plan suggestion wins over everything. A month_year bundle type also shows
        // choose-plan, but only when the suggested plan has no trial and is not free.
        return when
        {
            space.isSuggestedPlanBundleTypeMultiple -> getString(R.string.choose_plan)
            plan.hasFreeTrial() -> getString(R.string.try_free)
            plan.isFree() -> getString(R.string.access)
            bundleType == "month_year" -> getString(R.string.choose_plan)
            plan.isSubscription() -> getString(R.string.subscribe)
            else -> getString(R.string.buy)
        }
    }

    @JvmStatic
    fun getPriceBreakdownHeaderText(bundle: BundleData,
                                    plan: PlanData,
                                    isConfirmationPage: Boolean = true): String
    {
        // An owned bundle overrides both modes, so a buyer sees the already-purchased text instead
        // of a confirm or buy label.
        if (hasPurchasedBundle(bundle)) return getString(R.string.already_purchased)

        // On the confirmation page the text confirms free access, a one-time purchase or a
        // subscription. Elsewhere it reuses the buy button text, with the full bundle accepted as
        // the thin bundle type.
        return if (isConfirmationPage)
            if (plan.isFree()) getString(R.string.confirm_free_access)
        else if (plan.isOneTimePurchase()) getString(R.string.confirm_purchase)
        else getString(R.string.confirm_subscription)
        else getBuyButtonText(bundle, plan)
    }

    @JvmStatic
    fun getSubscriptionSettingsTitle(subscription: SubscriptionData): String
    {
        // Apple-billed subscriptions show only the period-end date; all others show the plan's
        // price and that date through the amount-due template.
        return if (subscription.isApplePayment)
            TimeKeeper.formatMonthDayYear(subscription.currentPeriodEnd)
        else getStringTemplate(R.string.amount_due_on_date_template,
                subscription.plan.buildPriceAmountText(),
                TimeKeeper.formatMonthDayYear(subscription.currentPeriodEnd))
    }

    @JvmStatic
    fun getSubscribeToOrPurchase(plan: PlanData): String = when
    {
        plan.isFree() -> getString(R.string.access)
        plan.isSubscription() -> getString(R.string.subscribe_to)
        else -> getString(R.string.purchase)
    }

    @JvmStatic
    fun hasPurchasedBundle(bundle: BundleData): Boolean
    {
        // With no current user the bundle counts as not purchased, and User.current() is not
        // reached.
        val hasBundle = User.hasCurrent() && User.current().hasAcquiredBundle(bundle.id)
        // Traced: an owned bundle that is not of the purchased type is true, and so is an owned
        // one-time purchase. An active subscription is true. A subscription set to cancel at
        // period end is true only if it has a pending plan.
        return when
        {
            !hasBundle -> false
            bundle !is PurchasedBundleData -> true
            !bundle.isSubscription() -> true
            !bundle.subscription.cancelAtPeriodEnd -> true
            //bundle is a cancelled subscription
            else -> bundle.subscription.hasPendingPlan
        }
    }

    @JvmStatic
    fun shouldShowPaymentsCoachmark(): Boolean
    {
        // Only users with purchases or subscriptions qualify, and the coachmark is tracked per key
        // and community id.
        return User.current().hasPurchasesOrSubscriptions() &&
                CoachmarksModel.getInstance().shouldShowCoachmark(
                        "pref_bottom_bar_payments_tip",
                        Community.current().id )
    }

    @JvmStatic
    fun showPaymentCoachmarkIfNeeded()
    {
        // Skipped while the past-due reminder popup should show, or when the main fragment is not
        // on screen to hold the tip.
        if(shouldShowPaymentsCoachmark() &&
                !User.current().shouldShowPastDueReminderPopup() &&
                FragmentNavigator.isMainFragmentShowing())
        {
            FragmentNavigator.getMainFragment().showProfileTabTip(
                    StringUtil.getString(R.string.purchases_access_tip))

            // Recorded only after the tip is shown, under the same key and community id that
            // shouldShowPaymentsCoachmark checks.
            CoachmarksModel.getInstance().markCoachmarkShown(
                    "pref_bottom_bar_payments_tip",
                    Community.current().id)
        }
    }

    @JvmStatic
    fun isValidCardNumber(number: String): Boolean
    {
        return CardUtils.isValidCardNumber(number)
    }

    @JvmStatic
    fun isValidCvc(cvc: String): Boolean
    {
        return cvcPattern.matches(cvc)
    }

    fun parseExpirationDate(expiration: String): ExpirationDate?
    {
        // Only five-character input such as "08/27" gets past this check; anything shorter or
        // longer returns null.
        if(expiration.length != 5)
        {
            Timber.d("Invalid date length: '$expiration'")
            return null
        }

        return try
        {
            val tempArray = expiration.split("/")
            val month = tempArray[0].toInt()

            val tempYear = tempArray[1].toInt()
            // Two-digit years are counted from 2000, so "08/27" gives month 8 and year 27 + 2000 =
            // 2027. A year part above 99 is kept as written.
            val year = if (tempYear > 99) tempYear else tempYear + 2000

            ExpirationDate(month, year)
        }
        catch(ex: NumberFormatException)
        {
            Timber.d("Failed to parse Month and Year from date: '$expiration'")
            null
        }
    }

    fun isValidExpirationDate(expirationDate: String): Boolean
    {
        // An unparseable string is invalid and never reaches the date comparison.
        val date = parseExpirationDate(expirationDate) ?: return false

        return isValidExpirationDate(date.month, date.year)
    }

    @JvmStatic
    fun isValidExpirationDate(month: Int, year: Int): Boolean
    {
        val currentDate = LocalDate.now()
        val currentYear = currentDate.year

        // A card stays valid through its whole expiry month. If the current month is 5, month 5 of
        // the current year is valid and month 4 is not. Any later year is valid and any earlier
        // year is not.
        return when
        {
            year > currentYear -> true
            year == currentYear -> month >= currentDate.monthValue
            else -> false
        }
    }
}
