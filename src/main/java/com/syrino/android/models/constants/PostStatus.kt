/*
 * Source-retained annotation holding five post status strings, draft through scheduled, plus
 * EMPTY, as companion constants.
 */
package com.syrino.android.models.constants

import kotlin.annotation.AnnotationRetention

@Retention(AnnotationRetention.SOURCE)
annotation class PostStatus
{
    companion object
    {
        const val DRAFT = "draft"
        const val PENDING = "pending"
        const val POSTED = "posted"
        const val HIDDEN = "hidden"
        const val SCHEDULED = "scheduled"

        const val EMPTY = ""
    }
}
