/*
 * Keeps a pageable model's items in one mutable list and answers all reads from it. Subclasses add
 * fetched items to that list, so count and positions grow as pages arrive, and clear empties the
 * list again.
 */
package com.syrino.android.datacore.models.generic

import com.syrino.android.datacore.contracts.IndexablePageableModel

/**
 * A pageable model kept in a list: subclasses fetch pages and append them to [items]; counting,
 * lookup, iteration and clearing work on that list. By default there is no page before or after
 * and the model loads no way (strategy 0); subclasses that page override these.
 */
abstract class ListIndexablePageableModel<T> : IndexablePageableModel<T>
{
    /**
     * Protected, so only this class and its subclasses change it; iterator() walks it directly.
     */
    protected val items: MutableList<T> = mutableListOf()

    override val hasPrevious: Boolean get() = false

    override val hasNext: Boolean get() = false

    override val loadStrategy: Int get() = 0

    override val count: Int get() = items.size

    /**
     * An index outside 0 until count throws IndexOutOfBoundsException from the list.
     */
    override fun getItem(index: Int): T = items[index]

    /** The item's index, or -1 when it is not in the model. */
    override fun getItemPosition(item: T): Int = items.indexOf(item)

    override fun iterator(): Iterator<T> = items.iterator()

    override fun clear() = items.clear()
}
