/*
 * getOrFallback defers to HackUtil; getOrAdd stores newValue only for an absent key and returns
 * the stored value; putIf stores only if the predicate returns true.
 */
package com.syrino.android.extensions

import com.syrino.android.presenters.utils.HackUtil

import java.util.HashMap

fun <K, V> HashMap<K, V>.getOrFallback(key: K, defaultValue: V): V
    = HackUtil.getOrDefault(this, key, defaultValue)

fun <K, V> HashMap<K, V>.getOrAdd(key: K, newValue: V): V {
    if (!this.containsKey(key)) {
        this[key] = newValue
    }
    return this[key]!!
}

fun <K, V> HashMap<K, V>.putIf(key: K, value: V, predicate: () -> Boolean) {
    if (predicate()) this[key] = value
}
