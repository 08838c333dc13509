/*
 * Reads dimensions, colors, drawables and strings by resource id through ViewHelper and
 * StringUtil. These are top-level functions, which Java sees as static methods of
 * ResourceFunctionsKt.
 */
@file:JvmName("ResourceFunctionsKt")

package com.syrino.android.extensions

import android.graphics.drawable.Drawable
import androidx.annotation.ColorRes
import androidx.annotation.DimenRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.syrino.android.models.utils.StringUtil
import com.syrino.android.views.utils.ViewHelper

// Function forms of the resource readers in Resource.kt, for callers that pass the id.

/**
 * The size in pixels of a dimension resource (the resource is already written in dp).
 */
fun getDp(@DimenRes dimenResId: Int): Int = ViewHelper.getDimen(dimenResId)

/** The size in pixels of a dimension resource; the same as [getDp]. */
fun getDimen(@DimenRes dimenResId: Int): Int = ViewHelper.getDimen(dimenResId)

/** The color of a color resource. */
fun getColor(@ColorRes colorResId: Int): Int = ViewHelper.getColor(colorResId)

fun getDrawable(@DrawableRes drawableResId: Int): Drawable = ViewHelper.getDrawable(drawableResId)

fun getString(@StringRes stringResId: Int): String = StringUtil.getString(stringResId)

/**
 * The spread operator passes the arguments on as separate varargs rather than one nested array, so
 * getStringTemplate(id, name, 3) hands name and 3 to StringUtil as two arguments.
 */
fun getStringTemplate(@StringRes stringResId: Int, vararg arguments: Any): String =
    StringUtil.getStringTemplate(stringResId, *arguments)
