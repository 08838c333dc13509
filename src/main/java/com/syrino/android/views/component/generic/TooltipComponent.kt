package com.syrino.android.views.component.generic

import android.graphics.drawable.LayerDrawable
import android.view.View
import android.view.ViewGroup
import com.syrino.android.R
import com.syrino.android.extensions.ColorPainter
import com.syrino.android.extensions.isNotNull
import com.syrino.android.models.component.generic.TooltipModel
import com.syrino.android.views.component.BaseComponent
import com.syrino.android.views.ui.CustomTextView
import com.syrino.android.views.utils.ViewHelper

/**
 * Tooltip whose text box is shifted horizontally so its centre sits at the model's x position,
 * relative to the parent's inner left edge.
 */
class TooltipComponent(model: TooltipModel) : BaseComponent<TooltipComponent, TooltipModel>(model) {

    //region Rendering
    override fun onRenderLayout() {
        // Box Text Rendering
        this.rootView.findViewById<CustomTextView>(R.id.tip_text).setTextColor(this.model.textColor)

        // Painting Background Based Upon Colors
        val tooltipBackground = this.rootView.findViewById<CustomTextView>(R.id.tip_text).background as LayerDrawable
        // Arrow and box layers share one color, so the arrow reads as part of the box.
        this.paintLayerColors(tooltipBackground, this.model.boxColor)

        // Placing and Centering the Component
        val parent = this.rootView.parent as? ViewGroup
        // With no parent there is nothing to offset against, so the x position is used as is.
        val parentOffset = if (parent == null) {
            0
        } else {
            ViewHelper.getLeftWithMargin(parent) + parent.paddingLeft
        }
        // Left margin = xPosition - half the measured width - parent offset; e.g. x 200, width
        // 120, offset 16 gives 200 - 60 - 16 = 124. Relies on the text having been measured
        // already, otherwise the width is 0 and the box starts at x.
        ViewHelper.alterMargins(this.rootView.findViewById<CustomTextView>(R.id.tip_text),
                                this.model.xPosition - (rootView.findViewById<CustomTextView>(R.id.tip_text).measuredWidth / 2) - parentOffset,
                                null,
                                null,
                                null)
    }

    override fun onPopulateView() {
        if (this.model.hasTipText()) {
            this.rootView.findViewById<CustomTextView>(R.id.tip_text).text = this.model.tipText
        }
    }

    /**
     * Clamps the requested x so the right half of the tooltip stays inside the parent's padded
     * right edge; it only updates the model, so a later render is needed to move the view. The
     * left edge is not clamped.
     */
    fun adjustTooltipToXPosition(xPosition: Int) {
        // Adjusting for Bounds only when the layout is attached to a parent
        if (!this.isLayoutInitialized || !this.rootView.parent.isNotNull) {
            return
        }

        val parent = this.rootView.parent as ViewGroup
        val parentRight = ViewHelper.getRightWithMargin(parent) - parent.paddingRight
        // Half width is rounded up so an odd width cannot overflow by one pixel; e.g. width 121
        // gives 61.
        val normalizedRight = Math.ceil(this.rootView.findViewById<CustomTextView>(R.id.tip_text).measuredWidth / 2.0).toInt() + xPosition
        if (normalizedRight > parentRight) {

            // If the tooltip is going to overflow, we'll adjust its position negatively to compensate
            val adjustment = normalizedRight - parentRight
            // Shift left by exactly the overflow; e.g. right edge 500 against limit 480 moves x
            // back by 20.
            this.model.xPosition = xPosition - adjustment
        } else {

            // Else, we slide it to its home
            this.model.xPosition = xPosition
        }
    }

    private fun paintLayerColors(backgroundDrawable: LayerDrawable, color : Int) {
        // Giving the Arrow the Correct Color
        ColorPainter.paintColor(backgroundDrawable.findDrawableByLayerId(R.id.tip_arrow), color)

        // Giving the Box the Correct Color
        ColorPainter.paintColor(backgroundDrawable.findDrawableByLayerId(R.id.tip_box), color)
    }
    //endregion

    override fun getLayoutResource(): Int {
        return R.layout.component_tooltip
    }

    override fun onInitializeLayout(view: View) { /* Nothing By Intention */ }
}
