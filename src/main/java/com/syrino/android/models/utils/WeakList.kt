/*
 * Holds items through weak references so unused ones can be garbage collected; getValidAndPrune
 * copies out the live items, then drops the cleared references.
 */
package com.syrino.android.models.utils

import java.lang.ref.WeakReference

class WeakList<T> {

    private val list: MutableList<WeakReference<T>> = ArrayList()
    val isEmpty get() = list.isEmpty()
    val size get() = list.size

    fun clear() {
        list.clear()
    }

    fun add(item: T) {
        list.add(WeakReference(item))
    }

    fun remove(item: T) {
        // Matches by equals, not identity, so every entry equal to item is removed, duplicates
        // included.
        list.removeAll { it.get() == item }
    }

    fun getValidAndPrune(): List<T> {
        return ArrayList<T>().apply {
            addAll(list.mapNotNull { it.get() })
            prune()
        }
    }

    fun prune() {
        list.removeAll { it.get() == null }
    }
}
