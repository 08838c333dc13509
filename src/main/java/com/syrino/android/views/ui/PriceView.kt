/*
 * Shows a price from an inflated layout of three text views, re-added to this vertical layout in a
 * fixed order at full width. Each style setter stores its value and calls applyTextStyles. That
 * method re-applies all three text appearances and then the stored font and color, so the latest
 * size, font and color always hold together. populateFromModel fills everything from a
 * PriceTileModel in one pass.
 */
package com.syrino.android.views.ui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import androidx.annotation.ColorInt
import com.syrino.android.R
import com.syrino.android.databinding.PriceViewLayoutBinding
import com.syrino.android.extensions.visible
import com.syrino.android.models.constants.HorizontalAlignmentStyle
import com.syrino.android.models.data.finance.PriceTileModel
import com.syrino.android.models.utils.MNColor
import com.syrino.android.models.utils.StringUtil

/**
 * A price as a small stack: an optional "starting" line, the amount, and the billing interval
 * under it. The size (0 small, 1 medium, 2 large) sets the amount's text size.
 */
class PriceView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr)
{
    private val binding = PriceViewLayoutBinding.inflate(LayoutInflater.from(context), this, true)

    private var size = 1
    private var amountFont: String? = null
    @ColorInt
    private var textColor = MNColor.grey_1

    init
    {
        orientation = VERTICAL

        // Top to bottom: starting line, amount, interval.
        val root = binding.root
        // Removing and re-adding in list order fixes the order, whatever order the inflated layout
        // had, and gives each view full width with wrapped height.
        listOf(binding.startingAtText, binding.priceAmount, binding.bottomLabel).forEach {
            root.removeView(it)
            root.addView(it, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        }

        if (!isInEditMode)
        {
            // Edit mode keeps the layout's own text. Otherwise the template is filled with an
            // empty argument and trimmed of leftover whitespace.
            binding.startingAtText.text = StringUtil.getStringTemplate(R.string.starting_template, "").trim()
        }
        showStartingAtText(false)
        binding.bottomLabel.visible(false)
        applyTextStyles()
    }

    fun populateFromModel(model: PriceTileModel)
    {
        amountFont = model.amountFontWeight
        showStartingAtText(model.showStartingAtText)
        setAmount(model.priceAmountText)

        // The text is set even when hasBottomLabel is false; only the flag decides visibility.
        binding.bottomLabel.text = model.bottomLabelText
        binding.bottomLabel.visible(model.hasBottomLabel)

        binding.startingAtText.gravity = HorizontalAlignmentStyle.mapStyleToGravity(model.startingAtTextHorizontalAlignment)
        binding.priceAmount.gravity = HorizontalAlignmentStyle.mapStyleToGravity(model.priceAmountHorizontalAlignment)
        binding.bottomLabel.gravity = HorizontalAlignmentStyle.mapStyleToGravity(model.bottomLabelHorizontalAlignment)

        applyTextStyles()
    }

    fun setSize(size: Int)
    {
        this.size = size
        applyTextStyles()
    }

    fun showStartingAtText(show: Boolean)
    {
        binding.startingAtText.visible(show)
    }

    fun setAmount(amount: String?)
    {
        binding.priceAmount.text = amount ?: ""
    }

    fun setTextColor(@ColorInt color: Int)
    {
        textColor = color
        applyTextStyles()
    }

    private fun applyTextStyles()
    {
        // Example: size 0 picks style 3, size 2 picks style 1, and 1 or any other number picks
        // style 2.
        binding.priceAmount.setTextAppearance(when (size)
        {
            0 -> R.style.TextStyle3_Grey1_Bold
            2 -> R.style.TextStyle1_Grey1_Bold
            else -> R.style.TextStyle2_Grey1_Bold
        })
        // Reapplied after every text appearance, so the stored font overrides any font the style
        // carries.
        amountFont?.let { binding.priceAmount.setFont(it) }
        binding.startingAtText.setTextAppearance(R.style.TextStyle5_Grey4_Regular)
        binding.bottomLabel.setTextAppearance(R.style.TextStyle5_Grey4_Regular)

        // Color comes last because a text appearance may carry its own. Only the amount takes
        // textColor; the other two keep their style's color.
        binding.priceAmount.setTextColor(textColor)
    }
}
