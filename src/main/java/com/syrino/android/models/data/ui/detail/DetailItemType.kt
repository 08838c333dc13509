/*
 * Integer codes for the detail item kinds, with UNKNOWN at -1. The IntDef lets lint check ints
 * annotated with DetailItemType, and source retention keeps the annotation out of compiled
 * classes.
 */
package com.syrino.android.models.data.ui.detail

import androidx.annotation.IntDef

@IntDef(
    DetailItemType.CONTENT,
    DetailItemType.COMMENT,
    DetailItemType.PAGER,
    DetailItemType.REPLY_BUTTON,
    DetailItemType.UNKNOWN
)
@Retention(AnnotationRetention.SOURCE)
annotation class DetailItemType {
    companion object {
        const val CONTENT = 0
        const val COMMENT = 1
        const val PAGER = 2
        const val REPLY_BUTTON = 3
        const val UNKNOWN = -1
    }
}
