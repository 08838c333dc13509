/*
 * Shows a single toggle icon in a title gutter and passes taps on it to the model. rootView is
 * bound lazily to the toggle layout, and the click listener is attached once when the layout is
 * initialized. Background and padding are applied at render time, and the icon image and size at
 * populate time, all from values read off the model.
 */
package com.syrino.android.views.component.subcomponent.title

import android.view.View
import com.syrino.android.R
import com.syrino.android.databinding.TitleGutterToggleBinding
import com.syrino.android.extensions.ColorPainter
import com.syrino.android.extensions.getDp
import com.syrino.android.models.component.subcomponent.title.ToggleGutterModel
import com.syrino.android.models.utils.MNColor
import com.syrino.android.views.component.subcomponent.BaseSubComponent
import com.syrino.android.views.ui.IconView

class ToggleGutterItem(model: ToggleGutterModel)
  : BaseSubComponent<ToggleGutterItem, ToggleGutterModel>(model)
{
  /**
   * The binding is created on first access from rootView, so nothing may read binding before
   * rootView has been inflated.
   */
  private val bindingLazy = lazy { TitleGutterToggleBinding.bind(rootView) }
  private val binding by bindingLazy

  //region Rendering
  override fun getLayoutResource(): Int = R.layout.title_gutter_toggle

  override fun onInitializeLayout(view: View) {
    binding.toggleImage.setOnClickListener(::onToggleClick)
  }

  override fun onRenderLayout() {
    // When there is no background, it is cleared explicitly so that an earlier render's background
    // does not stay on a reused view.
    if (model.hasBackground) {
      rootView.setBackgroundResource(model.backgroundResId)
      // One padding value, converted with getDp, is used on all four sides.
      rootView.setPadding(model.padding.getDp(), model.padding.getDp(),
                          model.padding.getDp(), model.padding.getDp())

      // A transparent color leaves the drawable's own color untouched. Any other color is painted
      // onto the background drawable.
      if (model.backgroundColor != MNColor.transparent) {
        ColorPainter.paintColor(rootView.background, model.backgroundColor)
      }
    } else {
      rootView.background = null
    }
  }

  override fun onPopulateView() {
    val imageView: IconView = binding.toggleImage
    // The icon is picked from the current toggle state. A model with isToggleOn true shows
    // toggleOnResId.
    imageView.setImageResource(if (model.isToggleOn) model.toggleOnResId else model.toggleOffResId)
    imageView.iconSize = model.size
  }
  //endregion

  //region Events
  private fun onToggleClick(view: View) {
    // The icon is not swapped here. The image changes only when onPopulateView runs again with the
    // updated model.
    model.signalToggle()
  }
  //endregion
}
