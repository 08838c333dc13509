@file:JvmName("ColorKt")

package com.syrino.android.extensions

import android.content.res.ColorStateList

import com.syrino.android.models.utils.MNColor
import com.syrino.android.views.utils.ViewHelper

val INVALID_COLOR = MNColor.placeholder

@Suppress("NOTHING_TO_INLINE")
@JvmOverloads
inline fun Int.toHexString(includeAlpha: Boolean = true, includePoundSymbol: Boolean = true) : String {
  val sb = StringBuilder().apply {
    if (includePoundSymbol) append("#")

    // Widening to Long and masking keeps a negative ARGB int unsigned, so 0xFF000000 formats as
    // "FF000000" instead of with a minus sign.
    val alphaMask: Long = 0xFFFFFFFF
    // Without alpha the top byte is dropped, so the "%06X" output is always six digits.
    val rgbMask: Int = 0x00FFFFFF

    // The width pads with leading zeros, so 0x0000FF prints as "0000FF".
    val containerType = if (includeAlpha) "%08X" else "%06X"
    val valueToFormat: Any =
      if (includeAlpha) alphaMask and this@toHexString.toLong() else rgbMask and this@toHexString
    append(String.format(containerType, valueToFormat))
  }
  return sb.toString()
}

/**
 * Parses a hex string into a color.
 *
 * @param defaultColor Optional fallback color passed to the parser. When null (default),
 *          the parser's own fallback handling is used.
 */
@Suppress("NOTHING_TO_INLINE")
inline fun String.parseColor(defaultColor: Int? = null): Int {
  return when (defaultColor) {
    null -> ViewHelper.parseColor(this)
    else -> ViewHelper.parseColor(this, defaultColor)
  }
}

// **************************
//         Checks
// **************************

/**
 * @return Whether the color is valid (non-null and not equal to INVALID_COLOR).
 */
@Suppress("NOTHING_TO_INLINE")
inline fun Int?.isValidColor(): Boolean {
  // A null color counts as invalid.
  return this?.let { it != INVALID_COLOR } ?: false
}

// **************************
//         Initializers
// **************************

/**
 * Returns a sensible color value in the case the color is invalid.
 *
 * @param fallbackValue The default value if the provided color is invalid. Defaults to INVALID_COLOR.
 */
@Suppress("NOTHING_TO_INLINE")
inline fun Int?.sanitizeColorWithFallback(fallbackValue: Int = INVALID_COLOR): Int {
  // The !! cannot throw, since isValidColor has already ruled out null.
  return if (this.isValidColor()) this!! else fallbackValue
}

/**
 * Creates a ColorStateList with a single color.
 */
@Suppress("NOTHING_TO_INLINE")
inline fun Int.toColorStateList() : ColorStateList {
  return ColorStateList.valueOf(this)
}

// **************************
//         Edit
// **************************

@Suppress("NOTHING_TO_INLINE")
inline fun Int.toDisabledColor(): Int {
  return ViewHelper.adjustColorAlpha(this, DISABLED_COLOR_ALPHA)
}

/**
 * Adjusts the opacity of this color by the given factor.
 * - All alpha values are on a 0-1 scale
 */
@Suppress("NOTHING_TO_INLINE")
inline fun Int.adjustAlpha(factor: Float): Int {
  return ViewHelper.adjustColorAlpha(this, factor)
}

/**
 * Returns an Int color, that is 90 percent transparent.
 */
@Suppress("NOTHING_TO_INLINE")
inline fun Int.lightBackgroundTransparency(): Int {
  return this.adjustAlpha(0.1f)
}

/**
 * Returns an Int color, that is 50 percent transparent.
 */
@Suppress("NOTHING_TO_INLINE")
inline fun Int.halfTransparent(): Int {
  return this.adjustAlpha(0.5f)
}

// **************************
//         Constants
// **************************

const val DISABLED_COLOR_ALPHA = 0.6f

const val NEAR_WHITE = 0.96f
