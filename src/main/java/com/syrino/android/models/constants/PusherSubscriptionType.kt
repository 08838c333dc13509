/*
 * Source-retained annotation holding Int codes for the public, private and presence Pusher channel
 * kinds, numbered 0 to 2, with NONE set to -1, outside that range.
 */
package com.syrino.android.models.constants

import kotlin.annotation.AnnotationRetention

@Retention(AnnotationRetention.SOURCE)
annotation class PusherSubscriptionType
{
    companion object
    {
        const val NONE = -1
        const val PUBLIC = 0
        const val PRIVATE = 1
        const val PRESENCE = 2
    }
}
