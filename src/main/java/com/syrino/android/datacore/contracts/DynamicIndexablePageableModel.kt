/*
 * Extends the indexed pageable model with single-item adds, removals and refreshes and a stale
 * signal, which an attached ChangeListener receives by item index.
 */
package com.syrino.android.datacore.contracts

interface DynamicIndexablePageableModel<T> : IndexablePageableModel<T> {
    fun attachDynamicChangeListener(listener: ChangeListener<T>)
    fun dynamicAdd(item: T, forceAdd: Boolean = false)
    fun dynamicRemove(item: T)
    fun dynamicRefresh(item: T)
    fun signalCollectionStale()

    interface ChangeListener<T> {
        fun onCollectionStale()
        fun onItemAdded(item: T, index: Int)
        fun onItemRemoved(index: Int)
        fun onItemRefresh(index: Int)
    }
}
