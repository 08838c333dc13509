/*
 * Defines the allowed icon sizes in dp as Int constants under a source-retained IntDef annotation,
 * with helpers that check a size, resolve it to a dimension through getDp, and choose an icon size
 * for an icon-only badge. A size from getIconSizeForIconOnlyBadge or a caller goes into
 * getDimenFromIconSize, which falls back to the 16dp resource for anything unlisted.
 */
package com.syrino.android.models.constants

import androidx.annotation.IntDef
import com.syrino.android.R
import com.syrino.android.extensions.getDp
import com.syrino.android.extensions.isEqualAny

@Suppress("HasPlatformType")
@IntDef(
        IconSize.SIZE_EMPTY,
        IconSize.SIZE_4,
        IconSize.SIZE_8,
        IconSize.SIZE_10,
        IconSize.SIZE_12,
        IconSize.SIZE_16,
        IconSize.SIZE_24,
        IconSize.SIZE_32,
        IconSize.SIZE_40,
        IconSize.SIZE_48,
        IconSize.SIZE_56,
        IconSize.SIZE_64,
        IconSize.SIZE_96
)
@Retention(AnnotationRetention.SOURCE)
annotation class IconSize {
    companion object {
        /**
         * Int.MIN_VALUE lies far from every real size, so it can mark the absence of a size
         * without colliding with one; isValidSize returns false for it and getDimenFromIconSize
         * maps it to the 16dp fallback.
         */
        const val SIZE_EMPTY = Int.MIN_VALUE
        const val SIZE_4 = 4
        const val SIZE_8 = 8
        const val SIZE_10 = 10
        const val SIZE_12 = 12
        const val SIZE_16 = 16
        const val SIZE_24 = 24
        const val SIZE_32 = 32
        const val SIZE_40 = 40
        const val SIZE_48 = 48
        const val SIZE_56 = 56
        const val SIZE_64 = 64
        const val SIZE_96 = 96

        /**
         * True only when the value equals one of the twelve listed sizes, checked through
         * isEqualAny; SIZE_EMPTY is not in the list, so 16 gives true while 20 or SIZE_EMPTY give
         * false.
         */
        fun isValidSize(size: Int?): Boolean {
            return size.isEqualAny(
                SIZE_4,
                SIZE_8,
                SIZE_10,
                SIZE_12,
                SIZE_16,
                SIZE_24,
                SIZE_32,
                SIZE_40,
                SIZE_48,
                SIZE_56,
                SIZE_64,
                SIZE_96
            )
        }

        /**
         * Maps each size constant to the dimension resource with the same dp number and resolves
         * it through getDp; any other value, such as SIZE_EMPTY or a raw 20, gets the 16dp
         * resource instead of failing.
         */
        fun getDimenFromIconSize(@IconSize iconSize: Int): Int {
            return when (iconSize) {
                SIZE_4 -> getDp(R.dimen.pixel_4dp)
                SIZE_8 -> getDp(R.dimen.pixel_8dp)
                SIZE_10 -> getDp(R.dimen.pixel_10dp)
                SIZE_12 -> getDp(R.dimen.pixel_12dp)
                SIZE_16 -> getDp(R.dimen.pixel_16dp)
                SIZE_24 -> getDp(R.dimen.pixel_24dp)
                SIZE_32 -> getDp(R.dimen.pixel_32dp)
                SIZE_40 -> getDp(R.dimen.pixel_40dp)
                SIZE_48 -> getDp(R.dimen.pixel_48dp)
                SIZE_56 -> getDp(R.dimen.pixel_56dp)
                SIZE_64 -> getDp(R.dimen.pixel_64dp)
                SIZE_96 -> getDp(R.dimen.pixel_96dp)
                else -> getDp(R.dimen.pixel_16dp)
            }

        }

        // Removing the padding leaves room for a larger icon
        @JvmOverloads
        fun getIconSizeForIconOnlyBadge(badgeSize: Int, removePadding: Boolean = false): Int {
            // Badge index 0 to 3 selects a pair of sizes, and removePadding takes the larger one,
            // which is the next step up, e.g. badgeSize 2 gives 24, or 32 with removePadding; any
            // other index returns 16 whatever removePadding is. @JvmOverloads gives Java callers a
            // one-argument overload with removePadding false.
            return when(badgeSize){
                0 -> if(removePadding) SIZE_16 else SIZE_10
                1 -> if(removePadding) SIZE_24 else SIZE_16
                2 -> if(removePadding) SIZE_32 else SIZE_24
                3 -> if(removePadding) SIZE_40 else SIZE_32
                else -> SIZE_16
            }
        }
    }
}
