/*
 * Defines the uppercase action names that a selection dialog can report, as strings that lint
 * checks; each value has the same text as its constant name.
 */
package com.syrino.android.models.constants

import androidx.annotation.StringDef

@Retention(AnnotationRetention.SOURCE)
@StringDef(
    DialogUtilSelectionType.REPORT,
    DialogUtilSelectionType.ARCHIVE,
    DialogUtilSelectionType.FOLLOW,
    DialogUtilSelectionType.MUTE,
    DialogUtilSelectionType.BLOCK
)
annotation class DialogUtilSelectionType {
    companion object {
        const val REPORT = "REPORT"
        const val ARCHIVE = "ARCHIVE"
        const val FOLLOW = "FOLLOW"
        const val MUTE = "MUTE"
        const val BLOCK = "BLOCK"
    }
}
