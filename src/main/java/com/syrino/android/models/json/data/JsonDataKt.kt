/*
 * Kotlin extension helpers for JsonData: deserializing a string through JsonConverter, null-aware
 * emptiness checks, and running a block only on a non-null, non-empty value.
 */
@file:JvmName("JsonDataKt")

package com.syrino.android.models.json.data

import com.syrino.android.presenters.utils.JsonConverter

fun <T : JsonData> String.deserializeInto(classType: Class<T>): T?
{
    return JsonConverter.deserializeInto(this, classType)
}

fun <T: JsonData> T?.isNullOrEmpty(): Boolean
{
    return this == null || this.isEmpty()
}

fun <T: JsonData> T?.isNotNullNorEmpty(): Boolean
{
    return !isNullOrEmpty()
}

/**
 * The action runs with the value as receiver; on null or empty input nothing happens, and nothing
 * is returned.
 */
fun <T: JsonData> T?.doIfValid(action: T.() -> Unit)
{
    if (this.isNotNullNorEmpty()) action.invoke(this!!)
}
