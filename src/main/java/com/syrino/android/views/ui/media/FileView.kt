/*
 * A horizontal row that shows a file name and an icon, built from file_view_layout. Callers set
 * the name and can tint the icon, which by default takes the current community theme's button
 * colour. After setDefaultClickListener is called, each tap hands the asset to AssetHandler for a
 * background download.
 */
package com.syrino.android.views.ui.media

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout

import com.syrino.android.R
import com.syrino.android.databinding.FileViewLayoutBinding
import com.syrino.android.extensions.ColorPainter
import com.syrino.android.models.data.Community
import com.syrino.android.models.json.data.AssetData
import com.syrino.android.presenters.AssetHandler

class FileView @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null,
  defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

  /**
   * Inflating with this view as parent attaches the layout's children directly, and the binding
   * then gives typed access to them.
   */
  private val binding = FileViewLayoutBinding.bind(inflate(context, R.layout.file_view_layout, this))

  fun setFileName(filename: String) {
    binding.fileName.setText(filename)
  }

  fun setDefaultClickListener(asset: AssetData) {
    // This replaces any earlier click listener, and every tap starts a fresh download request.
    setOnClickListener { v -> downloadAsset(asset, v) }
  }

  private fun downloadAsset(
    asset: AssetData,
    view: View
  ) {
    AssetHandler.downloadFileInBackground(asset)
  }

  @JvmOverloads
  fun setIconColor(color: Int = Community.current().theme.buttonColor) {
    ColorPainter.paintColor(binding.fileIcon as ImageView, color)
  }
}
