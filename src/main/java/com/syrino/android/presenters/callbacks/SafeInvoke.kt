/*
 * Each extension passes its receiver, possibly null, as the first argument to the matching
 * MNCallback.safeInvoke overload.
 */
package com.syrino.android.presenters.callbacks

// Kotlin forms of MNCallback.safeInvoke: a null receiver is skipped and a failure is contained.

fun MNAction?.safeInvoke() = MNCallback.safeInvoke(this)

fun <T> MNConsumer<T>?.safeInvoke(value: T) = MNCallback.safeInvoke(this, value)

fun <T1, T2> MNBiConsumer<T1, T2>?.safeInvoke(value1: T1, value2: T2) = MNCallback.safeInvoke(this, value1, value2)
