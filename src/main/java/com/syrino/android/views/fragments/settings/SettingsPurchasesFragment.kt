/*
 * Loads the payments summary from the network and builds the purchases screen from it, showing a
 * dark spinner placeholder while the request runs. Up to four sections (upcoming charges, active
 * subscriptions, one-time purchases, free) appear, each only when its totalCount is above zero;
 * each lists the returned items and adds a "view more" button that opens
 * SettingsPurchasesListFragment for that category when more exist than were returned. Tapping an
 * item marks its button busy until PaymentController reports back. Callbacks live in the companion
 * and get the fragment passed in explicitly.
 */
package com.syrino.android.views.fragments.settings

import com.syrino.android.R
import com.syrino.android.extensions.getDimen
import com.syrino.android.models.component.generic.NavigationButtonModel
import com.syrino.android.models.data.Community
import com.syrino.android.models.json.data.finance.PaymentsSummaryData
import com.syrino.android.models.json.data.finance.PurchasedBundleTinyData
import com.syrino.android.models.json.data.finance.SubscriptionData
import com.syrino.android.models.view.BadgeModel
import com.syrino.android.presenters.PaymentController
import com.syrino.android.presenters.network.CommandError
import com.syrino.android.presenters.network.NetworkPresenter
import com.syrino.android.utils.PaymentUtils
import com.syrino.android.views.component.generic.PlaceholderComponent
import com.syrino.android.views.navigation.FragmentNavigator
import com.syrino.android.views.navigation.PopupNavigation
import com.syrino.android.views.utils.DialogUtil

/**
 * Fragment that shows upcoming charges, active subscriptions, one time purchases and free
 * purchases. Displays a panel describing the next charge to any subscribers.
 */
@PopupNavigation
class SettingsPurchasesFragment : BaseSettingsFragment<SettingsPurchasesFragment>() {

    override fun onSetupComponents() {
        super.onSetupComponents()

        setTitle(R.string.purchases)

        loadSummary()
    }

    private fun loadSummary() {
        // The spinner is the only body component until onSummaryLoaded calls reset and then
        // renderSummary.
        addBodyComponent(PlaceholderComponent.darkSpinnerPlaceholder())

        NetworkPresenter.getPaymentsSummary(
            this,
            { onSummaryLoaded(this, it) },
            Companion::showSummaryError
        )
    }

    private fun renderSummary(summary: PaymentsSummaryData) {
        // This one flag decides three things: the price panel, the upcoming section, and the
        // danger box's top margin.
        val hasUpcoming = summary.upcomingCharges.totalCount > 0

        if (hasUpcoming) {
            // The first listed upcoming charge is the one used for the next-charge price panel.
            val firstUpcoming = summary.upcomingCharges.items.first()
            setPriceSummary(firstUpcoming)
        }

        val dangerBox = addPastDueSubscriptionDangerBoxIfNecessary(this)
        // The danger box may be null, in which case nothing is adjusted; otherwise it gets 0 top
        // margin under the price panel, or 20dp when there is no panel.
        dangerBox?.withTopMargin(if (hasUpcoming) 0 else getDimen(R.dimen.pixel_20dp))

        if (hasUpcoming) {
            addSection(R.string.upcoming_charges)

            for (upcoming in summary.upcomingCharges.items) {
                addSubscriptionButton(upcoming)
            }

            // Example: totalCount 7 with 5 items returned shows "view more"; totalCount 5 with 5
            // items does not.
            if (summary.upcomingCharges.totalCount > summary.upcomingCharges.items.size) {
                addButton(R.string.view_more, Companion::openUpcomingCharges)
            }
        }

        if (summary.subscriptions.totalCount > 0) {
            addSection(R.string.active_subscriptions)

            for (subscription in summary.subscriptions.items) {
                addPurchaseButton(subscription)
            }

            if (summary.subscriptions.totalCount > summary.subscriptions.items.size) {
                addButton(R.string.view_more, Companion::openActiveSubscriptions)
            }
        }

        if (summary.purchases.totalCount > 0) {
            addSection(R.string.one_time_purchases)

            for (purchase in summary.purchases.items) {
                addPurchaseButton(purchase)
            }

            if (summary.purchases.totalCount > summary.purchases.items.size) {
                addButton(R.string.view_more, Companion::openOneTimePurchases)
            }
        }

        if (summary.free.totalCount > 0) {
            addSection(R.string.free)

            for (free in summary.free.items) {
                addPurchaseButton(free)
            }

            if (summary.free.totalCount > summary.free.items.size) {
                addButton(R.string.view_more, Companion::openFreePurchases)
            }
        }

        addSpacer()

        // Called once, after every section, button and the spacer have been added.
        renderAndPopulate()
    }

    private fun addSubscriptionButton(upcoming: SubscriptionData) {
        val button = addButton(
            text = PaymentUtils.getSubscriptionSettingsTitle(upcoming),
            badge = if (upcoming.isPastDue) BadgeModel.createSettingsPastDueBadge() else null
        ) { onSubscriptionClicked(upcoming, it) }
        // The title may wrap to two lines; because the model is edited after addButton, markDirty
        // flags the change.
        button.model.titleMaxLines = 2
        button.model.markDirty()
    }

    private fun addPurchaseButton(data: PurchasedBundleTinyData) {
        val urls = data.avatarUrls

        if (data.external) {
            // External purchases get the current community's avatar put first, at index 0, ahead
            // of the purchase's own avatars.
            urls.add(0, Community.current().avatarUrl)
        }

        val badge = if (data.isPastDue()) BadgeModel.createSettingsPastDueBadge() else null

        val button = addButton(
            text = data.name,
            avatars = urls,
            badge = badge
        ) { onPurchaseClicked(data, it) }
        button.model.titleMaxLines = 2
        button.model.markDirty()
    }

    companion object {

        private fun onSummaryLoaded(
            fragment: SettingsPurchasesFragment,
            summary: PaymentsSummaryData
        ) {
            fragment.reset()
            fragment.renderSummary(summary)
        }

        /**
         * A failed summary shows the error and then handles a back press, leaving this screen.
         */
        private fun showSummaryError(error: CommandError) {
            DialogUtil.showError(error)
            FragmentNavigator.handleBackPressed()
        }

        /**
         * The four "view more" handlers ignore the button and each opens the list fragment for one
         * category.
         */
        private fun openUpcomingCharges(button: NavigationButtonModel) {
            FragmentNavigator.showFragment(SettingsPurchasesListFragment.forUpcomingCharges())
        }

        private fun openActiveSubscriptions(button: NavigationButtonModel) {
            FragmentNavigator.showFragment(SettingsPurchasesListFragment.forActiveSubscriptions())
        }

        private fun openOneTimePurchases(button: NavigationButtonModel) {
            FragmentNavigator.showFragment(SettingsPurchasesListFragment.forOneTimePurchases())
        }

        private fun openFreePurchases(button: NavigationButtonModel) {
            FragmentNavigator.showFragment(SettingsPurchasesListFragment.forFreePurchases())
        }

        /**
         * The button stays busy until launchPlanInfo invokes the callback; subscriptions pass
         * bundleId, whereas purchases pass their own id.
         */
        private fun onSubscriptionClicked(upcoming: SubscriptionData, button: NavigationButtonModel) {
            button.markBusy()
            PaymentController.launchPlanInfo(
                upcoming.bundleId,
                { unbusySubscriptionButton(button) }
            )
        }

        private fun unbusySubscriptionButton(button: NavigationButtonModel) {
            button.markIdle()
        }

        private fun onPurchaseClicked(bundle: PurchasedBundleTinyData, button: NavigationButtonModel) {
            button.markBusy()
            PaymentController.launchPlanInfo(
                bundle.id,
                { unbusyPurchaseButton(button) }
            )
        }

        private fun unbusyPurchaseButton(button: NavigationButtonModel) {
            button.markIdle()
        }

    }
}
