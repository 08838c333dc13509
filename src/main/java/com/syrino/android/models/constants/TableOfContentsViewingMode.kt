/*
 * Defines integer codes for table of contents viewing modes, with checks that group them as full
 * versus partial and as preview or not.
 */
package com.syrino.android.models.constants

import com.syrino.android.extensions.isEqualAny

/**
 * The possible viewing modes available to a table of contents
 */
@Retention(AnnotationRetention.SOURCE)
annotation class TableOfContentsViewingMode {
  companion object {
    const val FULL = 0
    const val PARTIAL = 1
    const val PARTIAL_PREVIEW = 10
    const val FULL_PREVIEW = 20

    /**
     * The isAny checks accept both the plain and the preview form of a mode, while the other
     * checks match one code; FULL_PREVIEW passes isAnyFull and isAnyPreview but fails isFull.
     */
    fun isAnyFull(@TableOfContentsViewingMode mode: Int): Boolean {
      return mode.isEqualAny(FULL, FULL_PREVIEW)
    }

    fun isAnyPreview(@TableOfContentsViewingMode mode: Int): Boolean {
      return mode.isEqualAny(PARTIAL_PREVIEW, FULL_PREVIEW)
    }

    fun isAnyPartial(@TableOfContentsViewingMode mode: Int): Boolean {
      return mode.isEqualAny(PARTIAL, PARTIAL_PREVIEW)
    }

    fun isFull(@TableOfContentsViewingMode mode: Int): Boolean {
      return mode == FULL
    }

    fun isPartial(@TableOfContentsViewingMode mode: Int): Boolean {
      return mode == PARTIAL
    }

    fun isPartialPreview(@TableOfContentsViewingMode mode: Int): Boolean {
      return mode == PARTIAL_PREVIEW
    }
  }
}
