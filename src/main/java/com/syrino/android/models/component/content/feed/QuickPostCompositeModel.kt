/*
 * Sizes a quick post card from its main image and the host's mode. An uncropped main image gets
 * the pixel_562dp height outside detail mode and the pixel_400dp minimum height inside it.
 */
package com.syrino.android.models.component.content.feed

import android.view.ViewGroup
import com.syrino.android.R
import com.syrino.android.extensions.getDp
import com.syrino.android.models.data.cards.QuickPostCard

class QuickPostCompositeModel : PostCardCompositeModel<QuickPostCompositeModel, QuickPostCard>() {
    override var height = ViewGroup.LayoutParams.WRAP_CONTENT
        get() = if (cardModel.hasMainImage() && !cardModel.hasCroppedImage && !feedHost.isHostDetailMode) {
            getDp(R.dimen.pixel_562dp)
        } else {
            ViewGroup.LayoutParams.WRAP_CONTENT
        }

    override var minimumHeight = 0
        get() = if (cardModel.hasMainImage() && !cardModel.hasCroppedImage && feedHost.isHostDetailMode) {
            getDp(R.dimen.pixel_400dp)
        } else {
            0
        }
}
