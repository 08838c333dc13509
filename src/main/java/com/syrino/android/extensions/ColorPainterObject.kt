/*
 * Wraps the color painting extensions in an object whose @JvmStatic methods Java can call as
 * static methods. Each method forwards its arguments unchanged to the matching extension, so a
 * null view or drawable is handled however that extension handles it. The overloads differ by
 * argument type: a color resource id, a color string or a color int.
 */
package com.syrino.android.extensions

import android.graphics.drawable.Drawable
import android.widget.ImageView
import android.widget.ProgressBar
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.annotation.DimenRes
import com.syrino.android.models.data.Stroke

/**
 * The painters of ColorPainter.kt in the called form ColorPainter.paint(view, color), for Java
 * and for Kotlin callers that name the painter; each one runs the extension of the same name.
 */
object ColorPainter
{
    // The ImageView and Drawable overloads can share the name paint because their first parameter
    // types differ.
    @JvmStatic
    fun paint(image: ImageView?, @ColorRes colorId: Int) { image.paint(colorId) }

    @JvmStatic
    fun paint(image: ImageView?, color: String) { image.paint(color) }

    @JvmStatic
    fun paint(drawable: Drawable?, @ColorRes colorId: Int) { drawable.paint(colorId) }

    // paint takes a color resource id and paintColor takes a color int. Both are plain Int, so
    // they need different names to be told apart.
    @JvmStatic
    fun paintColor(image: ImageView?, @ColorInt color: Int) { image.paintColor(color) }

    @JvmStatic
    fun paintColor(drawable: Drawable?, @ColorInt color: Int) { drawable.paintColor(color) }

    @JvmStatic
    fun removePaint(image: ImageView?) { image.removePaint() }

    // A null stroke is passed on as it is, and the extension decides what that means.
    @JvmStatic
    fun paintStroke(drawable: Drawable?, stroke: Stroke?) { drawable.paintStroke(stroke) }

    @JvmStatic
    fun paintStroke(drawable: Drawable?, @DimenRes widthDimenId: Int, @ColorRes colorId: Int) { drawable.paintStroke(widthDimenId, colorId) }

    @JvmStatic
    fun paintStrokeColorDp(drawable: Drawable?, @DimenRes widthDimenId: Int, @ColorInt color: Int) { drawable.paintStrokeColorDp(widthDimenId, color) }

    @Suppress("DEPRECATION")
    @JvmStatic
    fun paintLoadingProgressBar(progressBar: ProgressBar?, @ColorRes colorId: Int) { progressBar.paintLoadingProgressBar(colorId) }
}
