/*
 * Defines three levels of data thickness as lowercase strings, restricted by a source-only
 * annotation that lint checks on String parameters.
 */
package com.syrino.android.models.constants

import androidx.annotation.StringDef

@Retention(AnnotationRetention.SOURCE)
@StringDef(
    DataThickness.FULL,
    DataThickness.THIN,
    DataThickness.TINY
)
annotation class DataThickness {
    companion object {
        const val FULL = "full"
        const val THIN = "thin"
        const val TINY = "tiny"
    }
}
