/*
 * Restricts avatar sizes to seven Int values, each equal to a dp count. It validates input against
 * those values and maps each size to its pixel dimension through the matching dimen resource.
 * Callers can check a value with isValidSize before passing it to getDimenFromAvatarSize.
 */
package com.syrino.android.models.constants

import android.annotation.SuppressLint
import androidx.annotation.IntDef
import com.syrino.android.R
import com.syrino.android.extensions.getDp
import com.syrino.android.extensions.isEqualAny

@SuppressLint("UniqueConstants")
@IntDef(
  AvatarSize.SIZE_24,
  AvatarSize.SIZE_32,
  AvatarSize.SIZE_40,
  AvatarSize.SIZE_56,
  AvatarSize.SIZE_64,
  AvatarSize.SIZE_96,
  AvatarSize.SIZE_128
)
@Retention(AnnotationRetention.SOURCE)
annotation class AvatarSize {

  companion object {
    const val SIZE_24 = 24
    const val SIZE_32 = 32
    const val SIZE_40 = 40
    const val SIZE_56 = 56
    const val SIZE_64 = 64
    const val SIZE_96 = 96
    const val SIZE_128 = 128

    /**
     * Matches only the seven listed sizes through isEqualAny, so an in-between value such as 48 is
     * not valid.
     */
    fun isValidSize(size: Int?): Boolean = size.isEqualAny(
      SIZE_24,
      SIZE_32,
      SIZE_40,
      SIZE_56,
      SIZE_64,
      SIZE_96,
      SIZE_128)


    /**
     * Each valid size resolves its own dimen resource through getDp; for example, SIZE_40 reads
     * R.dimen.pixel_40dp.
     */
    fun getDimenFromAvatarSize(@AvatarSize avatarSize: Int): Int = when (avatarSize) {
      SIZE_24 -> getDp(R.dimen.pixel_24dp)
      SIZE_32 -> getDp(R.dimen.pixel_32dp)
      SIZE_40 -> getDp(R.dimen.pixel_40dp)
      SIZE_56 -> getDp(R.dimen.pixel_56dp)
      SIZE_64 -> getDp(R.dimen.pixel_64dp)
      SIZE_96 -> getDp(R.dimen.pixel_96dp)
      SIZE_128 -> getDp(R.dimen.pixel_128dp)
      else -> R.dimen.pixel_0dp
    }

  }
}
