/*
 * Defines horizontal alignment as int codes and converts a code to an Android Gravity flag for
 * layout.
 */
package com.syrino.android.models.constants

import android.view.Gravity
import androidx.annotation.IntDef

@Retention(AnnotationRetention.SOURCE)
@IntDef(
    HorizontalAlignmentStyle.LEFT,
    HorizontalAlignmentStyle.CENTER,
    HorizontalAlignmentStyle.RIGHT
)
annotation class HorizontalAlignmentStyle {
    companion object {
        const val LEFT = 0
        const val CENTER = 1
        const val RIGHT = 2

        /**
         * CENTER maps to CENTER_HORIZONTAL, so only horizontal centering is requested; any unknown
         * code falls back to LEFT.
         */
        fun mapStyleToGravity(@HorizontalAlignmentStyle style: Int) = when (style) {
            LEFT -> Gravity.LEFT
            CENTER -> Gravity.CENTER_HORIZONTAL
            RIGHT -> Gravity.RIGHT
            else -> Gravity.LEFT
        }
    }
}
