/*
 * Defines integer codes for scroll directions, with each vertical and horizontal pair as opposite
 * signs, and classifies a movement from its x and y deltas.
 */
package com.syrino.android.models.constants

import com.syrino.android.extensions.isApproxZero
import com.syrino.android.extensions.isEqualAny
import kotlin.math.abs

@Retention(AnnotationRetention.SOURCE)
annotation class ScrollDirection {
  companion object {
    const val INVALID = 0
    const val UP = -1
    const val DOWN = 1

    const val LEFT = -2
    const val RIGHT = 2
    const val NONE = 3

    fun isHorizontal(@ScrollDirection scrollDirection: Int) : Boolean {
      return scrollDirection.isEqualAny(LEFT, RIGHT)
    }

    fun isVertical(@ScrollDirection scrollDirection: Int) : Boolean {
      return scrollDirection.isEqualAny(UP, DOWN)
    }

    /**
     * The larger absolute delta picks the axis and its sign picks the side, while equal nonzero
     * magnitudes give INVALID; for example deltaX -5 and deltaY 3 give LEFT, and 4 and 4 give
     * INVALID.
     */
    fun getDirectionFromDeltas(deltaX: Float, deltaY: Float) : Int {
      return if (deltaX.isApproxZero() && deltaY.isApproxZero()) {
        // Nothing has happened yet.
        NONE
      } else if (abs(deltaX) > abs(deltaY)) {
        // Horizontal
        if (deltaX > 0) RIGHT else LEFT
      } else if (abs(deltaY) > abs(deltaX)) {
        // Vertical
        if (deltaY > 0) DOWN else UP
      } else {
        INVALID
      }
    }

    /**
     * Unknown codes read as Invalid, the same as INVALID itself.
     */
    fun toDebugString(@ScrollDirection scrollDirection: Int): String {
      return when(scrollDirection) {
        INVALID -> "Invalid"
        UP -> "Up"
        DOWN -> "Down"
        RIGHT -> "Right"
        LEFT -> "Left"
        NONE -> "None"
        else -> "Invalid"
      }
    }
  }
}
