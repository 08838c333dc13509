@file:JvmName("ViewPaddingKt")

package com.syrino.android.extensions

import android.view.View

/** Left plus right padding; 0 for a null view. */
val View?.totalHorizontalPadding: Int get() = getTotalHorizontalPadding()
