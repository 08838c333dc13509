/*
 * Wraps one PriceView and feeds it the model's priceTileModel. onRenderLayout sets the view's
 * size, color and full width from the style. onPopulateView writes the component's horizontal
 * alignment into all three alignment setters of the tile model before populating the view, so the
 * three texts always share one alignment.
 */
package com.syrino.android.views.component.generic

import android.view.View
import com.syrino.android.R
import com.syrino.android.databinding.ComponentPriceBinding
import com.syrino.android.extensions.setLayoutParamsWidth
import com.syrino.android.models.component.generic.PriceModel
import com.syrino.android.models.constants.HorizontalAlignmentStyle
import com.syrino.android.models.utils.MNColor
import com.syrino.android.views.component.BaseComponent
import com.syrino.android.views.component.HorizontalAlignableComponent

/**
 * A plan's price (PriceView) from a PriceModel. Style 0 is for light backgrounds, 1 for a card
 * in the space's theme (its button color, which a tap on the price answers).
 */
class PriceComponent(model: PriceModel) : BaseComponent<PriceComponent, PriceModel>(model),
    HorizontalAlignableComponent<PriceComponent>
{
    private lateinit var binding: ComponentPriceBinding
    private var style = 0
    /**
     * Stays CENTER until setHorizontalAlignment is called.
     */
    private var horizontalAlignment = HorizontalAlignmentStyle.CENTER

    fun setStyle(style: Int): PriceComponent
    {
        this.style = style
        renderLayout()
        return this
    }

    override fun setHorizontalAlignment(alignment: Int): PriceComponent
    {
        horizontalAlignment = alignment
        renderLayout()
        return this
    }

    override fun getLayoutResource(): Int = R.layout.component_price

    override fun onInitializeLayout(view: View)
    {
        binding = ComponentPriceBinding.bind(view)
    }

    override fun onRenderLayout()
    {
        // Style 1 gives size 2 in the theme's link color; any other style gives size 1 in grey.
        binding.price.setSize(if (style == 1) 2 else 1)
        binding.price.setTextColor(if (style == 1) themeContext.linkColor else MNColor.grey_1)
        binding.price.setLayoutParamsWidth(android.view.ViewGroup.LayoutParams.MATCH_PARENT)
    }

    override fun onPopulateView()
    {
        // Changes the model's own tile model on every populate, so afterwards it holds this
        // component's alignment.
        model.priceTileModel
            .setStartingAtTextHorizontalAlignment(horizontalAlignment)
            .setPriceAmountHorizontalAlignment(horizontalAlignment)
            .setBottomLabelHorizontalAlignment(horizontalAlignment)
        binding.price.populateFromModel(model.priceTileModel)
    }
}
