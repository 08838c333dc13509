/*
 * A component model whose height starts as WRAP_CONTENT and whose minimum height starts at zero,
 * both adjustable through HeightAdjustableModel.
 */
package com.syrino.android.models.component.generic

import android.view.ViewGroup
import com.syrino.android.models.component.BaseComponentModel
import com.syrino.android.models.component.HeightAdjustableModel

class ViewComponentModel : BaseComponentModel<ViewComponentModel>(), HeightAdjustableModel {
    override var height : Int = ViewGroup.LayoutParams.WRAP_CONTENT
    override var minimumHeight : Int = 0
}
