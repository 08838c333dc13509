/*
 * Defines three contrast styles as int codes, which DropdownStyle.fromContrast turns into its own
 * codes of the same name.
 */
package com.syrino.android.models.constants

import androidx.annotation.IntDef

@Retention(AnnotationRetention.SOURCE)
@IntDef(
    ContrastStyle.LIGHT,
    ContrastStyle.DARK,
    ContrastStyle.THEME
)
annotation class ContrastStyle {
    companion object {
        const val LIGHT = 0
        const val DARK = 1
        const val THEME = 2
    }
}
