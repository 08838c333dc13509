/*
 * Int constants that choose between no animation and a fade for an overlay, checked by a
 * source-retained IntDef.
 */
package com.syrino.android.models.constants

import androidx.annotation.IntDef

@IntDef(
    OverlayAnimation.NONE,
    OverlayAnimation.FADE)

@Retention(AnnotationRetention.SOURCE)
annotation class OverlayAnimation
{
    companion object
    {
        const val NONE = 0
        const val FADE = 1
    }
}
