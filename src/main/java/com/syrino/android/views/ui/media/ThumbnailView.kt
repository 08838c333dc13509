/*
 * A frame that holds an image with a play icon on top. Callers set the rounding of each corner,
 * show or hide the play icon, and load the image from a URL. Each method acts on its own child
 * view through the inflated binding.
 */
package com.syrino.android.views.ui.media

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

import com.syrino.android.R
import com.syrino.android.databinding.ThumbnailViewLayoutBinding
import com.syrino.android.extensions.visible
import com.syrino.android.models.data.CornerRadius

class ThumbnailView @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null,
  defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

  private val binding = ThumbnailViewLayoutBinding.bind(inflate(context, R.layout.thumbnail_view_layout, this))

  fun setRounding(radius: CornerRadius) {
    // The corners are passed in the order top-left, top-right, bottom-left, bottom-right.
    binding.imageView.setCornerRadius(radius.topLeft, radius.topRight, radius.bottomLeft, radius.bottomRight)
  }

  fun togglePlayIcon(show: Boolean) {
    binding.playIcon.visible(show)
  }

  fun loadThumbnail(url: String) {
    binding.imageView.load(url)
  }
}
