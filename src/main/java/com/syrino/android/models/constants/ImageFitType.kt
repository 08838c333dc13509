/*
 * Enumerates image fit modes as Int constants under a source-retained IntDef, so lint checks that
 * @ImageFitType values come from this set.
 */
package com.syrino.android.models.constants

import androidx.annotation.IntDef

/**
 * Represents image fit types
 */
@IntDef(
    ImageFitType.EMPTY,
    ImageFitType.FIT_MIN,
    ImageFitType.FIT_MAX,
    ImageFitType.FIT_CLAMP,
    ImageFitType.FIT_FACEAREA,
    ImageFitType.FIT_CLIP,
    ImageFitType.FIT_SCALE,
    ImageFitType.FIT_CROP,
    ImageFitType.FIT_FILL
)

@Retention(AnnotationRetention.SOURCE)
annotation class ImageFitType
{
    companion object {
        const val EMPTY = 0

        /**
         * The numbers do not follow declaration order (FIT_CLAMP is 1, FIT_SCALE is 8), so compare
         * against the constants and never rely on their order.
         */
        const val FIT_MIN = 7
        const val FIT_MAX = 6
        const val FIT_CLAMP = 1
        const val FIT_FACEAREA = 4
        const val FIT_CLIP = 2
        const val FIT_SCALE = 8
        const val FIT_CROP = 3
        const val FIT_FILL = 5
    }
}
