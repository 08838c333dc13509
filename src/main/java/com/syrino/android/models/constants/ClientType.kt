/*
 * Defines the allowed client type strings as a source-only annotation that lint checks on String
 * parameters.
 */
package com.syrino.android.models.constants

import androidx.annotation.StringDef

@Retention(AnnotationRetention.SOURCE)
@StringDef(
    ClientType.UNKNOWN,
    ClientType.WEB,
    ClientType.MOBILE
)
annotation class ClientType {
    companion object {
        const val UNKNOWN = ""
        const val WEB = "web"
        const val MOBILE = "mobile"
    }
}
