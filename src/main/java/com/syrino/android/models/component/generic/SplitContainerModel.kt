/*
 * Carries the layout settings a split row is built from: the ColumnWidth weight, the style, the
 * colours, the divider and the padding. It also has height and minimumHeight, which
 * HeightAdjustableModel requires. The weight can be changed only through setColumnWidth, which
 * returns the model for chaining.
 */
package com.syrino.android.models.component.generic

import android.view.ViewGroup
import com.syrino.android.models.component.BaseComponentModel
import com.syrino.android.models.component.HeightAdjustableModel
import com.syrino.android.models.constants.ColumnWidth

/**
 * A row of up to three components side by side (SplitContainerComponent), split by the column
 * widths in weight. Style 0 is a plain row, 1 a rounded box and 2 a box with rounded top corners;
 * the right column may have its own background colour.
 */
class SplitContainerModel : BaseComponentModel<SplitContainerModel>(), HeightAdjustableModel
{
    // Starts as ViewGroup.LayoutParams.WRAP_CONTENT, so the row sizes to its content until a
    // height is set.
    override var height: Int = ViewGroup.LayoutParams.WRAP_CONTENT

    override var minimumHeight: Int = 0

    @ColumnWidth
    var weight: Int = ColumnWidth.EQUAL_2_COLUMNS
        private set

    var style: Int = 0

    /**
     * Null leaves the row without a background (style 0) or the drawable untinted.
     */
    var backgroundColor: Int? = null

    // INVALID_VALUE marks that no custom colour is set. hasCustomRightComponentBgColor compares
    // against it, so that value itself cannot be used as a colour.
    var customRightComponentBgColor: Int = INVALID_VALUE

    var showDivider: Boolean = false

    /**
     * Space above and below the dividers, in pixels.
     */
    var dividerVerticalMargin: Int = 0

    /**
     * Padding inside each column's container, in pixels.
     */
    var internalPadding: Int = 0

    fun hasBackgroundColor(): Boolean = backgroundColor != null

    fun hasCustomRightComponentBgColor(): Boolean = customRightComponentBgColor != INVALID_VALUE

    fun setColumnWidth(@ColumnWidth columnWidth: Int): SplitContainerModel
    {
        weight = columnWidth
        return this
    }
}
