/*
 * Wraps a possibly-null value in a serializable data class; a non-null value counts as present,
 * and each block runs only in its matching case.
 */
package com.syrino.android.presenters.callbacks

import java.io.Serializable

data class MNOptional<T>(val value: T? = null) : Serializable {
    override fun toString() = "MNOptional { $value }"

    fun isPresent() = value != null

    fun whenPresent(
        block: (T) -> Unit
    ) {
        if (value != null) block(value)
    }

    fun whenAbsent(
        block: () -> Unit
    ) {
        if (value == null) block()
    }
}
