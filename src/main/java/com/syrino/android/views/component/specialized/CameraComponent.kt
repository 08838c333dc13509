/*
 * Wraps a CameraView preview and uses the model's busy flag to keep at most one picture in
 * progress. trigger marks the model busy and asks for a picture. The listener added at layout time
 * decodes the picture and marks the model idle; only when it gets a bitmap does it store it and
 * call the handler. initialize must come after the layout is bound, or the camera is never tied to
 * a lifecycle.
 */
package com.syrino.android.views.component.specialized

import android.view.View
import androidx.lifecycle.LifecycleOwner
import com.otaliastudios.cameraview.CameraListener
import com.otaliastudios.cameraview.CameraException
import com.otaliastudios.cameraview.PictureResult
import com.otaliastudios.cameraview.controls.Facing
import com.syrino.android.R
import com.syrino.android.databinding.ComponentCameraBinding
import com.syrino.android.models.component.specialized.CameraModel
import com.syrino.android.presenters.callbacks.MNCallback
import com.syrino.android.presenters.callbacks.MNConsumer
import com.syrino.android.views.component.BaseComponent
import timber.log.Timber

/**
 * Live camera preview under an oval avatar cut-out. trigger takes a picture; once it is decoded
 * into the model's bitmap, the media result handler is called. Camera mode 0 uses the front
 * camera, any other the rear one.
 */
class CameraComponent(model: CameraModel) : BaseComponent<CameraComponent, CameraModel>(model)
{
    private lateinit var binding: ComponentCameraBinding
    private var mediaResultHandler: MNConsumer<CameraComponent>? = null

    fun setMediaResultHandler(handler: MNConsumer<CameraComponent>?): CameraComponent
    {
        mediaResultHandler = handler
        return this
    }

    /**
     * Ties the camera to the owner's lifecycle: it opens while the owner is resumed and closes
     * when it pauses.
     */
    fun initialize(owner: LifecycleOwner)
    {
        // Before the layout exists there is no preview to bind, so the call is dropped with a
        // warning and has to be repeated later.
        if (isLayoutInitialized) binding.cameraPreview.setLifecycleOwner(owner)
        else Timber.w("Camera initialized before its layout, ignoring")
    }

    fun trigger()
    {
        // A trigger before the layout exists, or while a picture is still pending, does nothing.
        if (!isLayoutInitialized || model.isBusy()) return
        model.markBusy()
        binding.cameraPreview.takePicture()
    }

    override fun getLayoutResource(): Int = R.layout.component_camera

    override fun onInitializeLayout(view: View)
    {
        binding = ComponentCameraBinding.bind(view)
        binding.cameraPreview.addCameraListener(object : CameraListener()
        {
            override fun onPictureTaken(result: PictureResult)
            {
                // The model goes idle before the null check, so a picture that cannot be decoded
                // still lets the next trigger through; the handler runs only once a bitmap is
                // stored.
                result.toBitmap { bitmap ->
                    model.markIdle()
                    if (bitmap == null)
                    {
                        Timber.w("Picture could not be decoded")
                        return@toBitmap
                    }
                    model.setBitmap(bitmap)
                    MNCallback.safeInvoke(mediaResultHandler, this@CameraComponent)
                }
            }

            override fun onCameraError(exception: CameraException)
            {
                // A camera error also ends the busy state; without this, trigger would stay
                // blocked.
                model.markIdle()
                Timber.w(exception, "Camera error")
            }
        })
    }

    override fun onRenderLayout()
    {
        val facing = if (model.cameraMode == 0) Facing.FRONT else Facing.BACK
        // Only a changed mode reaches the preview, so repeated renders with the same mode leave it
        // untouched.
        if (binding.cameraPreview.facing != facing) binding.cameraPreview.facing = facing
    }

    override fun onPopulateView() {}
}
