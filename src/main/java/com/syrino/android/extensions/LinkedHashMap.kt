package com.syrino.android.extensions

/**
 * A LinkedHashMap keeps insertion order, so the only way to put a key first is to rebuild the map
 * with that key inserted before everything else.
 */
fun <K, V> LinkedHashMap<K, V>.addToBeginning(key: K, value: V)
{
    // The key is removed before the snapshot is taken, so an old entry for it is not re-put over
    // the new value.
    this.remove(key)
    val oldValues = this.toList()

    this.clear()

    this[key] = value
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
