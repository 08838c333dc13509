/*
 * Keeps a map of values next to a list of keys in first-insertion order, so entries can be reached
 * by key or by position, and iteration yields values in that order.
 */
package com.syrino.android.models.utils

class IndexedMap<K, V> : Iterable<V> {
    private val map = mutableMapOf<K, V>()
    private val keys = mutableListOf<K>()

    override fun iterator(): Iterator<V> {
        return IndexedMapIterator(this)
    }

    operator fun get(key: K): V? {
        return map[key]
    }

    /**
     * Throws IndexOutOfBoundsException for an index outside 0 until size.
     */
    operator fun get(index: Int): V? {
        return map[keys[index]]
    }

    operator fun set(key: K, value: V) {
        put(key, value)
    }

    operator fun set(index: Int, value: V) {
        set(keys[index], value)
    }

    val size: Int
        get() = map.size

    /**
     * Overwriting an existing key keeps its original position.
     */
    fun put(key: K, value: V) {
        if (!map.containsKey(key)) {
            keys.add(key)
        }

        map[key] = value

    }

    fun contains(key: K): Boolean {
        return map.containsKey(key)
    }

    /**
     * After a removal, later keys move down one index.
     */
    fun remove(key: K) {
        map.remove(key)
        keys.remove(key)
    }

    fun keyAtIndex(index: Int): K {
        return keys[index]
    }

    /**
     * Returns -1 for a missing key.
     */
    fun indexAtKey(key: K): Int {
        return keys.indexOf(key)
    }

    private class IndexedMapIterator<K, V>(private val map: IndexedMap<K, V>) : Iterator<V> {
        private var index = 0

        override fun hasNext(): Boolean = index < map.size

        override fun next(): V {
            return map[index++]!!
        }
    }
}
