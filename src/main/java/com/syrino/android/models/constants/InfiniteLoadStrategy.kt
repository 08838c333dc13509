/*
 * Int constants for the directions in which infinite loading runs, checked by a source-retained
 * IntDef.
 */
package com.syrino.android.models.constants

import androidx.annotation.IntDef

@IntDef(
        InfiniteLoadStrategy.NONE,
        InfiniteLoadStrategy.FORWARD,
        InfiniteLoadStrategy.BACKWARD,
        InfiniteLoadStrategy.BOTH)
@Retention(AnnotationRetention.SOURCE)
annotation class InfiniteLoadStrategy {
    companion object {
        const val NONE = 0
        const val FORWARD = 2
        const val BACKWARD = 1
        /**
         * BOTH equals FORWARD or BACKWARD taken as bits (2 or 1 gives 3), so a bitwise test
         * against either flag also matches BOTH.
         */
        const val BOTH = 3
    }
}
