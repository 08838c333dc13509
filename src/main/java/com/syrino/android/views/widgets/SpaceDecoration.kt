/*
 * During layout RecyclerView calls getItemOffsets once per child; the method clears outRect and
 * then sets a single side, so an item only ever gets `space` on one edge.
 */
package com.syrino.android.views.widgets

import android.graphics.Rect
import android.view.View

import androidx.recyclerview.widget.RecyclerView

/**
 * Puts a fixed space between neighbouring items: above each item but the first in a vertical
 * list, left of each item but the first in a horizontal one.
 */
class SpaceDecoration(
  private val space: Int,
  private val vertical: Boolean
) : RecyclerView.ItemDecoration() {
  override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
    // A view with no adapter position (NO_POSITION, -1), such as one being removed, does not count
    // as first and still gets the space.
    val isFirstItem = parent.getChildAdapterPosition(view) == 0

    outRect.set(0, 0, 0, 0)
    if (isFirstItem) return

    if (vertical) {
      outRect.top = space
    } else {
      outRect.left = space
    }
  }
}
