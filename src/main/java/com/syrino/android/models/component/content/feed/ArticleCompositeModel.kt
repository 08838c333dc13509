package com.syrino.android.models.component.content.feed

import com.syrino.android.R
import com.syrino.android.extensions.getDp
import com.syrino.android.models.data.cards.ArticleCard

class ArticleCompositeModel : PostCardCompositeModel<ArticleCompositeModel, ArticleCard>() {
    // The stored value is ignored; the height only depends on the main image and detail mode.
    override var minimumHeight: Int = 0
        get() = if (cardModel.hasMainImage() && feedHost.isHostDetailMode) {
            getDp(R.dimen.pixel_400dp)
        } else {
            0
        }
}
