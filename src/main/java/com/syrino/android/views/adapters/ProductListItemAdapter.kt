/*
 * Lists the spaces bundled in one BundleData as product rows, using the paging of MNAdapter. Pages
 * arrive as ListData of SearchResultData, while the rows are SpaceInfo. A single delegate draws
 * every row and rebuilds a ProductListItemComponent on each bind. A tap routes through
 * ContentController to the product's about popup.
 */
package com.syrino.android.views.adapters

import android.view.View
import android.view.ViewGroup
import com.hannesdorfmann.adapterdelegates4.AbsListItemAdapterDelegate
import com.syrino.android.R
import com.syrino.android.extensions.inflate
import com.syrino.android.models.component.content.ProductListItemModel
import com.syrino.android.models.data.SpaceInfo
import com.syrino.android.models.json.data.ListData
import com.syrino.android.models.json.data.SearchResultData
import com.syrino.android.models.json.data.finance.BundleData
import com.syrino.android.presenters.ContentController
import com.syrino.android.providers.InfiniteLoadingProvider
import com.syrino.android.views.component.content.ProductListItemComponent
import com.syrino.android.views.holders.MNViewHolder

/**
 * The products (spaces) of a bundle, one product row each, loaded page by page. Tapping a
 * product opens its about page as part of the bundle.
 */
class ProductListItemAdapter(
    val bundle: BundleData,
    infiniteLoadingProvider: InfiniteLoadingProvider<ListData<SearchResultData>>
) : MNAdapter<SpaceInfo, ListData<SearchResultData>>(infiniteLoadingProvider)
{
    init
    {
        // This is the only delegate, registered in init so bodyManager has it before the first
        // view type lookup.
        bodyManager.addDelegate(ProductItemDelegate())
    }

    private class ProductItemDelegate : AbsListItemAdapterDelegate<SpaceInfo, SpaceInfo, ProductItemDelegate.ProductItemViewHolder>()
    {
        /**
         * It claims every row, so all items share this delegate's view type.
         */
        override fun isForViewType(item: SpaceInfo, items: List<SpaceInfo>, position: Int) = true

        override fun onBindViewHolder(item: SpaceInfo, holder: ProductItemViewHolder, payloads: MutableList<Any>)
        {
            holder.bindProduct(item)
        }

        override fun onCreateViewHolder(parent: ViewGroup) = ProductItemViewHolder(parent.inflate(R.layout.component_product_list_item))

        class ProductItemViewHolder(itemView: View) : MNViewHolder(itemView)
        {
            // Holds the component from the latest bind; each bind replaces it.
            private var component: ProductListItemComponent? = null

            // Each bind builds the row's model from the space, since holders are recycled.
            fun bindProduct(space: SpaceInfo)
            {
                val model = ProductListItemModel.fromSpace(space)
                // The handler captures this bind's space, so a recycled row opens the product it
                // now shows.
                model.setOnClickHandler { openProductAbout(space) }

                component = ProductListItemComponent(model).apply {
                    // The holder's existing itemView becomes the component's root before
                    // rendering.
                    attachRootView(itemView)
                    renderAndPopulate()
                }
            }

            private fun openProductAbout(space: SpaceInfo)
            {
                // Opens the about popup for the space with plan about page skipping and bundled
                // product mode turned on; go() starts the navigation once the options are set.
                ContentController
                    .selectSpaceInfoForAboutPopup(space)
                    .withForceSkipPlanAboutPage(true)
                    .withBundledProductMode(true)
                    .go()
            }
        }
    }
}
