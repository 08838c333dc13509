/*
 * Holds HTTP header names as string constants under a source-retained StringDef annotation, so
 * values marked @HttpHeaders are lint-checked against this set.
 */
package com.syrino.android.models.constants

import androidx.annotation.StringDef

@Suppress("HasPlatformType")
@StringDef(
    HttpHeaders.CONTENT_ENCODING,
    HttpHeaders.CONTENT_LENGTH,
    HttpHeaders.CONTENT_TYPE,
    HttpHeaders.NONE,
    HttpHeaders.X_MIGHTY_ACCEPT_LANG)
@Retention(AnnotationRetention.SOURCE)
annotation class HttpHeaders {
    companion object {
        const val NONE = ""
        const val CONTENT_ENCODING = "Content-Encoding"
        const val CONTENT_LENGTH = "Content-Length"
        const val CONTENT_TYPE = "Content-Type"
        /**
         * A custom X- header, not one of the standard headers above.
         */
        const val X_MIGHTY_ACCEPT_LANG = "X-Mighty-Accept-Language"
    }
}
