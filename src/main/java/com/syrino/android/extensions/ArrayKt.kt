/*
 * Runs an action on array elements, last element first.
 */
@file:JvmName("ArrayKt")

package com.syrino.android.extensions

fun <T> Array<T>.forEachReversed(action: (T) -> Unit) {
  // Without this guard, the do-while would read index -1.
  if (isEmpty()) return

  var i = lastIndex

  do {
    action(this[i])
  } while (--i >= 0)
}
