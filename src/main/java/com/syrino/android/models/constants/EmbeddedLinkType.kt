/*
 * Defines the two embedded link types as lowercase strings, checked by lint through a source-only
 * annotation.
 */
package com.syrino.android.models.constants

import androidx.annotation.StringDef

@Retention(AnnotationRetention.SOURCE)
@StringDef(
    EmbeddedLinkType.DEFAULT,
    EmbeddedLinkType.PERSONAL_LINK
)
annotation class EmbeddedLinkType {
    companion object {
        const val DEFAULT = "default"
        const val PERSONAL_LINK = "personal_link"
    }
}
