/*
 * Source-retained annotation holding four Int position codes, 0 to 3, for left, right, above and
 * below.
 */
package com.syrino.android.models.constants

import kotlin.annotation.AnnotationRetention

@Retention(AnnotationRetention.SOURCE)
annotation class PositionStyle
{
    companion object
    {
        const val LEFT = 0
        const val RIGHT = 1
        const val ABOVE = 2
        const val BELOW = 3
    }
}
