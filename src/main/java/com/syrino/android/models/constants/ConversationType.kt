/*
 * Defines the allowed conversation type strings, capitalized as shown, as an annotation that lint
 * checks. Kotlin string matching is case-sensitive, so a lowercase pair does not equal PAIR.
 */
package com.syrino.android.models.constants

import androidx.annotation.StringDef

@Retention(AnnotationRetention.SOURCE)
@StringDef(
    ConversationType.NONE,
    ConversationType.PAIR,
    ConversationType.COURSE,
    ConversationType.CIRCLE,
    ConversationType.NETWORK,
    ConversationType.LIVE_SPACE,
)
annotation class ConversationType {
    companion object {
        const val NONE = ""
        const val PAIR = "Pair"
        const val COURSE = "Course"
        const val CIRCLE = "Circle"
        const val NETWORK = "Network"
        const val LIVE_SPACE = "LiveSpace"
    }
}
