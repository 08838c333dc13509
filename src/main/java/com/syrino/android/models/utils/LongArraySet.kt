/*
 * Keeps a set of longs in ascending order in the first count slots of a growable primitive array.
 * Every lookup, insert and removal starts from a binary search over those slots, and inserts and
 * removals shift the tail with System.arraycopy.
 */
package com.syrino.android.models.utils

import java.util.Arrays

/**
 * A set of longs kept as one sorted primitive array, so the many id sets a user carries (cheered
 * posts, followed members...) cost no boxing and are searched by binary search.
 */
class LongArraySet
{
    // Only the first count slots hold members, kept ascending and distinct; slots beyond them are
    // ignored.
    private var values: LongArray = LongArray(INITIAL_CAPACITY)
    private var count: Int = 0

    companion object
    {
        private const val INITIAL_CAPACITY = 4

        @JvmStatic
        fun newLongArraySet(ids: Collection<Long>?): LongArraySet = LongArraySet().apply {
            ids?.let { addAll(it) }
        }
    }

    fun size(): Int = count

    fun isEmpty(): Boolean = count == 0

    operator fun contains(value: Long): Boolean = indexOf(value) >= 0

    /**
     * Returns false when the value was already present.
     */
    fun add(value: Long): Boolean
    {
        val index = indexOf(value)
        if (index >= 0) return false

        // For a missing value, binarySearch returns -(insertion point) - 1. With [3, 7] and 5 it
        // returns -2, so 5 goes in at index 1 and 7 moves to index 2.
        val insertAt = -(index + 1)
        if (count == values.size)
        {
            // Once its 4 starting slots are full, the array doubles to 8, then 16, and so on.
            values = values.copyOf(maxOf(INITIAL_CAPACITY, values.size * 2))
        }
        System.arraycopy(values, insertAt, values, insertAt + 1, count - insertAt)
        values[insertAt] = value
        count++
        return true
    }

    fun addAll(ids: Collection<Long>)
    {
        ids.forEach { add(it) }
    }

    /**
     * Returns false when the value was not present.
     */
    fun remove(value: Long): Boolean
    {
        val index = indexOf(value)
        if (index < 0) return false

        System.arraycopy(values, index + 1, values, index, count - index - 1)
        count--
        return true
    }

    fun clear()
    {
        // Only the count is reset, so the array keeps its grown capacity.
        count = 0
    }

    fun toList(): List<Long> = values.copyOf(count).toList()

    private fun indexOf(value: Long): Int = Arrays.binarySearch(values, 0, count, value)

    override fun toString(): String = toList().toString()
}
