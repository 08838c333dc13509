/*
 * Detail list entry for a comment paging control. Parent, depth and direction are fixed at
 * construction, and only count can change.
 */
package com.syrino.android.models.data.ui.detail

import com.syrino.android.models.constants.CommentDepth
import com.syrino.android.models.constants.PaginationDirection

class CommentPagerItem(
        val parentId: Long,
        @CommentDepth
        val depth: Int,
        @PaginationDirection
        val direction: Int,
        var count: Int
) : BaseDetailItem {
    
    /**
     * Any value of -1 or below means no parent, so parentId -1 gives false and 0 gives true.
     */
    val hasParent: Boolean get() = parentId > -1

    override fun toString(): String {
        return "CommentPagerItem { parentId: $parentId, depth: ${CommentDepth.toDebugString(depth)}, " +
                "direction: ${PaginationDirection.getLogString(direction)}, count: $count }"
    }
}
