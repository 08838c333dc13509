/*
 * Defines a source of U results: hasMore reports whether more remain, and loadMore answers through
 * a success or CommandError consumer, paired with the onLoadSuccess and onLoadFailed hooks.
 */
package com.syrino.android.providers

import androidx.recyclerview.widget.RecyclerView

import com.syrino.android.presenters.callbacks.MNConsumer
import com.syrino.android.presenters.network.CommandError

interface InfiniteLoadingProvider<U>
{
    fun hasMore(): Boolean
    val viewHolder: RecyclerView.ViewHolder
    fun onRender()
    fun loadMore(onSuccess: MNConsumer<U>, onFailure: MNConsumer<CommandError>)
    fun onLoadSuccess(result: U)
    fun onLoadFailed(failure: CommandError)
}
