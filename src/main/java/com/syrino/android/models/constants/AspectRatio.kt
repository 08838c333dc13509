package com.syrino.android.models.constants

import androidx.annotation.IntDef

@IntDef(AspectRatio.SQUARE, AspectRatio.TRADITIONAL, AspectRatio.HD, AspectRatio.ULTRA_WIDE)
@Retention(AnnotationRetention.SOURCE)
annotation class AspectRatio {

  /**
   * Each constant names a width:height pair given by widthUnit and heightUnit, for example HD is
   * 16:9.
   */
  companion object {
    const val SQUARE = 0
    const val TRADITIONAL = 1
    const val HD = 2
    const val ULTRA_WIDE = 3

    /**
     * Gets the ratio the given aspect ratio represents
     */
    fun getRatio(@AspectRatio aspectRatio: Int): Float = widthUnit(aspectRatio) / heightUnit(aspectRatio)

    /**
     * Gets the string version of the ratio the given aspect ratio represents
     */
    fun @receiver:AspectRatio Int.getRatioString(): String =
      "${widthUnit(this)}:${heightUnit(this)}"

    /**
     * Whether the given ratio value is portrait
     */
    fun isPortrait(ratio: Float): Boolean = ratio < 1

    /**
     * Undeclared values give NaN, so getRatio returns NaN and isPortrait returns false for them.
     */
    fun widthUnit(aspectRatio: Int): Float = when (aspectRatio) {
      SQUARE -> 1f
      TRADITIONAL -> 4f
      HD -> 16f
      ULTRA_WIDE -> 21f
      else -> Float.NaN
    }

    /**
     * Both HD and ULTRA_WIDE use 9, so those ratios work out to 16/9 ≈ 1.78 and 21/9 ≈ 2.33.
     * TRADITIONAL gives 4/3 ≈ 1.33.
     */
    fun heightUnit(aspectRatio: Int): Float = when (aspectRatio) {
      SQUARE -> 1f
      TRADITIONAL -> 3f
      HD -> 9f
      ULTRA_WIDE -> 9f
      else -> Float.NaN
    }
  }
}
