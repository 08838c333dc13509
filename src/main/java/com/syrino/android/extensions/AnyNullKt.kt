/*
 * Lets Kotlin code test any value, including null, for null through a property.
 */
@file:JvmName("AnyNullKt")

package com.syrino.android.extensions

// Property forms of isNull() and isNotNull() in AnyKt.kt.

val Any?.isNull: Boolean get() = this == null

val Any?.isNotNull: Boolean get() = this != null
