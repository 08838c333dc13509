/*
 * Defines deep-link result codes as ints that lint checks. The codes are spaced apart rather than
 * numbered one after another, so code that compares or stores them must use the constants and not
 * assume a continuous range.
 */
package com.syrino.android.models.constants

import androidx.annotation.IntDef

@Retention(AnnotationRetention.SOURCE)
@IntDef(
    DeepLinkError.NONE,
    DeepLinkError.DEFERRED,
    DeepLinkError.BUSY,
    DeepLinkError.APP_ERROR,
    DeepLinkError.UNRESOLVED,
    DeepLinkError.NOTHING_DEFERRED,
    DeepLinkError.ENDPOINT_FAILED,
)
annotation class DeepLinkError {
    companion object {
        const val NONE = 0
        const val DEFERRED = 1
        const val BUSY = 10
        const val APP_ERROR = 20
        const val UNRESOLVED = 100
        const val NOTHING_DEFERRED = 110
        const val ENDPOINT_FAILED = 999
    }
}
