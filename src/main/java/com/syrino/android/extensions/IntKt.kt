/*
 * isEqualAny is false for a null receiver or no values and stops at the first match; half
 * truncates, so 7 gives 3, while halfAsFloat gives 3.5.
 */
@file:JvmName("IntKt")

package com.syrino.android.extensions

fun Int?.isEqualAny(vararg values: Int): Boolean {
    var response = false
    for (value in values) {
        if (this != null && this == value) {
            response = true
            break
        }
    }
    return response
}

fun Int.half(): Int {
    return this / 2
}

fun Int.halfAsFloat(): Float {
    return this / 2F
}
