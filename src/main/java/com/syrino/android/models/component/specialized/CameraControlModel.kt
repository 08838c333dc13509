/*
 * Holds whether the camera controls show the flip button; it stays off until setShowFlip turns it
 * on, and the setter returns the model so calls can be chained.
 */
package com.syrino.android.models.component.specialized

import com.syrino.android.models.component.BaseComponentModel

/**
 * The controls under the camera (CameraControlComponent): shutter, gallery picker, and a button
 * to flip between the cameras when the device has both.
 */
class CameraControlModel : BaseComponentModel<CameraControlModel>()
{
    var showFlip = false
        private set

    fun setShowFlip(show: Boolean): CameraControlModel
    {
        showFlip = show
        return this
    }
}
