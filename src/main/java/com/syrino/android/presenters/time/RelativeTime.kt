/*
 * Defines three distinct Int codes, spaced ten apart, under a source-only annotation.
 */
package com.syrino.android.presenters.time

import androidx.annotation.IntDef

@IntDef
@Retention(AnnotationRetention.SOURCE)
annotation class RelativeTime
{
    companion object
    {
        const val SHORT_PAST = 200
        const val LONG_PAST = 210
        const val LONG_FUTURE = 220
    }
}
