/*
 * Styles a single "see more" button from the theme of the model's space; populating sets no text
 * or data.
 */
package com.syrino.android.views.component.content

import android.view.View
import android.widget.TextView
import com.syrino.android.R
import com.syrino.android.extensions.ColorPainter
import com.syrino.android.models.component.content.ProductListItemSeeMoreModel
import com.syrino.android.views.component.BaseComponent

class ProductListItemSeeMoreComponent(model: ProductListItemSeeMoreModel)
    : BaseComponent<ProductListItemSeeMoreComponent, ProductListItemSeeMoreModel>(model) {
    override fun onInitializeLayout(view: View) = Unit

    /**
     * The layout's root view must be a TextView, or this cast throws; the text color and the 1dp
     * border both take their colors from the theme.
     */
    override fun onRenderLayout() = with(rootView as TextView) {
        val theme = model.spaceInfo.theme

        setTextColor(theme.getButtonTextOnWhiteBackground())

        ColorPainter.paintStrokeColorDp(
            background,
            R.dimen.pixel_1dp,
            theme.getButtonColor()
        )
    }

    override fun onPopulateView() = Unit

    override fun getLayoutResource(): Int {
        return R.layout.component_product_list_item_see_more
    }
}
