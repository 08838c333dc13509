/*
 * Declares source-retained int constants for space events, with MEMBER_COUNT_CHANGED as 0.
 */
package com.syrino.android.appcore.models.spaces

import androidx.annotation.IntDef

@Retention(AnnotationRetention.SOURCE)
@IntDef(value = [SpaceEvent.MEMBER_COUNT_CHANGED])
annotation class SpaceEvent
{
    companion object
    {
        const val MEMBER_COUNT_CHANGED = 0
    }
}
