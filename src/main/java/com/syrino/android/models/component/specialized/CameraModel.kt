/*
 * Keeps the live camera's state: the camera in use, the result mode and the last picture. The
 * fields can only change through the setters, and each setter returns the model so several
 * settings can be chained in one expression.
 */
package com.syrino.android.models.component.specialized

import android.graphics.Bitmap
import com.syrino.android.models.component.BaseComponentModel

/**
 * The live camera (CameraComponent): which camera it uses, 0 the front one and 1 the rear one, and
 * the last picture taken or chosen.
 */
class CameraModel : BaseComponentModel<CameraModel>()
{
    companion object
    {
        const val CAMERA_FRONT = 0
        const val CAMERA_REAR = 1
    }

    var cameraMode: Int = CAMERA_FRONT
        private set

    /**
     * What the picture is taken for; 0 a still picture.
     */
    var resultMode: Int = 0
        private set

    var bitmap: Bitmap? = null
        private set

    fun setCameraMode(mode: Int): CameraModel
    {
        cameraMode = mode
        return this
    }

    fun setResultMode(mode: Int): CameraModel
    {
        resultMode = mode
        return this
    }

    /**
     * Any mode other than front flips to the front camera, even a value outside the two constants:
     * mode 0 gives 1, mode 1 gives 0, and mode 5 also gives 0.
     */
    fun flipCamera(): CameraModel = setCameraMode(if (cameraMode == CAMERA_FRONT) CAMERA_REAR else CAMERA_FRONT)

    fun setBitmap(bitmap: Bitmap): CameraModel
    {
        this.bitmap = bitmap
        return this
    }

    fun clearBitmap(): CameraModel
    {
        // Only drops this model's reference to the picture; nothing here recycles the bitmap
        // itself.
        bitmap = null
        return this
    }
}
