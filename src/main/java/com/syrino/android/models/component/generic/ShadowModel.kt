/*
 * Carries the height a shadow strip is drawn at, given either in pixels or as a dimension resource
 * that getDp converts.
 */
package com.syrino.android.models.component.generic

import androidx.annotation.DimenRes
import com.syrino.android.R
import com.syrino.android.extensions.getDp
import com.syrino.android.models.component.BaseComponentModel

/**
 * A strip of drop shadow (ShadowComponent) of a set height in pixels.
 */
class ShadowModel : BaseComponentModel<ShadowModel>()
{
    var height: Int = getDp(R.dimen.pixel_4dp)
        private set

    fun setHeight(height: Int): ShadowModel
    {
        this.height = height
        return this
    }

    /**
     * Resolves the resource with getDp, the same way the default height is resolved from
     * R.dimen.pixel_4dp.
     */
    fun setHeightRes(@DimenRes heightResId: Int): ShadowModel = setHeight(getDp(heightResId))
}
