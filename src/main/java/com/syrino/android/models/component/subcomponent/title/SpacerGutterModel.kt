/*
 * Gives a header gutter item that only takes up space; its width starts as wrap content and its
 * minimum width at 0, both settable through WidthAdjustableModel.
 */
package com.syrino.android.models.component.subcomponent.title

import android.view.ViewGroup
import com.syrino.android.models.component.WidthAdjustableModel

/**
 * Empty space of a set width (pixels) in a title header gutter (SpacerGutterItem).
 */
class SpacerGutterModel : BaseGutterModel<SpacerGutterModel>(), WidthAdjustableModel
{
    override var width: Int = ViewGroup.LayoutParams.WRAP_CONTENT

    override var minimumWidth: Int = 0
}
