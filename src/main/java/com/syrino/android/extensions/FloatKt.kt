/*
 * Compares floats with an absolute tolerance of 0.0001 and halves them. Non-strict higherThan and
 * lowerThan are plain >= and <=, while strict mode also rejects values within the tolerance.
 * Because of this, between maps an inclusive bound to a non-strict check and an exclusive bound to
 * a strict one.
 */
@file:JvmName("FloatKt")

package com.syrino.android.extensions

import kotlin.math.absoluteValue

fun Float.isApproxEqual(number: Float): Boolean {
    return (this - number).absoluteValue < 0.0001f
}

fun Float.isApproxZero(): Boolean {
    return this.isApproxEqual(0f);
}

fun Float.isApproxOne(): Boolean {
    return this.isApproxEqual(1f)
}

@JvmOverloads
fun Float.higherThan(number: Float, strict: Boolean = false): Boolean {
    val predicate = this >= number
    return if (strict) {
        predicate && !this.isApproxEqual(number)
    } else {
        predicate
    }
}

@JvmOverloads
fun Float.lowerThan(number: Float, strict: Boolean = false): Boolean {
    val predicate = this <= number
    return if (strict) {
        predicate && !this.isApproxEqual(number)
    } else {
        predicate
    }
}

@JvmOverloads
fun Float.between(low: Float, high: Float, lowInclusive: Boolean = true, highInclusive: Boolean = true): Boolean {
    return if (low > high) {
        // Reversed bounds are swapped but the flags keep their positions, so 5f.between(10f, 0f,
        // lowInclusive = false) checks 0 exclusively.
        this.between(high, low, lowInclusive, highInclusive)
    } else {
        this.higherThan(low, !lowInclusive) && this.lowerThan(high, !highInclusive)
    }
}

fun Float.half(): Float {
    return this / 2f
}
