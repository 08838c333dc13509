/*
 * LinkedHashMap in insertion order whose removeEldestEntry hook drops the oldest entry after each
 * put that pushes the size past maxSize.
 */
package com.syrino.android.models.utils

/**
 * A map that keeps at most maxSize entries; adding one more drops the oldest inserted entry.
 * The no-argument constructor lets Gson create it when reading a stored map back.
 */
class FixedSizeHashMap<K, V> @JvmOverloads constructor(private val maxSize: Int = DEFAULT_MAX_SIZE)
    : LinkedHashMap<K, V>()
{
    companion object
    {
        const val DEFAULT_MAX_SIZE = 10
    }

    /**
     * Example: with maxSize 10, the 11th new key makes the size 11, and the first inserted entry
     * is removed. Updating an existing key does not change its place.
     */
    override fun removeEldestEntry(eldest: MutableMap.MutableEntry<K, V>?): Boolean = size > maxSize
}
