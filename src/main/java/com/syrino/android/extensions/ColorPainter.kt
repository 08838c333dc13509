/*
 * Colors ImageViews, drawables and progress bars from a color resource, a color string or a color
 * int. Resource and string overloads resolve to a color int and pass it to paintColor or
 * paintStrokeColor, which choose how to apply it by the drawable's concrete type. Drawables are
 * mutated before they are changed, so other users of the same resource keep their look. Null
 * receivers do nothing, and unsupported drawable types are only logged at verbose level rather
 * than failing.
 */
@file:JvmName("ColorPainterKt")

package com.syrino.android.extensions

import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.graphics.PorterDuff
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.RotateDrawable
import android.widget.ImageView
import android.widget.ProgressBar
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.annotation.DimenRes
import androidx.annotation.FloatRange
import com.google.android.material.shape.MaterialShapeDrawable
import com.syrino.android.R
import com.syrino.android.models.data.Stroke
import com.syrino.android.views.utils.ViewHelper
import timber.log.Timber

fun ImageView?.paint(@ColorRes colorId: Int) = paintColor(colorId.getColor())

fun ImageView?.paint(color: String) = paintColor(ViewHelper.parseColor(color))

/**
 * SRC_IN keeps the image's alpha and replaces its colors, so opaque pixels show as the solid
 * color; a null view returns null.
 */
fun ImageView?.paintColor(@ColorInt color: Int) = this?.setColorFilter(color, PorterDuff.Mode.SRC_IN)

fun ImageView?.removePaint() = this?.clearColorFilter()

fun ImageView?.setSaturation(@FloatRange(from = 0.0, to = 1.0) saturation: Float) {
    if (this == null) {
        Timber.v("Attempted to set saturation of $saturation on null ImageView object")
        return
    }

    // Saturation 0 gives grayscale and 1 leaves colors unchanged; this filter replaces any tint
    // set earlier by paintColor.
    val matrix = ColorMatrix().also { it.setSaturation(saturation) }
    this.colorFilter = ColorMatrixColorFilter(matrix)
}

fun setSaturations(@FloatRange(from = 0.0, to = 1.0) saturation: Float, vararg images: ImageView?) {
    images.forEach {
        it?.setSaturation(saturation)
    }
}

fun clearColorFilters(vararg images: ImageView?) {
    images.forEach {
        it?.colorFilter = null
    }
}

fun Drawable?.paint(@ColorRes colorId: Int) = paintColor(colorId.getColor())

fun Drawable?.paintColor(@ColorInt color: Int) {
    // Each branch mutates first because drawables loaded from one resource share constant state;
    // mutate() returns Drawable, hence the cast back to the matched type.
    when (this) {
        is GradientDrawable -> {
            mutate().run {
                (this as GradientDrawable).setColor(color)
            }
        }
        is BitmapDrawable -> {
            // Bitmaps get a SRC_IN color filter instead of a fill, which tints the bitmap's opaque
            // pixels.
            mutate().setColorFilter(color, PorterDuff.Mode.SRC_IN)
        }
        is ColorDrawable -> {
            mutate().run {
                (this as ColorDrawable).color = color
            }
        }
        is RotateDrawable -> {
            // Recurses into the wrapped drawable, so the inner type decides how painting happens;
            // a null inner drawable falls to the logging branch.
            mutate().run {
                (this as RotateDrawable).drawable.paintColor(color)
            }
        }
        is MaterialShapeDrawable -> {
            mutate().run {
                (this as MaterialShapeDrawable).fillColor = color.toColorStateList()
            }
        }
        else -> Timber.v("Tried to paint unsupported drawable type: ${this.simpleName()},color: ${color.toHexString()}")
    }
}

/**
 * A null stroke paints nothing; its width goes to paintStrokeColor without conversion.
 */
fun Drawable?.paintStroke(stroke: Stroke?) = stroke?.run { paintStrokeColor(strokeWidth, strokeColor) }

fun Drawable?.paintStroke(
    @DimenRes widthDimenId: Int,
    @ColorRes colorId: Int) = paintStrokeColorDp(widthDimenId, colorId.getColor())

fun Drawable?.paintStrokeColorDp(@DimenRes widthDimenId: Int, @ColorInt color: Int){
    // The dimension resource is resolved through getDp before the stroke is applied.
    paintStrokeColor(widthDimenId.getDp(), color)
}

fun Drawable?.paintStrokeColor(
    width: Int,
    @ColorInt color: Int) {
    when (this) {
        is GradientDrawable -> {
            mutate().run {
                (this as GradientDrawable).setStroke(width, color)
            }
        }
        is MaterialShapeDrawable -> {
            // Material shapes take a float width and a single-color ColorStateList, which applies
            // in every state.
            mutate().run {
                (this as MaterialShapeDrawable).setStroke(width.toFloat(), color.toColorStateList())
            }
        }
        else -> Timber.v("Tried to paint unsupported stroke drawable type: ${this.simpleName()},color: ${color.toHexString()}")
    }
}

@Deprecated(message = "This is buggy, use SpinnerView instead.")
fun ProgressBar?.paintLoadingProgressBar(
    @ColorRes colorId: Int
) {
    return this.paintLoadingProgressBarColor(colorId.getColor())
}

@Deprecated(message = "This is buggy, use SpinnerView instead.")
fun ProgressBar?.paintLoadingProgressBarColor(
    @ColorInt color: Int
) {
    if (this != null) {
        val drawable =
            getDrawable(R.drawable.loading_circle_dark).mutate() as RotateDrawable
        (drawable.drawable as GradientDrawable).colors = intArrayOf(R.color.transparent.getColor(), color)
        this.indeterminateDrawable = drawable
    }
}
