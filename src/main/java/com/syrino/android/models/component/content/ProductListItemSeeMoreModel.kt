/*
 * Keeps the space whose colours the see-more row is drawn in. It starts as SpaceInfo.empty() until
 * setSpaceInfo supplies one and returns the model for chaining.
 */
package com.syrino.android.models.component.content

import com.syrino.android.models.component.BaseComponentModel
import com.syrino.android.models.data.SpaceInfo

/**
 * The "see more" row under a bundle's first products (ProductListItemSeeMoreComponent), drawn in
 * the colours of the space offering the bundle.
 */
class ProductListItemSeeMoreModel : BaseComponentModel<ProductListItemSeeMoreModel>()
{
    var spaceInfo: SpaceInfo = SpaceInfo.empty()
        private set

    fun setSpaceInfo(spaceInfo: SpaceInfo): ProductListItemSeeMoreModel
    {
        this.spaceInfo = spaceInfo
        return this
    }
}
