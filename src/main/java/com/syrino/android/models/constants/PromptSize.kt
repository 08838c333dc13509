package com.syrino.android.models.constants

import kotlin.annotation.AnnotationRetention

/**
 * Source-only marker; empty means no size was given.
 */
@Retention(AnnotationRetention.SOURCE)
annotation class PromptSize
{
    companion object
    {
        const val LARGE = "large"
        const val SMALL = "small"

        const val EMPTY = ""
    }
}
