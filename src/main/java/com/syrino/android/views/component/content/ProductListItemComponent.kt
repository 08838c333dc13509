/*
 * Renders one product row from its model: an optional avatar with a purchased badge, up to three
 * optional text lines and a connector line. onInitializeLayout creates the view binding and
 * unclips the parent. onPopulateView reads the model into that binding, so it can run only after
 * onInitializeLayout has assigned the lateinit binding, or it throws.
 */
package com.syrino.android.views.component.content

import android.view.View
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import com.syrino.android.R
import com.syrino.android.databinding.ComponentProductListItemBinding
import com.syrino.android.extensions.visible
import com.syrino.android.models.component.content.ProductListItemModel
import com.syrino.android.views.component.BaseComponent

class ProductListItemComponent(model: ProductListItemModel) : BaseComponent<ProductListItemComponent, ProductListItemModel>(model)
{
    private lateinit var binding: ComponentProductListItemBinding

    override fun onInitializeLayout(view: View) {
        binding = ComponentProductListItemBinding.bind(view)

        // lets the item draw outside the parent's bounds
        if (ViewCompat.isAttachedToWindow(view)) {
            (view.parent as ViewGroup).apply {
                clipChildren = false
                clipToPadding = false
            }
        } else {
            view.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
                override fun onViewAttachedToWindow(attachedView: View) {
                    // The listener removes itself first, so it acts once, on the first attach
                    // only.
                    view.removeOnAttachStateChangeListener(this)
                    (attachedView.parent as ViewGroup).apply {
                        clipChildren = false
                        clipToPadding = false
                    }
                }

                override fun onViewDetachedFromWindow(attachedView: View) = Unit
            })
        }
    }

    override fun onRenderLayout() = Unit

    override fun onPopulateView() = with(binding) {
        // The avatar and badge are only touched when an avatar exists; otherwise they keep
        // whatever state they already had.
        if (model.hasAvatar()) {
            avatar.load(model.avatarUrl)
            purchasedIcon.visible(model.isAlreadyPurchased)
        }

        // Visibility is set on every pass but text only when it is present, so a hidden title may
        // still hold older text.
        contextTitle.visible(model.hasContextTitle())
        if (model.hasContextTitle()) {
            contextTitle.text = model.contextTitle
        }

        mainTitle.visible(model.hasMainTitle())
        if (model.hasMainTitle()) {
            mainTitle.text = model.mainTitle
        }

        description.visible(model.hasDescription())
        if (model.hasDescription()) {
            description.text = model.description
        }

        connectorLine.visible(model.hasLine)
    }

    override fun getLayoutResource(): Int {
        return R.layout.component_product_list_item
    }
}
