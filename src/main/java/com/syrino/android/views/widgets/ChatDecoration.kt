/*
 * Sets the vertical spacing between chat rows by comparing each data row's model with the next one
 * in the sequencer. Adapter positions are mapped to sequencer indexes through the adapter. Rows
 * that are not data rows get a fixed small gap.
 */
package com.syrino.android.views.widgets

import android.graphics.Rect
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.syrino.android.R
import com.syrino.android.extensions.getDp
import com.syrino.android.models.component.chat.detail.ChatAttributionModel
import com.syrino.android.models.component.chat.detail.ChatComponentModel
import com.syrino.android.models.component.chat.detail.ChatMessageModel
import com.syrino.android.models.data.chat.ChatSequencer
import com.syrino.android.views.adapters.component.ComponentAdapter

class ChatDecoration(
  private val adapter: ComponentAdapter<*>,
  private val sequencer: ChatSequencer
) : RecyclerView.ItemDecoration() {

  override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
    // Only the very first adapter row gets top padding.
    if (parent.getChildAdapterPosition(view) == 0) {
      outRect.top = R.dimen.pixel_2dp.getDp()
    }

    val position = parent.getChildAdapterPosition(view)

    // Rows that are not data rows have no entry in the sequencer, so the method returns before
    // getDataIndex is called.
    if (!adapter.isDataItem(position)) {
      outRect.bottom = R.dimen.pixel_2dp.getDp()
      return
    }

    val dataIndex = adapter.getDataIndex(position)
    val current = sequencer.getItem(dataIndex)
    // On the last data item, next is null.
    val next: ChatComponentModel? = if (dataIndex + 1 < sequencer.count) {
      sequencer.getItem(dataIndex + 1)
    } else null

    // An attribution that is followed by a message gets a negative bottom offset, which pulls the
    // message up toward it: -12dp for text and -8dp for other types. Two messages in a row are 4dp
    // apart. The final item gets 34dp, and any other pair gets 20dp.
    outRect.bottom = if (current is ChatAttributionModel && next is ChatMessageModel) {
      if (next.message.type == "text") R.dimen.pixel_neg_12dp.getDp() else R.dimen.pixel_neg_8dp.getDp()
    } else if (current is ChatMessageModel && next is ChatMessageModel) {
      R.dimen.pixel_4dp.getDp()
    } else if (next == null) {
      R.dimen.pixel_34dp.getDp()
    } else {
      R.dimen.pixel_20dp.getDp()
    }
  }
}
