/*
 * Groups Int format codes into two ranges, 100s for the time entries and 200s for the date
 * entries, under a source-only annotation.
 */
package com.syrino.android.presenters.time

import androidx.annotation.IntDef

@IntDef
@Retention(AnnotationRetention.SOURCE)
annotation class StandardTime
{
    companion object
    {
        const val TIME = 100
        const val TIME_TZ = 101

        const val TINY_DATE = 200
        const val SHORT_DATE = 201
        const val MEDIUM_DATE = 202
        const val LONG_DATE = 203
    }
}
