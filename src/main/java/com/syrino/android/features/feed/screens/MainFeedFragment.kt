/*
 * Shows the main feed screen on top of BaseSpaceFeedFragment. It supplies the main-feed query, a
 * centered text shown when the feed is empty, and a header for the current space. On refresh it
 * runs an app-manager refresh alongside the parent's tasks in the parallel executor, and it
 * reports either success or a generic error. The remaining public methods pass scrolling, refresh
 * and filter-reset requests from outside callers to the feed component and feed model.
 */
package com.syrino.android.features.feed.screens

import android.view.Gravity
import com.syrino.android.R
import com.syrino.android.appcore.navigation.DrawerContext
import com.syrino.android.features.feed.query.FeedQuery
import com.syrino.android.features.feed.query.SpaceFeedQuery
import com.syrino.android.managers.app.App
import com.syrino.android.models.data.User
import com.syrino.android.presenters.callbacks.MNAction
import com.syrino.android.presenters.callbacks.MNConsumer
import com.syrino.android.presenters.network.CommandError
import com.syrino.android.presenters.utils.ParallelExecutor
import com.syrino.android.utils.PaymentUtils
import com.syrino.android.views.component.BaseComponent
import com.syrino.android.views.component.generic.TextComponent
import com.syrino.android.views.navigation.FeedNavigation
import com.syrino.android.views.navigation.ShowDrawerButton
import com.syrino.android.views.navigation.SingleInstanceNavigation

/**
 * The main feed
 */
@SingleInstanceNavigation
@ShowDrawerButton
@FeedNavigation
class MainFeedFragment : BaseSpaceFeedFragment(), DrawerContext {
    override val navigationId: String = "feed"
    override val hostContext: Int = 0


    override fun onCreateEmptyFeedComponent(): BaseComponent<*, *> =
        TextComponent.create(
            R.string.no_posts_yet,
            3213072
        ).apply { setHorizontalAlignment(Gravity.CENTER_HORIZONTAL) }

    override fun onCreateFeedQuery(): FeedQuery = SpaceFeedQuery.createMainFeedQuery()

    override fun onRegisterRefreshTask(executor: ParallelExecutor) {
        super.onRegisterRefreshTask(executor)
        // Registered after the parent's tasks so both run in the same executor pass; the task
        // hands its success and failure callbacks to refreshAppManager.
        executor.addTask(ParallelExecutor.ParallelTask("App Manager Refresh", true, this::refreshAppManager))
    }

    private fun refreshAppManager(success: MNAction, failure: MNConsumer<CommandError>) =
        App.refresh(this, { result -> handleAppRefreshResult(success, failure, result) }, false, true, true, true)

    private fun handleAppRefreshResult(success: MNAction, failure: MNConsumer<CommandError>, result: Boolean) {
        // A false result carries no detail, so failure always receives the generic CommandError.
        if (result) success.run()
        else failure.accept(CommandError.genericError())
    }

    override fun onSetupComponents() {
        super.onSetupComponents()
        addHeader(space)
    }

    override fun onResume() {
        super.onResume()

        // The payment coachmark is only considered once the current user has accepted the privacy
        // policy, and this check runs on every resume.
        if (User.current().hasAcceptedPrivacyPolicy()) {
            PaymentUtils.showPaymentCoachmarkIfNeeded()
        }
    }

    override fun isCoachMarkApplicable(): Boolean = true

    fun isScrolledToTop(): Boolean {
        // Negative direction asks whether the list can still scroll upward; if it cannot, the feed
        // is at its top.
        return !feedComponent.canScrollVertically(-1)
    }

    fun scrollToTop(smooth: Boolean) {
        feedComponent.scrollToTop(smooth)
    }

    fun isRefreshing(): Boolean = feedComponent.isRefreshing()

    fun refreshFeed() {
        feedComponent.refresh()
    }

    fun clearQueryFilters() {
        // The safe cast makes this a no-op when the query is not a SpaceFeedQuery or has no
        // filter; nothing here reloads the feed afterwards.
        val spaceFeedQuery = feedModel.query as? SpaceFeedQuery
        val spaceFeedFilter = spaceFeedQuery?.filter
        spaceFeedFilter?.clearFilters()
        spaceFeedFilter?.clearCustomSort()
    }

    companion object {
        fun create(): MainFeedFragment {
            return MainFeedFragment()
        }
    }
}
