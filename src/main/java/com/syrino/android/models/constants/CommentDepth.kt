/*
 * Defines the two comment nesting levels as int codes and turns a code into a debug label, with
 * any other value shown as Invalid.
 */
package com.syrino.android.models.constants

import androidx.annotation.IntDef

@Retention(AnnotationRetention.SOURCE)
@IntDef(
    CommentDepth.PARENT,
    CommentDepth.CHILD
)
annotation class CommentDepth {
    companion object {
        const val PARENT = 0
        const val CHILD = 1

        fun toDebugString(@CommentDepth depth: Int) = when(depth) {
            PARENT -> "Parent"
            CHILD -> "Child"
            else -> "Invalid"
        }
    }
}
