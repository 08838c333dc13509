/*
 * Shows one purchase category as a paged list in a recycler. The category is an int "type"
 * argument attached by one of the four companion factories and read lazily into target. As an
 * InfiniteLoadingProvider, loadMore picks the NetworkPresenter request for target. A companion
 * success handler sets hasMore from totalCountAfter, wraps each item in SettingsPurchase and hands
 * the list to onSuccess, and onLoadSuccess appends it to the adapter. Failures are forwarded to
 * onFailure, and onLoadFailed shows an error dialog. The adapter comes from onCreate, and the
 * layout manager and loading holder from onSetupContainer; onSetupComponents attaches them.
 */
package com.syrino.android.views.fragments.settings

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import com.syrino.android.R
import com.syrino.android.models.component.generic.RecyclerModel
import com.syrino.android.models.data.SettingsPurchase
import com.syrino.android.models.json.data.ListData
import com.syrino.android.models.json.data.finance.PurchasedBundleTinyData
import com.syrino.android.models.json.data.finance.SubscriptionData
import com.syrino.android.presenters.callbacks.MNConsumer
import com.syrino.android.presenters.network.CommandError
import com.syrino.android.presenters.network.NetworkPresenter
import com.syrino.android.presenters.utils.HackUtil
import com.syrino.android.providers.InfiniteLoadingProvider
import com.syrino.android.views.adapters.LoadingViewHolder
import com.syrino.android.views.adapters.SettingsPurchaseListItemAdapter
import com.syrino.android.views.component.generic.RecyclerComponent
import com.syrino.android.views.navigation.PopupNavigation
import com.syrino.android.views.utils.DialogUtil
import com.syrino.android.views.utils.ViewHelper

/**
 * Fragment that displays a list of either upcoming charges, active subscriptions, one time
 * purchases, or free purchases.
 */
@PopupNavigation
class SettingsPurchasesListFragment
    : BaseSettingsFragment<SettingsPurchasesListFragment>()
    , InfiniteLoadingProvider<ArrayList<SettingsPurchase>> {

    // Read on first use, so the factory must have attached the argument by then. A missing "type"
    // yields UPCOMING_CHARGES, and loadMore and getTitle also treat any value other than 1, 2 or 3
    // as upcoming charges.
    val target: Int by lazy {
        getArgumentSafe("type", Target.UPCOMING_CHARGES)
    }

    // lateinit: set in onSetupContainer, so reading viewHolder before then throws
    // UninitializedPropertyAccessException.
    private lateinit var loadingViewHolder: LoadingViewHolder

    private val recyclerComponent: RecyclerComponent = RecyclerComponent(RecyclerModel())
    private lateinit var purchaseListAdapter: SettingsPurchaseListItemAdapter
    private lateinit var recyclerLayoutManager: LinearLayoutManager
    private var currentPage = 1
    // Starts true so hasMore() reports more before the first page arrives; each success handler
    // overwrites it.
    private var hasMore = true

    // Values stored under the "type" argument and compared in loadMore and getTitle.
    private object Target {
        const val UPCOMING_CHARGES = 0
        const val ACTIVE_SUBSCRIPTIONS = 1
        const val ONE_TIME_PURCHASES = 2
        const val FREE_PURCHASES = 3
    }

    // region Life Cycle
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Must exist before onSetupComponents assigns it to the recycler model, since it is
        // lateinit.
        purchaseListAdapter = SettingsPurchaseListItemAdapter(this)
    }

    override fun onSetupContainer() {
        super.onSetupContainer()

        loadingViewHolder = LoadingViewHolder(viewContext)
            .setSpinnerColor(1)
            .setSpinnerSize(24)
        recyclerLayoutManager = LinearLayoutManager(viewContext)

        // Only the bottom margin is set, to 20dp; the null arguments leave the other sides unset.
        withBodyMargins(null, null, null, ViewHelper.getDimen(R.dimen.pixel_20dp))
    }

    override fun onSetupComponents() {
        super.onSetupComponents()

        setTitle(getTitle())

        with(recyclerComponent.model) {
            adapter = purchaseListAdapter
            layoutManager = recyclerLayoutManager
        }

        addBodyComponent(recyclerComponent)
    }

    // Left empty; list content changes come from onLoadSuccess updating the adapter instead.
    override fun onRender() {
        // do nothing
    }

    override fun canBodyScroll(): Boolean {
        return true
    }

    override fun canScrollUp(): Boolean {
        // A direction of -1 asks whether the recycler can scroll up, and 1 asks whether it can
        // scroll down, so the body's scroll state follows the list.
        return recyclerComponent.recycler.canScrollVertically(-1)
    }

    override fun canScrollDown(): Boolean {
        return recyclerComponent.recycler.canScrollVertically(1)
    }

    // endregion

    override fun loadMore(
        onSuccess: MNConsumer<ArrayList<SettingsPurchase>>,
        onFailure: MNConsumer<CommandError>
    ) {
        // Each branch pairs a request with its own success and failure companion handlers, which
        // receive onSuccess or onFailure from the caller.
        when (target) {
            Target.ACTIVE_SUBSCRIPTIONS -> {
                NetworkPresenter.getSubscriptions(
                    this,
                    { onSubscriptionsLoaded(this, it, onSuccess) },
                    { failSubscriptions(onFailure, it) }
                )
            }
            Target.ONE_TIME_PURCHASES -> {
                NetworkPresenter.getPurchases(
                    this,
                    { onPurchasesLoaded(this, it, onSuccess) },
                    { failPurchases(onFailure, it) }
                )
            }
            Target.FREE_PURCHASES -> {
                NetworkPresenter.getFree(
                    this,
                    { onFreePurchasesLoaded(this, it, onSuccess) },
                    { failFreePurchases(onFailure, it) }
                )
            }
            else -> {
                // Reached for UPCOMING_CHARGES and for any unrecognised target value.
                NetworkPresenter.getUpcomingCharges(
                    this,
                    { onUpcomingChargesLoaded(this, it, onSuccess) },
                    { failUpcomingCharges(onFailure, it) }
                )
            }
        }
    }

    override fun hasMore(): Boolean {
        return hasMore
    }

    override fun onLoadSuccess(result: ArrayList<SettingsPurchase>) {
        // Appends the page to the existing items rather than replacing them, then redraws the
        // whole list.
        currentPage++
        purchaseListAdapter.items.addAll(result)
        purchaseListAdapter.notifyDataSetChanged()
    }

    override fun onLoadFailed(failure: CommandError) {
        DialogUtil.showError(failure)
    }

    override val viewHolder: LoadingViewHolder get() {
        return loadingViewHolder
    }

    private fun getTitle(): String {
        // Uses the same dispatch as loadMore, so the title always matches the loaded category.
        return when (target) {
            Target.ACTIVE_SUBSCRIPTIONS -> {
                com.syrino.android.extensions.getString(R.string.active_subscriptions)
            }
            Target.ONE_TIME_PURCHASES -> {
                com.syrino.android.extensions.getString(R.string.one_time_purchases)
            }
            Target.FREE_PURCHASES -> {
                com.syrino.android.extensions.getString(R.string.free)
            }
            else -> {
                com.syrino.android.extensions.getString(R.string.upcoming_charges)
            }
        }
    }

    companion object {

        /**
         * Each factory builds a fresh fragment and attaches its Target as the "type" argument,
         * which target later reads.
         */
        fun forUpcomingCharges(): SettingsPurchasesListFragment {
            return SettingsPurchasesListFragment().also {
                HackUtil.attachFragmentArg(it, "type", Target.UPCOMING_CHARGES)
            }
        }

        fun forActiveSubscriptions(): SettingsPurchasesListFragment {
            return SettingsPurchasesListFragment().also {
                HackUtil.attachFragmentArg(it, "type", Target.ACTIVE_SUBSCRIPTIONS)
            }
        }

        fun forOneTimePurchases(): SettingsPurchasesListFragment {
            return SettingsPurchasesListFragment().also {
                HackUtil.attachFragmentArg(it, "type", Target.ONE_TIME_PURCHASES)
            }
        }

        fun forFreePurchases(): SettingsPurchasesListFragment {
            return SettingsPurchasesListFragment().also {
                HackUtil.attachFragmentArg(it, "type", Target.FREE_PURCHASES)
            }
        }

        private fun onSubscriptionsLoaded(
            fragment: SettingsPurchasesListFragment,
            subscriptions: ListData<PurchasedBundleTinyData>,
            onSuccess: MNConsumer<ArrayList<SettingsPurchase>>
        ) {
            // Set before onSuccess runs, so the state is current when the page is appended.
            // Example: totalCountAfter 3 keeps hasMore true; 0 makes hasMore() report false.
            fragment.hasMore = subscriptions.totalCountAfter > 0

            val purchases = arrayListOf<SettingsPurchase>()
            subscriptions.items.forEach {
                purchases.add(SettingsPurchase(it))
            }

            onSuccess.accept(purchases)
        }

        /**
         * The failure handlers pass the error through unchanged to the provider's onFailure.
         */
        private fun failSubscriptions(onFailure: MNConsumer<CommandError>, error: CommandError) {
            onFailure.accept(error)
        }

        private fun onPurchasesLoaded(
            fragment: SettingsPurchasesListFragment,
            purchases: ListData<PurchasedBundleTinyData>,
            onSuccess: MNConsumer<ArrayList<SettingsPurchase>>
        ) {
            fragment.hasMore = purchases.totalCountAfter > 0

            val result = arrayListOf<SettingsPurchase>()
            purchases.items.forEach {
                result.add(SettingsPurchase(it))
            }

            onSuccess.accept(result)
        }

        private fun failPurchases(onFailure: MNConsumer<CommandError>, error: CommandError) {
            onFailure.accept(error)
        }

        private fun onFreePurchasesLoaded(
            fragment: SettingsPurchasesListFragment,
            free: ListData<PurchasedBundleTinyData>,
            onSuccess: MNConsumer<ArrayList<SettingsPurchase>>
        ) {
            fragment.hasMore = free.totalCountAfter > 0

            val purchases = arrayListOf<SettingsPurchase>()
            free.items.forEach {
                purchases.add(SettingsPurchase(it))
            }

            onSuccess.accept(purchases)
        }

        private fun failFreePurchases(onFailure: MNConsumer<CommandError>, error: CommandError) {
            onFailure.accept(error)
        }

        /**
         * Upcoming charges arrive as SubscriptionData but are wrapped in the same SettingsPurchase
         * type as the other categories, so one adapter shows all four.
         */
        private fun onUpcomingChargesLoaded(
            fragment: SettingsPurchasesListFragment,
            charges: ListData<SubscriptionData>,
            onSuccess: MNConsumer<ArrayList<SettingsPurchase>>
        ) {
            fragment.hasMore = charges.totalCountAfter > 0

            val upcoming = arrayListOf<SettingsPurchase>()
            charges.items.forEach {
                upcoming.add(SettingsPurchase(it))
            }

            onSuccess.accept(upcoming)
        }

        private fun failUpcomingCharges(onFailure: MNConsumer<CommandError>, error: CommandError) {
            onFailure.accept(error)
        }
    }

}
