@file:JvmName("ResourceExtensionsKt")

package com.syrino.android.extensions

import android.graphics.drawable.Drawable
import com.syrino.android.views.utils.ViewHelper

/** The size in pixels of this dimension resource; the same as [dp]. */
fun Int.getDp(): Int = ViewHelper.getDimen(this)

/** The color of this color resource; the same as [color]. */
fun Int.getColor(): Int = ViewHelper.getColor(this)

/** This drawable resource. */
val Int.drawable: Drawable get() = ViewHelper.getDrawable(this)

/** True when the string is neither null nor blank; the property form of isNotBlankOrNull(). */
val String?.isNotBlankOrNull: Boolean get() = !isNullOrBlank()
