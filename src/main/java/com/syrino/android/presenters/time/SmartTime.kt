/*
 * Defines three Int date-style codes, 0 to 2, under a source-only annotation.
 */
package com.syrino.android.presenters.time

import androidx.annotation.IntDef

@IntDef
@Retention(AnnotationRetention.SOURCE)
annotation class SmartTime
{
    companion object
    {
        const val SHORT_DATE = 0
        const val MEDIUM_DATE = 1
        const val LONG_DATE = 2
    }
}
