/*
 * Shows a feed of cards in a recycler component and connects its adapter, layout manager and
 * scroll and refresh callbacks to a FeedModel. onSetupComponents must run first. It registers this
 * object as the change listener of model.feedModel, assigns the lateinit adapter and layout
 * manager that every later method uses, and fills the recycler's model. Data changes from the feed
 * instance arrive through the ChangeListener callbacks, which convert data indices to adapter
 * positions before notifying. Scroll and pull-to-refresh events are passed up to FeedModel's
 * signal methods, whose listeners decide what follows.
 */
package com.syrino.android.features.feed.shared

import androidx.recyclerview.widget.LinearLayoutManager

import com.syrino.android.contexts.MBApplication
import com.syrino.android.datacore.contracts.DynamicIndexablePageableModel
import com.syrino.android.features.feed.models.FeedCard
import com.syrino.android.models.component.generic.RecyclerModel
import com.syrino.android.presenters.callbacks.MNConsumer
import com.syrino.android.presenters.utils.SubscriptionHandler
import com.syrino.android.views.adapters.component.ComponentAdapter
import com.syrino.android.views.component.BaseCompositeComponent
import com.syrino.android.views.component.generic.RecyclerComponent
import com.syrino.android.views.widgets.FeedDecoration

class FeedComposite(model: FeedModel) : BaseCompositeComponent<FeedComposite, FeedModel>(model),
    DynamicIndexablePageableModel.ChangeListener<FeedCard> {

    private lateinit var layoutManager: LinearLayoutManager
    private lateinit var componentAdapter: ComponentAdapter<FeedCard>
    /**
     * Built eagerly with an empty RecyclerModel, which onSetupComponents fills before adding it as
     * a child.
     */
    private val recyclerComponent = RecyclerComponent(RecyclerModel())

    //region Overrides & Implementations
    //==============================================================================================
    //region Component Lifecycle
    //==============================================================================================

    override fun onSetupComponents() {
        // The callbacks below use componentAdapter, which is assigned right after this
        // registration.
        model.feedModel.attachDynamicChangeListener(this)

        // The main activity is cast to SubscriptionHandler, so a main activity that lacks that
        // interface throws ClassCastException here.
        componentAdapter = ComponentAdapter.create(
            MBApplication.getMainActivity() as SubscriptionHandler,
            model.feedModel,
            rootView.context
        ).also {
            // The binders for every card type are added to this adapter's binder list, and all of
            // them share model.feedHost.
            FeedBinder.registerAllBinders(model.feedHost, it.componentBinders)
            it.header = model.feedHeader
            it.footer = model.feedFooter
        }
        layoutManager = LinearLayoutManager(rootView.context)

        recyclerComponent.model.apply {
            adapter = componentAdapter
            layoutManager = this@FeedComposite.layoutManager
            itemDecorator = FeedDecoration(model.feedModel)
            emptyStateComponent = model.emptyStateComponent
            emptyStateAlignment = model.emptyStateAlignment
            // SCROLL_THRESHOLD_LIMIT (100) is read as a percentage because of the flag on the next
            // line.
            topScrollTriggerLimit = FeedModel.SCROLL_THRESHOLD_LIMIT
            isTopScrollTriggerAsPercent = true
            enableNestedScrolling = true

            // The reported scroll percentage goes to FeedModel, which compares it with
            // SCROLL_THRESHOLD_PERCENT (20): 35 sets hasScrolledFromTop to true and 10 sets it to
            // false.
            setOnScrollFromTopListener { _, percent ->
                model.signalOnScrolledFromTop(percent)
            }

            setOnScrollListener { recyclerModel, deltaX, deltaY ->
                model.signalScroll(recyclerModel, deltaX, deltaY)
            }

            // The spinner is switched on only when it is not already running, so a repeated pull
            // does not toggle it again.
            setOnRefreshListener {
                if (!recyclerComponent.isRecyclerRefreshing) {
                    recyclerComponent.toggleRecyclerRefreshing(true)
                }

                // forceRefresh takes a success action and a failure consumer. On failure the
                // spinner just stops. On success the hard refresh listener receives a continuation
                // that redraws the whole list and then stops the spinner, and this happens only
                // when that listener calls the continuation.
                componentAdapter.forceRefresh(
                    {
                        model.signalHardRefresh {
                            componentAdapter.notifyDataSetChanged()
                            recyclerComponent.toggleRecyclerRefreshing(false)
                        }
                    },
                    MNConsumer { _ ->
                        recyclerComponent.toggleRecyclerRefreshing(false)
                    }
                )
            }
        }

        addComponent(recyclerComponent)
    }

    override fun onRenderLayout() {
        recyclerComponent.renderLayout()
    }

    override fun onPopulateView() {
        recyclerComponent.populateView()
    }

    //endregion
    //==============================================================================================
    //region ChangeListener Callbacks
    //==============================================================================================

    override fun onItemAdded(item: FeedCard, index: Int) {
        // The index comes from the feed data, but the adapter also holds a header and a footer, so
        // it is converted with getAdapterIndex before notifying.
        val adapterIndex = componentAdapter.getAdapterIndex(index)
        componentAdapter.notifyItemInserted(adapterIndex)
    }

    override fun onItemRemoved(index: Int) {
        val adapterIndex = componentAdapter.getAdapterIndex(index)
        componentAdapter.notifyItemRemoved(adapterIndex)
    }

    override fun onItemRefresh(index: Int) {
        val adapterIndex = componentAdapter.getAdapterIndex(index)
        componentAdapter.notifyItemChanged(adapterIndex)
    }

    /**
     * A stale collection is cleared and reloaded only when no cards are pending; otherwise it is
     * left as it is.
     */
    override fun onCollectionStale() {
        if (!model.feedModel.hasPendingCards) {
            model.feedModel.clear()
            // Goes through the recycler model's signalOnRefresh rather than calling the adapter
            // directly.
            refresh()
        }
    }

    //endregion
    //endregion

    fun scrollToTop(shouldScrollSmoothly: Boolean = false) {
        recyclerComponent.recycler.apply {
            if (shouldScrollSmoothly) {
                smoothScrollToPosition(0)
            } else {
                scrollToPosition(0)
            }
        }
    }

    fun canScrollVertically(direction: Int): Boolean {
        return recyclerComponent.recycler.canScrollVertically(direction)
    }

    fun toggleScrollIntercept(enable: Boolean) {
        recyclerComponent.toggleTouchIntercept(enable)
    }

    fun isRefreshing(): Boolean {
        return recyclerComponent.isRecyclerRefreshing
    }

    fun refresh() {
        recyclerComponent.model.signalOnRefresh()
    }

    fun rerenderVisibleCards() {
        // When nothing is visible, both lookups return RecyclerView.NO_POSITION (-1), so the loop
        // runs once with i = -1 and isDataItem decides whether to notify.
        val firstIndex = layoutManager.findFirstVisibleItemPosition()
        val lastIndex = layoutManager.findLastVisibleItemPosition()
        for (i in firstIndex..lastIndex) {
            // Only data positions are rebound, so header and footer rows are skipped.
            if (componentAdapter.isDataItem(i)) { componentAdapter.notifyItemChanged(i) }
        }
    }

    fun notifyHeaderUpdated() {
        recyclerComponent.applyEmptyStatePaddings()
    }

    fun refreshEmptyState() {
        (recyclerComponent.model as RecyclerModel).emptyStateComponent = model.emptyStateComponent
        recyclerComponent.model.emptyStateAlignment = model.emptyStateAlignment
        recyclerComponent.model.markDirty()
    }

    /**
     * Perform any required cleanup when the feed is being stopped.
     */
    fun notifyFeedStopped() {
        // Delegates the cleanup entirely to the adapter's loading flags.
        componentAdapter.clearLoadingFlags()
    }
}
