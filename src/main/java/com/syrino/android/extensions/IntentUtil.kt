/*
 * Renders an intent's extras and data string for logs, or "[null]" for a null intent.
 */
@file:JvmName("IntentUtil")

package com.syrino.android.extensions

import android.content.Intent

fun Intent?.toDebugString(): String =
    if (this == null) "[null]" else "[${this.extras.toDebugString()}, Data: '${this.dataString}']"
