/*
 * Spaces the items of a horizontal list, putting a wider side margin before the first item and
 * after the last, with a smaller gap on every other edge and no vertical offset. With the defaults
 * of 20dp and 5dp, three items get left and right offsets of 20 and 5, then 5 and 5, then 5 and
 * 20. Neighbours therefore sit 10dp apart.
 */
package com.syrino.android.views.widgets

import android.graphics.Rect
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.syrino.android.R
import com.syrino.android.extensions.getDp

class CarouselDecoration(
  val sideMargins: Int = R.dimen.pixel_20dp.getDp(),
  val interItemMargins: Int = R.dimen.pixel_5dp.getDp()
) : RecyclerView.ItemDecoration() {
  override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
    val pos = parent.getChildAdapterPosition(view)
    val isFirstItem = pos == 0
    // With no adapter attached, no item counts as last. A single item is both first and last, so
    // it gets the side margin on both sides.
    val isLastItem = parent.adapter?.itemCount?.let { count -> pos == count - 1 } ?: false

    outRect.left = if (isFirstItem) {
      sideMargins
    } else {
      interItemMargins
    }
    outRect.right = if (isLastItem) {
      sideMargins
    } else {
      interItemMargins
    }
    outRect.top = 0
    outRect.bottom = 0
  }
}
