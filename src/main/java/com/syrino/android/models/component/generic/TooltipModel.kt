/*
 * Holds a tooltip's text, text color, box color and horizontal position, set through chainable
 * setters. Both colors are resolved when the model is created, starting as white on grey_2.
 * applyStyle overwrites both colors together, so calling it after setTextColor or setBoxColor
 * discards those values. The companion factories build percentage-saving tooltips by setting the
 * text first and then applying a style.
 */
package com.syrino.android.models.component.generic

import androidx.annotation.ColorInt
import androidx.annotation.StringRes
import com.syrino.android.R
import com.syrino.android.models.component.BaseComponentModel
import com.syrino.android.models.utils.StringUtil
import com.syrino.android.views.utils.ViewHelper

class TooltipModel : BaseComponentModel<TooltipModel>() {

    var xPosition = 0
        /**
         * The JVM name keeps this setter from clashing with setXPosition(Int), which returns
         * TooltipModel.
         */
        @JvmName("assignXPosition") set

    var tipText = ""
        private set

    var textColor: Int = ViewHelper.getColor(R.color.white)
        private set

    var boxColor: Int = ViewHelper.getColor(R.color.grey_2)
        private set

    /**
     * Copies the values from newModel into this instance and returns the receiver, not the
     * argument.
     */
    fun copyModel(newModel: TooltipModel): TooltipModel {
        this.tipText = newModel.tipText
        this.textColor = newModel.textColor
        this.boxColor = newModel.boxColor
        this.xPosition = newModel.xPosition
        return this
    }

    fun applyStyle(style: Int): TooltipModel {
        when (style) {
            20 -> {
                textColor = ViewHelper.getColor(R.color.white)
                boxColor = ViewHelper.getColor(R.color.color_6)
            }
            103 -> {
                textColor = ViewHelper.getColor(R.color.grey_5)
                boxColor = ViewHelper.getColor(R.color.grey_3)
            }
            106 -> {
                textColor = ViewHelper.getColor(R.color.white)
                boxColor = ViewHelper.getColor(R.color.grey_6)
            }
            else -> {
                textColor = ViewHelper.getColor(R.color.white)
                boxColor = ViewHelper.getColor(R.color.grey_2)
            }
        }
        return this
    }

    fun hasTipText(): Boolean {
        return !tipText.isBlank()
    }

    fun setTipText(text: String): TooltipModel {
        this.tipText = text
        return this
    }

    fun setTipText(@StringRes stringId: Int): TooltipModel {
        // Resolves the resource to text, then stores it through the String overload.
        val text: String = StringUtil.getStringTemplate(stringId)
        return setTipText(text)
    }

    fun setTextColor(@ColorInt color: Int): TooltipModel {
        textColor = color
        return this
    }

    fun setBoxColor(@ColorInt color: Int): TooltipModel {
        boxColor = color
        return this
    }

    fun setXPosition(position: Int): TooltipModel {
        this.xPosition = position
        return this
    }

    companion object {
        @JvmStatic
        fun createPriceSave(percent: Int): TooltipModel {
            // For example, createPriceSave(15) fills save_percent_template with 15 and applies
            // style 20.
            return TooltipModel()
                .setTipText(StringUtil.getStringTemplate(R.string.save_percent_template, percent))
                .applyStyle(20)
        }

        @JvmStatic
        fun createPriceSaveToggle(dark: Boolean, active: Boolean, percent: Int): TooltipModel {
            val model = TooltipModel()
            // An active toggle ignores dark entirely and uses the saving template with style 20.
            if (active) {
                model
                    .setTipText(StringUtil.getStringTemplate(R.string.saving_percent_template, percent))
                    .applyStyle(20)
            } else {
                model
                    .setTipText(StringUtil.getStringTemplate(R.string.save_percent_template, percent))
                // When inactive, dark picks style 103 and light picks 106; for example,
                // active=false and dark=true gives style 103.
                if (dark) {
                    model.applyStyle(103)
                } else {
                    model.applyStyle(106)
                }
            }
            return model
        }
    }
}
