/*
 * Source-retained annotation holding the call-to-action style strings for prompts: a text style,
 * an external text style and three plus-icon variants, plus EMPTY.
 */
package com.syrino.android.models.constants

import kotlin.annotation.AnnotationRetention

@Retention(AnnotationRetention.SOURCE)
annotation class PromptCTA
{
    companion object
    {
        const val TEXT = "text"
        const val EXTERNAL_TEXT = "external_text"
        const val PLUS = "plus"
        const val CIRCLED_PLUS = "circled_plus"
        const val SQUARED_PLUS = "squared_plus"

        const val EMPTY = ""
    }
}
