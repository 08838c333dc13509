/*
 * Shows up to two prices for a product row, separated by an "or" label, with an optional divider
 * line. The price backgrounds get their grey 2dp stroke once, when the binding is made. Each
 * populate pass then sets visibility and HTML text from the model.
 */
package com.syrino.android.views.component.content

import android.view.View
import com.syrino.android.R
import com.syrino.android.databinding.ComponentProductListItemPriceBinding
import com.syrino.android.extensions.ColorPainter
import com.syrino.android.extensions.toggleVisibilityWithAction
import com.syrino.android.extensions.visible
import com.syrino.android.models.component.content.ProductListItemPriceModel
import com.syrino.android.views.component.BaseComponent

class ProductListItemPriceComponent(model: ProductListItemPriceModel)
    : BaseComponent<ProductListItemPriceComponent, ProductListItemPriceModel>(model) {

    private lateinit var binding: ComponentProductListItemPriceBinding

    override fun onInitializeLayout(view: View) {
        binding = ComponentProductListItemPriceBinding.bind(view)
        with(binding) {
            // Both price backgrounds get the same stroke, so they look alike whichever one is
            // shown.
            ColorPainter.paintStroke(
                leftPrice.background,
                R.dimen.pixel_2dp,
                R.color.grey_5
            )
            ColorPainter.paintStroke(
                rightPrice.background,
                R.dimen.pixel_2dp,
                R.color.grey_5
            )
        }
    }

    override fun onRenderLayout() = Unit

    override fun onPopulateView() = with(binding) {
        line.visible(model.showLineDivider)

        leftPrice.toggleVisibilityWithAction(model.hasLeftPrice()) {
            setTextAsHtml(model.leftPrice)
        }

        // The separator follows the right price alone: with only a left price there is no
        // separator, and with only a right price it shows with nothing before it.
        orTextview.visible(model.hasRightPrice())

        rightPrice.toggleVisibilityWithAction(model.hasRightPrice()) {
            setTextAsHtml(model.rightPrice)
        }
    }

    override fun getLayoutResource(): Int {
        return R.layout.component_product_list_item_price
    }
}
