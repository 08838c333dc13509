/*
 * Source-retained annotation holding the two prompt image style strings, full and float, plus
 * EMPTY.
 */
package com.syrino.android.models.constants

import kotlin.annotation.AnnotationRetention

@Retention(AnnotationRetention.SOURCE)
annotation class PromptImageStyle
{
    companion object
    {
        const val FULL = "full"
        const val FLOAT = "float"

        const val EMPTY = ""
    }
}
