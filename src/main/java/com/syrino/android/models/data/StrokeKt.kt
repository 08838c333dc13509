/*
 * Treats null, zero-width or transparent strokes as empty; isNotEmpty negates this.
 */
@file:JvmName("StrokeKt")

package com.syrino.android.models.data

import com.syrino.android.models.utils.MNColor

fun Stroke?.isEmpty(): Boolean = this == null
    || strokeWidth == 0
    || strokeColor == MNColor.transparent

fun Stroke?.isNotEmpty(): Boolean = !isEmpty()
