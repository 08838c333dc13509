/*
 * Holds millisecond lengths of time units as Long constants inside a source-retained annotation,
 * which lint uses to limit Long parameters, such as epochTimeDifference's unit, to the listed
 * values.
 */
package com.syrino.android.presenters.time

import androidx.annotation.LongDef
import kotlin.annotation.AnnotationRetention.SOURCE

@LongDef(UnitTime.SECOND, UnitTime.MINUTE, UnitTime.HOUR, UnitTime.DAY, UnitTime.WEEK, UnitTime.MONTH, UnitTime.YEAR)
@Retention(SOURCE)
annotation class UnitTime
{
    companion object
    {
        const val MILLISECOND: Long = 1
        const val SECOND: Long = 1000
        const val MINUTE: Long = 60000
        const val HOUR =  60000 * 60.toLong()
        const val DAY = (60000 * (60 * 24)).toLong()
        const val WEEK = (60000 * (60 * (24 * 7))).toLong()
        // MONTH is 30.42 days and YEAR is 365 days.
        const val MONTH = 2628288000L
        const val YEAR = 31536000000L
    }
}
