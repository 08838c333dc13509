/*
 * Int constants 0 and 1 for horizontal and vertical orientation, restricted by a source-retained
 * IntDef so lint flags any other value passed as @Orientation.
 */
package com.syrino.android.models.constants

import androidx.annotation.IntDef

@IntDef(
        Orientation.HORIZONTAL,
        Orientation.VERTICAL)
@Retention(AnnotationRetention.SOURCE)
annotation class Orientation {
    companion object {
        /**
         * Indicates horizontal orientation
         */
        const val HORIZONTAL = 0

        /**
         * Indicates vertical orientation
         */
        const val VERTICAL = 1
    }
}
