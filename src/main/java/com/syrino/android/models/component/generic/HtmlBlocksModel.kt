/*
 * Holds HTML content to render and optional truncation settings: a height, which stays null until
 * set, and a see-more label. Fields have private setters, so they change only through the chaining
 * set methods. Each resource-based or default setter resolves its value and hands it to the plain
 * setter.
 */
package com.syrino.android.models.component.generic

import androidx.annotation.DimenRes
import androidx.annotation.Dimension
import androidx.annotation.StringRes
import com.syrino.android.R
import com.syrino.android.extensions.getDimen
import com.syrino.android.extensions.getString
import com.syrino.android.extensions.getStringTemplate
import com.syrino.android.extensions.isNotNull
import com.syrino.android.models.component.BaseComponentModel

class HtmlBlocksModel : BaseComponentModel<HtmlBlocksModel>() {
    // Variables
    var htmlContent: String = ""
        private set
    var truncationHeight: Int? = null
        private set
    var seeMoreText: String = ""
        private set

    fun hasHtmlContent(): Boolean = htmlContent.isNotBlank()
    fun hasTruncationHeight(): Boolean = truncationHeight.isNotNull()
    fun hasSeeMoreText(): Boolean = seeMoreText.isNotBlank()

    // Methods
    fun setHtmlContent(html: String) = apply {
        this.htmlContent = html
    }

    fun setTruncationHeight(
            @Dimension(unit = Dimension.DP)
            height: Int
    ) = apply {
        this.truncationHeight = height
    }

    fun setTruncationHeightRes(@DimenRes res: Int) = apply {
        // The dimension is resolved through getDimen and stored as is through setTruncationHeight.
        val height = getDimen(res)
        setTruncationHeight(height)
    }

    fun setDefaultTruncationHeight() = apply {
        setTruncationHeightRes(R.dimen.pixel_400dp)
    }

    fun setSeeMoreText(text: String) = apply {
        this.seeMoreText = text
    }

    fun setSeeMoreText(@StringRes stringId: Int) = apply {
        val text = getStringTemplate(stringId)
        setSeeMoreText(text)
    }

    fun setDefaultSeeMoreText() = apply {
        // The default label is resolved with getString and then goes through the String overload,
        // not through getStringTemplate.
        setSeeMoreText(R.string.see_more_arrow.getString())
    }
}
