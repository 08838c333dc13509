/*
 * Draws the camera's three buttons and sends each tap to its own handler, passing this component.
 * The icons, the shutter's ring and the click routing are set once in onInitializeLayout.
 * onRenderLayout only shows or hides the flip button from model.showFlip, and onShowSpinner swaps
 * the shutter for the spinner. Shutter taps are dropped while the model is busy, while flip and
 * picker taps always go through.
 */
package com.syrino.android.views.component.specialized

import android.graphics.drawable.GradientDrawable
import android.view.View
import com.syrino.android.R
import com.syrino.android.databinding.ComponentCameraControlBinding
import com.syrino.android.extensions.dp
import com.syrino.android.extensions.hidden
import com.syrino.android.extensions.paintColor
import com.syrino.android.extensions.visible
import com.syrino.android.models.component.specialized.CameraControlModel
import com.syrino.android.models.utils.MNColor
import com.syrino.android.presenters.callbacks.MNCallback
import com.syrino.android.presenters.callbacks.MNConsumer
import com.syrino.android.views.component.BaseComponent

/**
 * The camera's controls: a shutter in the middle, the photo library on its left and, when the
 * device has both cameras, a flip button on its right. While busy, a spinner takes the shutter's
 * place.
 */
class CameraControlComponent(model: CameraControlModel) : BaseComponent<CameraControlComponent, CameraControlModel>(model)
{
    private lateinit var binding: ComponentCameraControlBinding

    private var flipClickedHandler: MNConsumer<CameraControlComponent>? = null
    private var pickerClickedHandler: MNConsumer<CameraControlComponent>? = null
    private var shutterClickedHandler: MNConsumer<CameraControlComponent>? = null

    fun setFlipClickedHandler(handler: MNConsumer<CameraControlComponent>?): CameraControlComponent
    {
        flipClickedHandler = handler
        return this
    }

    fun setPickerClickedHandler(handler: MNConsumer<CameraControlComponent>?): CameraControlComponent
    {
        pickerClickedHandler = handler
        return this
    }

    fun setShutterClickedHandler(handler: MNConsumer<CameraControlComponent>?): CameraControlComponent
    {
        shutterClickedHandler = handler
        return this
    }

    override fun getLayoutResource(): Int = R.layout.component_camera_control

    override fun onInitializeLayout(view: View)
    {
        binding = ComponentCameraControlBinding.bind(view)

        binding.flipButton.setImageResource(R.drawable.switch_24)
        binding.flipButton.paintColor(MNColor.white)
        binding.pickerButton.setImageResource(R.drawable.camera_fill_24)
        binding.pickerButton.paintColor(MNColor.white)
        // A white oval with a 4dp half-transparent white ring, built in code instead of loaded
        // from a drawable resource.
        binding.shutterCircle.background = GradientDrawable().apply {
            shape = GradientDrawable.OVAL
            setColor(MNColor.white)
            setStroke(R.dimen.pixel_4dp.dp, MNColor.white_alpha50)
        }
        // Color 0, the value the avatar bar gives its spinner on dark backgrounds, matching the
        // white controls.
        binding.processingSpinner.setColor(0)

        binding.flipButton.setOnClickListener { MNCallback.safeInvoke(flipClickedHandler, this) }
        binding.pickerButton.setOnClickListener { MNCallback.safeInvoke(pickerClickedHandler, this) }
        binding.shutterButton.setOnClickListener { onShutterClicked() }
    }

    private fun onShutterClicked()
    {
        // Drops a second picture request while one is still in progress.
        if (model.isBusy()) return
        MNCallback.safeInvoke(shutterClickedHandler, this)
    }

    override fun onRenderLayout()
    {
        // The only part of the look that changes after initialization.
        binding.flipButton.visible(model.showFlip)
    }

    override fun onPopulateView() {}

    override fun onShowSpinner(busy: Boolean?)
    {
        // A null flag counts as not busy.
        val showSpinner = busy == true
        binding.processingSpinner.visible(showSpinner)
        binding.shutterCircle.hidden(showSpinner)
    }
}
