/*
 * Source-only annotation naming the commit button styles, ICON 0 and TEXT 1, matching the codes
 * showCommitButton takes.
 */
package com.syrino.android.views.component.content.shared

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

@Retention(AnnotationRetention.SOURCE)
annotation class CommitButtonType
{
    companion object
    {
        const val ICON = 0
        const val TEXT = 1
    }
}
