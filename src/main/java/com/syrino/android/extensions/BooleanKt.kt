/*
 * Treats a nullable Boolean as true only when it equals true, so null behaves as false in every
 * helper.
 */
@file:JvmName("BooleanKt")

package com.syrino.android.extensions

import com.syrino.android.R

@Suppress("NOTHING_TO_INLINE")
inline fun Boolean?.orFalse() = this ?: false

inline fun Boolean?.doIfTrue(action: () -> Unit) {
  if (this == true) action()
}

inline fun Boolean?.doIfNotTrue(action: () -> Unit) {
  if (this != true) action()
}

fun Boolean?.yesOrNo(): String = getString(if (this == true) R.string.yes else R.string.no)
