/*
 * Names the profile items that a prompt can ask for and maps each one to display text. Most items
 * resolve to fixed string resources. SEGMENT reads its label from the current Community at call
 * time, so its text changes with whichever community is current.
 */
package com.syrino.android.models.constants

import com.syrino.android.R
import com.syrino.android.extensions.getString
import com.syrino.android.models.data.Community
import kotlin.annotation.AnnotationRetention

@Retention(AnnotationRetention.SOURCE)
annotation class PromptItem
{
    companion object
    {
        const val EMPTY = ""
        const val AVATAR = "avatar"
        const val LOCATION = "location"
        // The stored value is the plural "notifications", even though the constant name is
        // singular.
        const val NOTIFICATION = "notifications"
        // The stored value is "bio", unlike the MINI_BIO name.
        const val MINI_BIO = "bio"
        const val INTRODUCTION = "introduction"
        const val SEGMENT = "segment"

        // Any unmatched item, including EMPTY, returns an empty string.
        fun getDisplayString(item: String): String
        {
            return when (item)
            {
                AVATAR -> getString(R.string.prompt_avatar)
                LOCATION -> getString(R.string.prompt_location)
                NOTIFICATION -> getString(R.string.prompt_notification)
                MINI_BIO -> getString(R.string.prompt_bio)
                INTRODUCTION -> getString(R.string.prompt_introduction)
                // This label is not a resource; it is read from
                // Community.current().segmentSiloName on each call.
                SEGMENT -> Community.current().segmentSiloName
                else -> ""
            }
        }
    }
}
