@file:JvmName("ColorFunctionsKt")

package com.syrino.android.extensions

import androidx.annotation.ColorInt

// Function forms of the transparency helpers in ColorKt.kt, for callers that pass the color.

/** The color at 10 percent opacity; the same as [Int.lightBackgroundTransparency]. */
fun lightBackgroundTransparency(@ColorInt color: Int): Int = color.lightBackgroundTransparency()

/** The color at 50 percent opacity; the same as [Int.halfTransparent]. */
fun halfTransparent(@ColorInt color: Int): Int = color.halfTransparent()
