/*
 * Int constants for paging direction under a source-retained IntDef, plus a helper that turns a
 * direction into a readable label for logging.
 */
package com.syrino.android.models.constants

import androidx.annotation.IntDef

@IntDef(
        PaginationDirection.NONE,
        PaginationDirection.PREVIOUS,
        PaginationDirection.NEXT)
@Retention(AnnotationRetention.SOURCE)
annotation class PaginationDirection
{
    companion object
    {
        const val NONE = -1
        const val PREVIOUS = 0
        const val NEXT = 1

        // Returns "Previous", "Next" or "None" for the three constants; any other Int, such as 2,
        // yields "Unknown" rather than throwing, because the IntDef check happens only in lint and
        // does not stop other values at runtime.
        fun getLogString(@PaginationDirection direction: Int): String
        {
            return when (direction)
            {
                PREVIOUS -> "Previous"
                NEXT -> "Next"
                NONE -> "None"
                else -> "Unknown"
            }
        }
    }
}
