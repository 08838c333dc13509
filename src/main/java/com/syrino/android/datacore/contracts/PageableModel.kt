/*
 * Defines a serializable collection that loads earlier or later pages asynchronously through
 * success and error callbacks, and reports whether anything remains to load.
 */
package com.syrino.android.datacore.contracts

import com.syrino.android.presenters.callbacks.MNConsumer
import com.syrino.android.presenters.network.CommandError
import com.syrino.android.presenters.utils.SubscriptionHandler

import java.io.Serializable

interface PageableModel : Serializable {

    /*
     * Pagination
     */

    val hasPrevious: Boolean
    val hasNext: Boolean
    val count: Int
    val loadStrategy: Int

    /**
     * Empty means no items are loaded and nothing is left to fetch in the strategy's direction:
     * strategy 0 needs only count <= 0, 1 also needs no previous page, 2 needs no next page, and 3
     * needs neither. Any other strategy is never empty. For example, count 0 with strategy 2 and
     * hasNext true gives false.
     */
    fun isSourceEmpty(): Boolean {
        return count <= 0 && when (loadStrategy) {
            0 -> true
            1 -> !hasPrevious
            2 -> !hasNext
            3 -> !hasPrevious && !hasNext
            else -> false
        }
    }

    /*
     * Bookkeeping
     */

    fun clear()

    /*
     * Loading
     */
    fun fetchPrevious(handler: SubscriptionHandler,
                      onSuccess: MNConsumer<Int>,
                      onError: MNConsumer<CommandError>)

    fun fetchNext(handler: SubscriptionHandler,
                  onSuccess: MNConsumer<Int>,
                  onError: MNConsumer<CommandError>)

    companion object {

        const val FIRST_PAGE = 1

    }

}
