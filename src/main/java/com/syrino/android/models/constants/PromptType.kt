/*
 * Source-retained annotation holding the prompt type strings, plus EMPTY.
 */
package com.syrino.android.models.constants

import kotlin.annotation.AnnotationRetention

@Retention(AnnotationRetention.SOURCE)
annotation class PromptType
{
    companion object
    {
        const val PROFILE_BUILDER = "profile_builder"
        const val SUGGESTED_MEMBERS = "suggested_members"
        // The stored value "live_space_preview" differs from the LIVE_VIDEO name, so match on the
        // constant rather than on its name.
        const val LIVE_VIDEO = "live_space_preview"
        const val DISCOVERY = "discovery"
        const val ADVERTISEMENT = "advertisement"

        const val EMPTY = ""
    }
}
