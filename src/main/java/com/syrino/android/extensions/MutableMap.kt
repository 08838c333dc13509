package com.syrino.android.extensions

fun <K, V> MutableMap<K, V>.removeIf(key: K, condition: (V) -> Boolean) {
    // A missing key passes null into condition through the unchecked cast.
    if (condition(this[key] as V))
            this.remove(key)
}

/**
 * Adds [value] for [key], if [predicate] returns true
 * @param predicate a function to be evaluated first to
 * determine if we'll add the key-value pair
 */
fun <K, V> MutableMap<K, V>.putIf(key: K, value: V, predicate: () -> Boolean) {
    if (predicate()) {
        this.put(key, value)
    }
}
