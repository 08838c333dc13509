package com.syrino.android.features.feed.screens

import android.content.Intent

import com.syrino.android.contexts.MBApplication
import com.syrino.android.contexts.MainActivity
import com.syrino.android.features.feed.models.Feed
import com.syrino.android.features.feed.models.FeedInstance
import com.syrino.android.features.feed.query.FeedQuery
import com.syrino.android.features.feed.shared.FeedComposite
import com.syrino.android.features.feed.shared.FeedModel
import com.syrino.android.features.feed.shared.FeedScreenHost
import com.syrino.android.models.component.generic.ContainerModel
import com.syrino.android.models.component.headers.TitleModel
import com.syrino.android.models.global.CoachmarksModel
import com.syrino.android.presenters.callbacks.MNAction
import com.syrino.android.presenters.callbacks.MNBiConsumer
import com.syrino.android.presenters.utils.ParallelExecutor
import com.syrino.android.views.component.BaseComponent
import com.syrino.android.views.component.generic.ContainerComponent
import com.syrino.android.views.component.headers.TitleComponent
import com.syrino.android.views.fragments.component.FullComponentFragment
import com.syrino.android.views.utils.DialogUtil

import java.io.Serializable

import timber.log.Timber

/**
 * A common abstract Fragment implementation for displaying a Feed component with powerful
 * caching behavior for preserving feed pagination data
 */
abstract class BaseFeedFragment : FullComponentFragment(),
        FeedScreenHost
{
    //region |-------------------------------- PROPERTIES ---------------------------------|
    protected lateinit var feedModel: FeedInstance
    // Taken from the feed instance rather than from onCreateFeedQuery(), because a cached instance
    // may carry its own query.
    protected lateinit var feedQuery: FeedQuery

    protected val titleComponent = TitleComponent(TitleModel())
    protected val feedComponent = FeedComposite(FeedModel())

    protected val isFeedModelInitialized: Boolean
        get() = this::feedModel.isInitialized

    private val fragmentResultHandlers = mutableMapOf<String, MNBiConsumer<String, Serializable>>()
    // Refreshes the drawer coachmark pulse on close so it stops once the coachmark no longer needs
    // showing.
    private val drawerEventListener = object : MainActivity.DrawerEventListener
    {
        override fun onDrawerClosed()
        {
            // Only titles with a primary left drawer have the item this coachmark targets.
            if (!titleComponent.model.hasPrimaryLeftDrawer()) return
            titleComponent.model
                .toggleLeftItemCoachmark(
                    "ID:Primary_Left_Action",
                    CoachmarksModel.getInstance().shouldShowCoachmark("pref_space_drawer_icon_pulse"))
                .markDirty()
        }

        override fun onDrawerOpened()
        { }
    }
    //endregion


    //region |-------------------------- Lifecycle -------------------------|
    override fun onResume()
    {
        super.onResume()

        // The listener is added only while the coachmark is still due; onPause removes it each
        // time, so it is never registered twice.
        if (CoachmarksModel.getInstance().shouldShowCoachmark("pref_space_drawer_icon_pulse"))
        {
            MBApplication.getMainActivity().addDrawerEventListener(drawerEventListener)
        }
    }

    override fun onPause()
    {
        super.onPause()
        MBApplication.getMainActivity().removeDrawerEventListener(drawerEventListener)
    }

    override fun onStop()
    {
        // The feed is told first, before the base class finishes stopping.
        feedComponent.notifyFeedStopped()
        super.onStop()
    }
    //endregion


    //region |------------------------- Fragment Results -------------------------|
    override fun onFragmentResult(requestId: String, result: Serializable?)
    {
        // Handlers are one-shot: each is removed after its first result, so a repeat of the same
        // request id is ignored unless registered again.
        if (fragmentResultHandlers.containsKey(requestId))
        {
            Timber.d("Forwarding Request Result [$requestId] to Registered Handler")

            fragmentResultHandlers[requestId]?.accept(requestId, result)
            fragmentResultHandlers.remove(requestId)
        }
    }
    //endregion


    //region |--------------------------- Abstract Methods -----------------------|
    abstract fun onCreateFeedQuery(): FeedQuery
    //endregion


    //region |--------------------------- Base Methods ---------------------------|
    override fun onUpdateFragmentView(intent: Intent?)
    {
        super.onUpdateFragmentView(intent)
        feedComponent.rerenderVisibleCards()
    }

    override fun canScrollUp(): Boolean
    {
        return feedComponent.canScrollVertically(-1)
    }

    override fun canScrollDown(): Boolean
    {
        return feedComponent.canScrollVertically(1)
    }

    /**
     * This method will allow subclasses to obtain any extra parameters that are part of the
     * features Intent. This method is called at the start of onSetupComponents.
     */
    open fun onParseArguments()
    {}

    /**
     * Sets up the components of this fragment. Initially invoked once we know the fragment's
     * stage is complete.
     */
    override fun onSetupComponents()
    {
        // Arguments are parsed first so the query and title built next can use them.
        onParseArguments()

        // The feed is set up before the title, since the title configuration may read feed state.
        onSetupFeedComponent()
        onSetupTitleComponent()
        onRefreshTitleComponent()
    }

    /**
     * Creates and sets up the screen's {@see TitleComponent}.
     */
    protected open fun onSetupTitleComponent()
    {
        titleComponent
            .model
            .configureFor(this)
        titleComponent.attachToFragment(this)
    }

    /**
     * Refreshes the current state of the title component.
     */
    protected open fun onRefreshTitleComponent()
    {
        titleComponent.model
            .markDirty()
    }

    /**
     * Creates, initializes, and adds the feed to this screen's body
     */
    protected open fun onSetupFeedComponent()
    {
        // Reuses a cached feed instance for the query's key where one exists, keeping pagination
        // across screen recreation.
        val feedInstance = Feed.getOrCreateFeedInstance(onCreateFeedQuery())
        feedQuery = feedInstance.query
        // Listeners are set again on each setup so they call this fragment and not an earlier one.
        feedInstance.setOnAfterFetchListener { firstPage, count ->
            onAfterFetch(firstPage, count)
        }
        feedInstance.setOnAfterDynamicAddListener {
            onAfterDynamicAdd()
        }
        feedInstance.setOnAfterDynamicRemoveListener {
            onAfterDynamicRemove()
        }
        feedModel = feedInstance

        feedComponent.model.feedHost = this
        feedComponent.model.feedModel = feedModel
        feedComponent.model.emptyStateComponent = onCreateEmptyFeedComponent()
        feedComponent.model.emptyStateAlignment = getEmptySpaceAlignment()

        // A hard refresh runs every registered task in parallel; success and failure both refresh
        // the title and signal completion, so the pull-to-refresh always ends.
        feedComponent.model.setOnHardRefreshListener { _, onComplete ->
            val task = ParallelExecutor()
            onRegisterRefreshTask(task)

            task.execute({
                onRefreshComplete()
                onComplete.run()
            }, { error ->
                DialogUtil.showError(error)
                onRefreshComplete()
                onComplete.run()
            })
        }

        feedComponent.model.setOnScrollListener { _, deltaX, deltaY ->
            onScroll(deltaX, deltaY)
        }

        // Added last, once model, listeners and empty state are all set.
        addBodyComponent(feedComponent)
    }

    /**
     * Invoked after the feed has fetched a page of items
     *
     * @param firstPage Whether this fetch returned the first page of the feed
     * @param count The number of items retrieved by this fetch request
     */
    protected open fun onAfterFetch(firstPage: Boolean, count: Int) {}

    /**
     * Invoked after items have been dynamically added to the [FeedModel]
     */
    protected open fun onAfterDynamicAdd() {}

    /**
     * Invoked after items have been dynamically removed from the [FeedModel]
     */
    protected open fun onAfterDynamicRemove() {}

    /**
     * Generates the empty state component that will be displayed when there are no cards provided
     * by the feed component
     */
    protected open fun onCreateEmptyFeedComponent(): BaseComponent<*, *>
    {
        return ContainerComponent(ContainerModel())
    }

    /**
     * Registers tasks that will be executed when the feed component is triggered
     * to refresh the list of cards - this is useful if the screen has dynamic
     * segments of data that need to be refreshed alongside the cards
     *
     * @param executor An instance of {@link ParallelExecutor} to register task on
     */
    protected open fun onRegisterRefreshTask(executor: ParallelExecutor)
    {
        // The default task only runs refreshBranding, which by default completes at once.
        executor.addTask(ParallelExecutor.ParallelTask("Refresh Branding", true) { onPass, _ ->
            refreshBranding(onPass)
        })
    }

    /**
     * Invoked when the refresh task has completed
     */
    protected open fun onRefreshComplete()
    {
        refreshHostTitle()
    }

    /**
     * Retrieve the alignment that should be applied to the 'empty state' feed message.
     * This message is visible when there are no cards to show in the feed.
     *
     * @return An integer constant representing the alignment to apply to the message.
     */
    protected open fun getEmptySpaceAlignment(): Int
    {
        // Base alignment used for the empty-state message; subclasses may override it.
        return 1
    }
    //endregion


    //region |----------------------------- FeedScreenHost Accessors --------------------------|
    /**
     * Obtains the title instance for this screen's title. This can
     * be any instance that extends {@link TitleModel} and will be
     * updated anytime the title needs to be repainted
     *
     * @return An instance of {@link TitleModel}
     */
    override val hostTitle: TitleModel get()
    {
        return titleComponent.model
    }

    /**
     * Invoked when a hard refresh has occurred of the screen cards
     */
    override fun refreshHostTitle()
    {
        onRefreshTitleComponent()
    }

    /**
     * Invoked when the feed composite requests a background image change
     *
     * @param url The URL of the background image
     */
    override fun setHostBackgroundImage(url: String)
    {
        Timber.w("Unsupported operation: Invoked setHostBackgroundImage for ${javaClass}")
    }

    /**
     * Invoked when the feed composite requests a background color change
     *
     * @param color An ARGB integer representing the background color
     */
    override fun setHostBackgroundColor(color: Int)
    {
        setBackgroundColor(color)
    }

    /**
     * Requests the host to execute re-branding for the feed - can be defined to
     * toggle things like cover images or color schemes that could change alongside
     * a feed refresh
     *
     * @param onComplete The action to run on task completion
     */
    override fun refreshBranding(onComplete: MNAction)
    {
        onComplete.run()
    }

    /**
     * Enables or disables the intercept of touch events on the feed component
     */
    override fun toggleHostScrollIntercept(enable: Boolean)
    {
        feedComponent.toggleScrollIntercept(enable)
    }

    override fun registerHostFragmentResultHandler(requestId: String,
            callback: MNBiConsumer<String, Serializable>)
    {
        Timber.d("Registering Request Callback Handler: $requestId")
        // A later registration with the same request id replaces the earlier handler.
        fragmentResultHandlers[requestId] = callback
    }
    //endregion


    //region |----------------------------- FeedScreenHost Base Methods --------------------------|
    /**
     * Invoked when the feed wants to set the flag for whether the screen body component
     * should be scrollable or not. Because the feeds handle their own scrolling, any
     * host of a FeedComposite should not allow scrolling of their body component.
     *
     * @return {@code True} if scrolling for the body component should be enabled or
     * {@code False} if disabled
     */
    override fun canBodyScroll(): Boolean
    {
        // Always false, because the feed scrolls itself.
        return false
    }
    //endregion
}
