/*
 * Defines whether fading edges are off, vertical or horizontal, as int codes 0 to 2 that lint
 * checks.
 */
package com.syrino.android.models.constants

import androidx.annotation.IntDef

@Retention(AnnotationRetention.SOURCE)
@IntDef(
    FadingEdgeStyle.NONE,
    FadingEdgeStyle.VERTICAL,
    FadingEdgeStyle.HORIZONTAL
)
annotation class FadingEdgeStyle {
    companion object {
        const val NONE = 0
        const val VERTICAL = 1
        const val HORIZONTAL = 2
    }
}
