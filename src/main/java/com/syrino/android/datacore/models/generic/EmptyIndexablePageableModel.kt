/*
 * Gives a pageable model that answers every query as empty and completes every fetch at once with
 * a count of 0. Code holding it therefore behaves as if it had reached the end of an empty list.
 */
package com.syrino.android.datacore.models.generic

import com.syrino.android.datacore.contracts.IndexablePageableModel
import com.syrino.android.presenters.callbacks.MNCallback
import com.syrino.android.presenters.callbacks.MNConsumer
import com.syrino.android.presenters.network.CommandError
import com.syrino.android.presenters.utils.SubscriptionHandler

/**
 * A model with nothing in it and nothing to load: it has no items, no pages, and a fetch reports
 * 0 new items at once. It stands in until a real model is given.
 */
class EmptyIndexablePageableModel<T> : IndexablePageableModel<T>
{
    override val hasPrevious: Boolean get() = false

    override val hasNext: Boolean get() = false

    override val count: Int get() = 0

    override val loadStrategy: Int get() = 0

    /**
     * Every index is out of range when count is 0, so any call throws; callers must check count
     * first.
     */
    override fun getItem(index: Int): T = throw IndexOutOfBoundsException("Index $index in an empty model")

    override fun getItemPosition(item: T): Int = -1

    override fun iterator(): Iterator<T> = emptyList<T>().iterator()

    override fun clear() {}

    /**
     * onSuccess runs synchronously with 0 before this call returns, so a caller's follow-up code
     * already sees the fetch as finished.
     */
    override fun fetchPrevious(handler: SubscriptionHandler, onSuccess: MNConsumer<Int>, onError: MNConsumer<CommandError>) =
        MNCallback.safeInvoke(onSuccess, 0)

    override fun fetchNext(handler: SubscriptionHandler, onSuccess: MNConsumer<Int>, onError: MNConsumer<CommandError>) =
        MNCallback.safeInvoke(onSuccess, 0)
}
