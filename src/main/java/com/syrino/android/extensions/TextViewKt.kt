/*
 * Switches a TextView's autosizing through TextViewCompat, so one call covers platform versions
 * with and without built-in autosizing.
 */
@file:JvmName("TextViewKt")

package com.syrino.android.extensions

import android.widget.TextView
import androidx.core.widget.TextViewCompat

/**
 * Turns uniform text autosizing on (the text shrinks to fit its bounds) or off.
 */
fun TextView.enableAutosizing(enable: Boolean) {
    // The WithDefaults call leaves the minimum, maximum and step sizes at the library's defaults.
    TextViewCompat.setAutoSizeTextTypeWithDefaults(
        this,
        if (enable) TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM else TextViewCompat.AUTO_SIZE_TEXT_TYPE_NONE
    )
}
