/*
 * Formats doubles with up to N decimals rounded toward positive infinity, so 1.231 with 2 places
 * gives "1.24", and tests for zero within 0.0001.
 */
package com.syrino.android.extensions

import java.math.RoundingMode
import java.text.DecimalFormat
import kotlin.math.absoluteValue

fun Double.toString(decimalPlaces: Int = 2): String {
    val decimalFormat = DecimalFormat("#." + "#".repeat(decimalPlaces))
    decimalFormat.roundingMode = RoundingMode.CEILING
    return decimalFormat.format(this).toString()
}

val Double.isApproxZero: Boolean
    get() = this.absoluteValue < 0.0001
