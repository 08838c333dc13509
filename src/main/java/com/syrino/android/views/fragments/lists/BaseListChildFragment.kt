/*
 * Shows a paged, pull-to-refresh list inside a component fragment and leaves fetching and row
 * views to subclasses. The items list is the one store: the inner ListModel reads it and appends
 * to it, the adapter pages through ListModel, and a single binder builds every row through
 * createListItem and populateListItem. Pages only grow forward: ListModel.fetchNext calls fetch
 * and appends whatever page comes back. refreshList either clears the model at once or asks the
 * adapter for a forced refresh. Nothing works before onSetupComponents has built the adapter, so
 * refreshList and removeItem check for it first.
 */
package com.syrino.android.views.fragments.lists

import androidx.recyclerview.widget.LinearLayoutManager
import com.syrino.android.datacore.contracts.IndexablePageableModel
import com.syrino.android.models.component.generic.RecyclerModel
import com.syrino.android.presenters.callbacks.MNCallback
import com.syrino.android.presenters.callbacks.MNConsumer
import com.syrino.android.presenters.network.CommandError
import com.syrino.android.presenters.utils.SubscriptionHandler
import com.syrino.android.views.adapters.component.ComponentAdapter
import com.syrino.android.views.adapters.component.ComponentBinder
import com.syrino.android.views.component.BaseComponent
import com.syrino.android.views.component.generic.RecyclerComponent
import com.syrino.android.views.component.generic.TextComponent
import com.syrino.android.views.fragments.component.FullComponentFragment
import com.syrino.android.views.utils.DialogUtil
import timber.log.Timber

/**
 * One tab of a [BaseListParentFragment]: a list that loads its pages forward as it scrolls and can
 * be pulled to refresh. Subclasses say how a page is fetched and how an item is shown.
 */
abstract class BaseListChildFragment<T> : FullComponentFragment()
{
    /**
     * Backing store for the list; ListModel, lastItem, getBodyItemsCount and removeItem all read
     * or change this same list.
     */
    private val items = mutableListOf<T>()
    private val listModel = ListModel()
    private val recyclerComponent = RecyclerComponent(RecyclerModel())
    /**
     * Built in onSetupComponents; refreshList and removeItem check isInitialized because they may
     * be called before that.
     */
    private lateinit var adapter: ComponentAdapter<T>

    /**
     * The last item loaded, the cursor for the next page.
     */
    protected val lastItem: T? get() = items.lastOrNull()

    //region Subclass Contract
    open fun getEmptyText(): String = ""

    /**
     * Whether the list is stale and must load again when shown.
     */
    open fun needsRefresh(): Boolean = false

    /**
     * Read after each non-empty page; false stops paging even if the page came back full.
     */
    abstract fun canFetchMore(): Boolean

    /**
     * Fetches the page after lastItem; on success the page is appended exactly as given, so an
     * item returned twice is listed twice.
     */
    abstract fun fetch(onSuccess: MNConsumer<List<T>>, onError: MNConsumer<CommandError>)

    /**
     * Called before the list starts over from the first page.
     */
    open fun resetPagination() {}

    abstract fun createListItem(): BaseComponent<*, *>

    /**
     * Always given a component made by createListItem, so it may cast to the type that method
     * returns.
     */
    abstract fun populateListItem(component: BaseComponent<*, *>, data: T)
    //endregion

    override fun onSetupComponents()
    {
        adapter = ComponentAdapter.create(this, listModel, requireContext()).apply {
            registerComponentBinder(object : ComponentBinder<T>
            {
                // This is the only binder registered, so it accepts every item.
                override fun canBind(data: T): Boolean = true

                override fun createComponent(): BaseComponent<*, *> = createListItem()

                override fun populateComponent(component: BaseComponent<*, *>, data: T)
                {
                    populateListItem(component, data)
                }

                override fun toString(): String = "List Item"
            })
        }

        recyclerComponent.model.apply {
            this.adapter = this@BaseListChildFragment.adapter
            layoutManager = LinearLayoutManager(requireContext())
            emptyStateComponent = TextComponent.create(getEmptyText(), EMPTY_TEXT_STYLE, 1)
            setMatchParentHeight()
            // A pull keeps the current rows on screen while the list reloads (clear is false).
            setOnRefreshListener { refreshList(false) }
        }
        addBodyComponent(recyclerComponent)
    }

    override fun onResume()
    {
        super.onResume()
        // While needsRefresh holds, every resume reloads with clear, so the old rows are dropped
        // first.
        if (needsRefresh()) refreshList(true)
    }

    override fun canScrollUp(): Boolean = recyclerComponent.recycler.canScrollVertically(-1)

    override fun canScrollDown(): Boolean = recyclerComponent.recycler.canScrollVertically(1)

    fun getBodyItemsCount(): Int = items.size

    /**
     * Loads the list again from its first page. With clear, the items shown are dropped at once;
     * otherwise they stay until the first page replaces them.
     */
    fun refreshList(clear: Boolean)
    {
        // Before onSetupComponents there is nothing to reload; the call is dropped, not queued.
        if (!::adapter.isInitialized) return

        if (clear)
        {
            // ListModel.clear empties items, calls resetPagination and sets hasNext back to true;
            // this path returns after notifying and never calls forceRefresh.
            listModel.clear()
            adapter.notifyDataSetChanged()
            return
        }

        // The spinner is switched off again on both the success path and the failure path.
        recyclerComponent.toggleRecyclerRefreshing(true)
        adapter.forceRefresh({ recyclerComponent.toggleRecyclerRefreshing(false) },
                             MNConsumer { onRefreshFailed(it) })
    }

    fun removeItem(item: T)
    {
        // Only the first equal item is removed; if the item isn't in the list, nothing happens.
        val index = items.indexOf(item)
        if (index < 0) return

        items.removeAt(index)
        // The position in items is passed through getAdapterIndex before the adapter is notified.
        if (::adapter.isInitialized) adapter.notifyItemRemoved(adapter.getAdapterIndex(index))
    }

    private fun onRefreshFailed(error: CommandError)
    {
        recyclerComponent.toggleRecyclerRefreshing(false)
        DialogUtil.showError(error)
    }

    /**
     * The items of the list, paged forward through [fetch].
     */
    private inner class ListModel : IndexablePageableModel<T>
    {
        override val hasPrevious: Boolean get() = false
        /**
         * Starts true so the first page loads, and is set again after every page result.
         */
        override var hasNext: Boolean = true
        override val count: Int get() = items.size
        override val loadStrategy: Int get() = 2

        override fun getItem(index: Int): T = items[index]

        override fun getItemPosition(item: T): Int = items.indexOf(item)

        override fun iterator(): Iterator<T> = items.iterator()

        override fun clear()
        {
            items.clear()
            resetPagination()
            hasNext = true
        }

        override fun fetchPrevious(handler: SubscriptionHandler, onSuccess: MNConsumer<Int>, onError: MNConsumer<CommandError>)
        {
            // There are never earlier pages, so this reports zero items added.
            MNCallback.safeInvoke(onSuccess, 0)
        }

        override fun fetchNext(handler: SubscriptionHandler, onSuccess: MNConsumer<Int>, onError: MNConsumer<CommandError>)
        {
            fetch({ page ->
                      items.addAll(page)
                      // For example, with RsvpMembersList's page size of 25: a page of 25 keeps
                      // paging, a page of 10 stops it, and an empty page stops it without asking
                      // canFetchMore at all.
                      hasNext = page.isNotEmpty() && canFetchMore()
                      MNCallback.safeInvoke(onSuccess, page.size)
                  },
                  { error ->
                      Timber.w("Could not fetch the list: ${error.message}")
                      // A failed page stops paging until clear sets hasNext back to true.
                      hasNext = false
                      MNCallback.safeInvoke(onError, error)
                  })
        }
    }

    companion object
    {
        private const val EMPTY_TEXT_STYLE = 3212288
    }
}
