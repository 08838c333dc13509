package com.syrino.android.extensions

/**
 * A LinkedHashMap keeps insertion order, so the only way to put a key first is to rebuild the map
 * with that key inserted before everything else.
 */
fun <K, V> LinkedHashMap<K, V>.addToBeginning(key: K, value: V)
{
    // The snapshot is taken before the key is removed, so if the key was already present its old
    // entry is still in the list.
    val oldValues = this.toList()

    this.remove(key)
    this.clear()

    this[key] = value
    // Any old entry for the key is re-put here after the new value, which keeps the key first but
    // overwrites the new value with the old one.
    this.putAll(oldValues)
}

fun <K, V> LinkedHashMap<K, V>.addToEnd(key: K, value: V)
{
    // Removing first is needed because re-putting an existing key keeps its old position in
    // insertion order.
    this.remove(key)
    this[key] = value
}

fun <K, V> LinkedHashMap<K, V>.moveToBeginning(key: K)
{
    if(this.containsKey(key))
    {
        val value = this[key]!!
        addToBeginning(key, value)
    }
}

fun <K, V> LinkedHashMap<K, V>.moveToEnd(key: K)
{
    if(this.containsKey(key))
    {
        val value = this[key]!!
        addToEnd(key, value)
    }
}

/**
 * Keys are compared with == against strings, so only keys equal to one of these strings survive.
 */
fun <K, V> LinkedHashMap<K, V>.clearExcept(vararg keys: String)
{
    // The keys are copied first so that removing entries does not change the set being iterated.
    for(key in this.keys.toList())
    {
        if(keys.any { it == key }) continue
        this.remove(key)
    }
}
