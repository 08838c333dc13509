/*
 * Defines the states of deep-link handling as sequential int codes from 0 to 5 and turns a state
 * into a readable label.
 */
package com.syrino.android.models.constants

import androidx.annotation.IntDef

@Retention(AnnotationRetention.SOURCE)
@IntDef(
    DeepLinkState.UNINITIALIZED,
    DeepLinkState.READY,
    DeepLinkState.PARSING,
    DeepLinkState.BUSY,
    DeepLinkState.BUSY_DEFERRED,
    DeepLinkState.BUSY_SESSION
)
annotation class DeepLinkState {
    companion object {
        const val UNINITIALIZED = 0
        const val READY = 1
        const val PARSING = 2
        const val BUSY = 3
        const val BUSY_DEFERRED = 4
        const val BUSY_SESSION = 5

        /**
         * Values outside 0 to 5 fall to the else branch and show Unknown State, because the
         * source-only annotation does not stop other ints at run time.
         */
        fun getDisplayString(@DeepLinkState status: Int) = when (status) {
            UNINITIALIZED -> "Uninitialized State"
            READY -> "Ready State"
            PARSING -> "Parsing State"
            BUSY -> "Busy State"
            BUSY_DEFERRED -> "Busy (Deferred) State"
            BUSY_SESSION -> "Busy (Session) State"
            else -> "Unknown State"
        }
    }
}
