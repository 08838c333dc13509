/*
 * Holds the configuration and event hooks for a feed composite: the feed instance, host, header,
 * footer and empty-state component it shows, plus three optional listeners. The composite calls
 * the signal methods as the recycler scrolls or is refreshed. Each signal forwards to whichever
 * listener is set at that moment and does nothing when none is. signalOnScrolledFromTop also
 * updates hasScrolledFromTop from the latest reported percentage before notifying.
 */
package com.syrino.android.features.feed.shared

import com.syrino.android.features.feed.models.FeedInstance
import com.syrino.android.models.component.BaseComponentModel
import com.syrino.android.models.component.generic.ContainerModel
import com.syrino.android.models.component.generic.RecyclerModel
import com.syrino.android.presenters.callbacks.MNAction
import com.syrino.android.presenters.callbacks.MNBiConsumer
import com.syrino.android.presenters.callbacks.MNTriConsumer
import com.syrino.android.views.component.BaseComponent
import com.syrino.android.views.component.generic.ContainerComponent

class FeedModel : BaseComponentModel<FeedModel>() {
    //region Members
    //==============================================================================================
    private var hardRefreshListener: MNBiConsumer<FeedModel, MNAction>? = null
    /**
     * Receives this model together with the new hasScrolledFromTop value.
     */
    private var scrolledFromTopListener: MNBiConsumer<FeedModel, Boolean>? = null
    private var scrollListener: MNTriConsumer<RecyclerModel, Int, Int>? = null

    //Whether we are currently scrolled from the top.
    var hasScrolledFromTop = false
        private set


    /**
     * Every field has a non-null default, so the composite can be set up before the real values
     * are assigned.
     */
    var feedHost: FeedScreenHost = FeedScreenHost.EMPTY
    var feedModel: FeedInstance = FeedInstance.empty()
    var feedHeader: ContainerComponent = ContainerComponent(ContainerModel())
    var feedFooter: ContainerComponent = ContainerComponent(ContainerModel())
    var showFeedUpdateAlerts: Boolean = true

    var emptyStateComponent: BaseComponent<*, *> = ContainerComponent(ContainerModel())
    var emptyStateAlignment: Int = 1
    //endregion

    //region Events
    //==============================================================================================
    fun setOnHardRefreshListener(listener: MNBiConsumer<FeedModel, MNAction>?) {
        hardRefreshListener = listener
    }

    /**
     * The listener decides when, or whether, onContinue runs; with no listener set, the
     * continuation is dropped.
     */
    fun signalHardRefresh(onContinue: MNAction) {
        if (hardRefreshListener != null) hardRefreshListener!!.accept(this, onContinue)
    }

    fun setOnScrolledFromTopListener(listener: MNBiConsumer<FeedModel, Boolean>?) {
        scrolledFromTopListener = listener
    }

    fun signalOnScrolledFromTop(value: Int) {
        // The comparison is inclusive: 20 gives true and 19 gives false.
        hasScrolledFromTop = value >= SCROLL_THRESHOLD_PERCENT
        if (scrolledFromTopListener != null) scrolledFromTopListener!!.accept(this, hasScrolledFromTop)
    }

    /**
     * Unlike the other setters, this one returns the model so calls can be chained.
     */
    fun setOnScrollListener(listener: MNTriConsumer<RecyclerModel, Int, Int>): FeedModel {
        scrollListener = listener
        return this
    }

    fun signalScroll(recyclerModel: RecyclerModel, deltaX: Int, deltaY: Int) {
        scrollListener?.accept(recyclerModel, deltaX, deltaY)
    }
    //endregion

    companion object {
        // Scroll threshold constants
        const val SCROLL_THRESHOLD_LIMIT = 100
        /**
         * Compared in signalOnScrolledFromTop; FeedComposite passes SCROLL_THRESHOLD_LIMIT to the
         * recycler as its top-scroll trigger.
         */
        const val SCROLL_THRESHOLD_PERCENT = 20
    }
}
