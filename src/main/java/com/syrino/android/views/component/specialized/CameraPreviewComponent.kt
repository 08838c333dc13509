/*
 * Shows the model's bitmap in a single image view. All of the work happens in onPopulateView;
 * rendering the layout has nothing to do.
 */
package com.syrino.android.views.component.specialized

import android.view.View
import com.syrino.android.R
import com.syrino.android.databinding.ComponentCameraPreviewBinding
import com.syrino.android.models.component.specialized.CameraPreviewModel
import com.syrino.android.views.component.BaseComponent

/**
 * The picture just taken or picked, under the same oval cut-out as the live camera.
 */
class CameraPreviewComponent(model: CameraPreviewModel) : BaseComponent<CameraPreviewComponent, CameraPreviewModel>(model)
{
    private lateinit var binding: ComponentCameraPreviewBinding

    override fun getLayoutResource(): Int = R.layout.component_camera_preview

    override fun onInitializeLayout(view: View)
    {
        binding = ComponentCameraPreviewBinding.bind(view)
    }

    override fun onRenderLayout() {}

    override fun onPopulateView()
    {
        val bitmap = model.bitmap
        // A null bitmap clears the view, so an earlier picture does not stay on screen after the
        // model loses it.
        if (bitmap != null) binding.picture.setImageBitmap(bitmap)
        else binding.picture.setImageDrawable(null)
    }
}
