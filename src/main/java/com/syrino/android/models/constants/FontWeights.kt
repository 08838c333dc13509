/*
 * Defines font weight names as lowercase strings and tests whether a given string is one of them.
 */
package com.syrino.android.models.constants

import androidx.annotation.StringDef
import com.syrino.android.extensions.isEqualAny

@Retention(AnnotationRetention.SOURCE)
@StringDef(
    FontWeights.LIGHT,
    FontWeights.REGULAR,
    FontWeights.MEDIUM,
    FontWeights.SEMIBOLD,
    FontWeights.BOLD,
    FontWeights.HEAVY
)
annotation class FontWeights {
    companion object {
        const val LIGHT = "light"
        const val REGULAR = "regular"
        const val MEDIUM = "medium"
        const val SEMIBOLD = "semibold"
        const val BOLD = "bold"
        const val HEAVY = "heavy"

        /**
         * Lint checks the annotation only at build time, while this runs at run time on any string
         * by passing all six constants to isEqualAny.
         */
        fun isValidFont(font: String) = font.isEqualAny(
            LIGHT,
            REGULAR,
            MEDIUM,
            SEMIBOLD,
            BOLD,
            HEAVY
        )
    }
}
