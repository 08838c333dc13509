/*
 * Adds positional access and iteration to a pageable model.
 */
package com.syrino.android.datacore.contracts

interface IndexablePageableModel<T> : PageableModel, Iterable<T> {
    fun getItem(index: Int): T
    fun getItemPosition(item: T): Int
    /**
     * When count is 0, both helpers return the fallback without calling getItem.
     */
    fun firstOrElse(fallback: T): T = if (count != 0) getItem(0) else fallback
    fun lastOrElse(fallback: T): T = if (count != 0) getItem(count - 1) else fallback
}
