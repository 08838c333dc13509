/*
 * Holds fixed time spans in milliseconds as Long constants, plus two helpers that turn a count of
 * seconds into milliseconds or fractional hours. The annotation has source retention, so it is not
 * kept in compiled output.
 */
package com.syrino.android.presenters.time

import androidx.annotation.IntDef

@IntDef
@Retention(AnnotationRetention.SOURCE)
annotation class Duration
{
    companion object
    {
        const val ZERO: Long = 0
        const val MILLI_50: Long = 50
        const val MILLI_100: Long = 100
        const val MILLI_200: Long = 200
        const val MILLI_300: Long = 300
        const val MILLI_500: Long = 500
        const val SECOND_1: Long = 1000
        const val SECOND_1_5: Long = 1500
        const val SECOND_2: Long = 2000
        const val SECOND_2_5: Long = 2500
        const val SECOND_3: Long = 3000
        const val SECOND_4: Long = 4000
        const val SECOND_5: Long = 5000
        const val SECOND_7: Long = 7000
        const val SECOND_10: Long = 10000
        const val SECOND_30: Long = 30000
        const val SECOND_45: Long = 45000
        const val SECOND_90: Long = 90000
        const val MINUTE_1: Long = 60000
        const val MINUTE_2: Long = 120000
        const val MINUTE_5: Long = 300000
        const val MINUTE_30: Long = 1800000
        const val MINUTE_45: Long = 2700000
        const val MINUTE_90: Long = 5400000
        const val HOUR_1: Long = 3600000
        const val HOUR_12: Long = 43200000
        const val HOUR_22: Long = 79200000
        const val HOUR_36: Long = 129600000
        const val DAY_1: Long = 86400000
        const val DAY_6: Long = 518400000
        const val DAY_8: Long = 691200000
        // This value is past Int.MAX_VALUE (2,147,483,647), so it needs Long: 25 × 86,400,000 =
        // 2,160,000,000.
        const val DAY_25: Long = 2160000000
        const val DAY_45: Long = 3888000000
        const val DAY_60: Long = 5184000000
        const val WEEK_1: Long = 604800000
        // Counts 365 days of 86,400,000 ms each, with no leap day.
        const val YEAR_1: Long = 31536000000

        fun secondsToMilliseconds(seconds: Int): Long {
            // Widens to Long before multiplying, so large inputs don't wrap: 3,000,000 s gives
            // 3,000,000,000 ms.
            return seconds.toLong() * 1000.toLong()
        }

        fun secondsToHours(seconds: Int): Double {
            // The Double divisor forces floating-point division: 5400 s gives 1.5, not the integer
            // 1.
            return seconds / 3600.0
        }
    }
}
