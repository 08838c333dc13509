/*
 * Spaces feed rows, giving each a 5dp bottom offset by default. Prompt set cards, except live
 * space previews, get extra space above and below them. Runs of adjacent prompt set cards are
 * packed tightly so they read as one group. Footer rows of a certain view type get a larger bottom
 * gap.
 */
package com.syrino.android.views.widgets

import android.graphics.Rect
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.syrino.android.R
import com.syrino.android.extensions.getDp
import com.syrino.android.extensions.isEqualAny
import com.syrino.android.features.feed.cards.prompt.PromptSetCard
import com.syrino.android.features.feed.cards.prompt.live.LiveSpacePreviewCard
import com.syrino.android.features.feed.models.FeedInstance
import com.syrino.android.views.adapters.component.ComponentAdapter

class FeedDecoration(private val feed: FeedInstance) : RecyclerView.ItemDecoration() {

  override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {

    outRect.bottom = R.dimen.pixel_5dp.getDp()

    var pos = parent.getChildAdapterPosition(view)
    val adapter = parent.adapter as? ComponentAdapter<*>
    // Without a ComponentAdapter, only the default 5dp bottom offset applies.
    if (adapter == null) {
      return
    }

    if (adapter.isDataItem(pos)) {
      // A header shifts every data row down by one, so with a header, adapter position 3 maps to
      // feed index 2.
      if (adapter.hasHeader && pos > 0) {
        pos--
      }
      // getItem is only called once pos is inside the feed's range.
      if (feed.count > 0 && pos >= 0 && pos < feed.count && feed.getItem(pos) is PromptSetCard && feed.getItem(pos) !is LiveSpacePreviewCard) {
        outRect.top = R.dimen.pixel_15dp.getDp()
        if (pos < feed.count) {
          outRect.bottom = R.dimen.pixel_20dp.getDp()
        }
        // Take a run of prompt set cards at indexes 4, 5 and 6. Card 4 gets 15 top and 5 bottom,
        // card 5 gets 0 and 5, and card 6 gets 0 top and 20 bottom.
        if (pos + 1 < feed.count && feed.getItem(pos + 1) is PromptSetCard) {
          outRect.bottom = R.dimen.pixel_5dp.getDp()
        }
        if (pos - 1 >= 0 && feed.getItem(pos - 1) is PromptSetCard) {
          outRect.top = R.dimen.pixel_0dp.getDp()
        }
      }
    }

    // This runs after the prompt set checks, so it overrides any bottom offset set above.
    if (adapter.hasFooter && pos >= 0 && adapter.getItemViewType(pos).isEqualAny(-40)) {
      outRect.bottom = R.dimen.pixel_30dp.getDp()
    }
  }
}
