/*
 * Builds a new LinearSmoothScroller for every smooth scroll. It snaps the target to the row's
 * start at 50 ms per inch, twice the time per pixel of SmoothScrollLinearLayoutManager at factor
 * 1.
 */
package com.syrino.android.views.widgets

import android.content.Context
import android.util.DisplayMetrics

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView

/**
 * Horizontal layout manager for the community carousel: a smooth scroll to a community stops with
 * that community's card at the start of the row, at a slower, even pace.
 */
class CommunitiesSnappyLinearLayoutManager(context: Context) : LinearLayoutManager(context, HORIZONTAL, false) {

  override fun smoothScrollToPosition(recyclerView: RecyclerView, state: RecyclerView.State?, position: Int) {
    val scroller = object : LinearSmoothScroller(recyclerView.context) {
      override fun getHorizontalSnapPreference(): Int = SNAP_TO_START

      // Example: at 480 dpi this is 50 / 480, about 0.104 ms per pixel, so 1,000 px takes about
      // 104 ms.
      override fun calculateSpeedPerPixel(displayMetrics: DisplayMetrics): Float =
        MILLISECONDS_PER_INCH / displayMetrics.densityDpi
    }
    scroller.targetPosition = position
    startSmoothScroll(scroller)
  }

  companion object {
    private const val MILLISECONDS_PER_INCH = 50f
  }
}
