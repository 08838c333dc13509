/*
 * Shows a shadow view whose height comes from a ShadowModel and is set on each populate; the
 * factories build that model from either a plain height or a resource id.
 */
package com.syrino.android.views.component.generic

import android.view.View
import com.syrino.android.R
import com.syrino.android.databinding.ComponentShadowBinding
import com.syrino.android.extensions.setLayoutParamsHeight
import com.syrino.android.models.component.generic.ShadowModel
import com.syrino.android.views.component.BaseComponent

class ShadowComponent(
  model: ShadowModel
) : BaseComponent<ShadowComponent, ShadowModel>(model) {

  override fun getLayoutResource() = R.layout.component_shadow

  private val binding by lazy { ComponentShadowBinding.bind(rootView) }

  override fun onInitializeLayout(view: View) {
    // No-op
  }

  override fun onRenderLayout() {
    // No-op
  }

  override fun onPopulateView() {
    binding.shadow.setLayoutParamsHeight(model.height)
  }

  companion object {
    @JvmStatic
    fun withHeight(height: Int) = ShadowComponent(
      ShadowModel().setHeight(height))

    @JvmStatic
    fun withHeightRes(height: Int) = ShadowComponent(
      ShadowModel().setHeightRes(height))
  }
}
