/*
 * Holds the display settings of a comment pager row (style, depth, direction and count), each set
 * through a chained setter that returns this, plus a shortened text form of the count.
 */
package com.syrino.android.models.component.content.detail.comment

import com.syrino.android.models.component.BaseComponentModel
import com.syrino.android.models.utils.StringUtil

class CommentPagerModel : BaseComponentModel<CommentPagerModel>() {
    var style: Int = 0
        private set
    var depth: Int = 0
        private set
    /**
     * Starts at 1, while the other fields start at 0.
     */
    var direction: Int = 1
        private set
    var count: Int = 0
        private set

    /**
     * Recomputed from count on every read, so it follows setCount with no extra call.
     */
    val friendlyCount: String get() = StringUtil.minifyNumber(count)

    fun setStyle(value: Int): CommentPagerModel {
        this@CommentPagerModel.style = value
        return this
    }

    fun setDepth(value: Int): CommentPagerModel {
        this@CommentPagerModel.depth = value
        return this
    }

    fun setDirection(value: Int): CommentPagerModel {
        this@CommentPagerModel.direction = value
        return this
    }

    fun setCount(value: Int): CommentPagerModel {
        this@CommentPagerModel.count = value
        return this
    }
}
