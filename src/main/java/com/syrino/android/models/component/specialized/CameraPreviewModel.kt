/*
 * Holds the picture waiting for the user's approval: setBitmap fills the slot, clearBitmap empties
 * it again, and both return the model for chaining.
 */
package com.syrino.android.models.component.specialized

import android.graphics.Bitmap
import com.syrino.android.models.component.BaseComponentModel

/**
 * The picture just taken or chosen, shown for the user to accept (CameraPreviewComponent).
 */
class CameraPreviewModel : BaseComponentModel<CameraPreviewModel>()
{
    var bitmap: Bitmap? = null
        private set

    fun setBitmap(bitmap: Bitmap): CameraPreviewModel
    {
        this.bitmap = bitmap
        return this
    }

    fun clearBitmap(): CameraPreviewModel
    {
        bitmap = null
        return this
    }
}
