/*
 * Base for paged lists. Subclasses register delegates that draw the items, the provider decides
 * whether more pages exist and supplies the loading holder, and this adapter ties the two
 * together. Rendering the trailing row is what triggers a fetch. The loading flag allows one fetch
 * at a time, and both result paths clear it before handing the outcome back to the provider.
 */
package com.syrino.android.views.adapters

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.hannesdorfmann.adapterdelegates4.AdapterDelegatesManager
import com.syrino.android.presenters.callbacks.MNCallback
import com.syrino.android.presenters.callbacks.MNConsumer
import com.syrino.android.presenters.network.CommandError
import com.syrino.android.providers.InfiniteLoadingProvider
import timber.log.Timber

/**
 * List adapter with infinite loading. Its rows are drawn by the delegates subclasses add to
 * bodyManager; while the provider has more, a last row shows the provider's loading holder, and
 * binding that row asks the provider for the next page. T is the type of one row, U of one loaded
 * page; the provider adds a loaded page's rows to items itself.
 */
abstract class MNAdapter<T, U>(
    private val infiniteLoadingProvider: InfiniteLoadingProvider<U>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>()
{
    val items: MutableList<T> = ArrayList()

    protected val bodyManager = AdapterDelegatesManager<List<T>>()

    private var itemClickListener: MNConsumer<T>? = null
    private var loading = false

    fun setItemClickListener(listener: MNConsumer<T>?)
    {
        itemClickListener = listener
    }

    /**
     * This is read on every count, so the trailing row comes and goes with hasMore once
     * RecyclerView is notified.
     */
    private val showsLoadingRow: Boolean
        get() = infiniteLoadingProvider.hasMore()

    override fun getItemCount(): Int = items.size + if (showsLoadingRow) 1 else 0

    /**
     * Positions at or past items.size exist only while showsLoadingRow holds; with 10 items and
     * more to load, position 10 is the loading row.
     */
    override fun getItemViewType(position: Int): Int =
        if (position >= items.size) VIEW_TYPE_LOADING
        else bodyManager.getItemViewType(items, position)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        if (viewType == VIEW_TYPE_LOADING) infiniteLoadingProvider.viewHolder
        else bodyManager.onCreateViewHolder(parent, viewType)

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int)
    {
        // Routes the plain bind through the payload overload with an empty list, so both paths
        // share one body.
        onBindViewHolder(holder, position, mutableListOf())
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>)
    {
        if (position >= items.size)
        {
            // Binding the loading row is what asks for the next page; nothing else about that row
            // is bound here.
            loadMore()
            return
        }

        bodyManager.onBindViewHolder(items, position, holder, payloads)

        // Row clicks are wired here only when a listener is set, so delegates keep their own
        // clicks otherwise.
        itemClickListener?.let { listener ->
            holder.itemView.setOnClickListener {
                // The position is read at click time, since rows may have moved after the bind.
                // The range check drops NO_POSITION (-1) and rows removed in the meantime.
                val index = holder.bindingAdapterPosition
                if (index in items.indices) MNCallback.safeInvoke(listener, items[index])
            }
        }
    }

    override fun onViewRecycled(holder: RecyclerView.ViewHolder)
    {
        // This is an identity check against the provider's holder. bodyManager has no delegate for
        // VIEW_TYPE_LOADING, so it must not receive that holder.
        if (holder !== infiniteLoadingProvider.viewHolder) bodyManager.onViewRecycled(holder)
    }

    /**
     * One page at a time: a bind of the loading row while a page is on its way asks for nothing.
     */
    private fun loadMore()
    {
        // onRender runs on every bind of the loading row, even while a page is already on its way.
        infiniteLoadingProvider.onRender()
        if (loading) return
        loading = true

        infiniteLoadingProvider.loadMore(
            MNConsumer { result -> onPageLoaded(result) },
            MNConsumer { error -> onPageFailed(error) })
    }

    private fun onPageLoaded(result: U)
    {
        // The flag is cleared before the provider hears the result, so a bind that the provider
        // triggers can ask for the following page.
        loading = false
        infiniteLoadingProvider.onLoadSuccess(result)
    }

    private fun onPageFailed(error: CommandError)
    {
        loading = false
        Timber.w("Loading more rows failed: %s", error.message)
        infiniteLoadingProvider.onLoadFailed(error)
    }

    companion object
    {
        const val VIEW_TYPE_LOADING = Int.MAX_VALUE - 1
    }
}
