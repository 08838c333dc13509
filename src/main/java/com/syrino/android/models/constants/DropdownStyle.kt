/*
 * Defines dropdown styles as int codes and converts a ContrastStyle code to the dropdown code of
 * the same name.
 */
package com.syrino.android.models.constants

import androidx.annotation.IntDef

@Retention(AnnotationRetention.SOURCE)
@IntDef(
    DropdownStyle.LIGHT,
    DropdownStyle.DARK,
    DropdownStyle.THEME,
    DropdownStyle.LIVE_BROADCAST
)
annotation class DropdownStyle {
    companion object {
        const val LIGHT = 0
        const val DARK = 1
        const val THEME = 2
        const val LIVE_BROADCAST = 3

        /**
         * LIVE_BROADCAST has no contrast counterpart, so this never returns it; unknown contrast
         * values fall back to LIGHT.
         */
        fun fromContrast(@ContrastStyle style: Int) = when (style) {
            ContrastStyle.LIGHT -> LIGHT
            ContrastStyle.DARK -> DARK
            ContrastStyle.THEME -> THEME
            else -> LIGHT
        }
    }
}
