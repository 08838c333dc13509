/*
 * Detail list entry for the reply input. With a target comment it is a reply at depth 1, and
 * without one it is a top-level comment at depth 0. A missing target is reported as id -1 and as
 * Comment.empty() rather than null.
 */
package com.syrino.android.models.data.ui.detail

import com.syrino.android.R
import com.syrino.android.extensions.getString
import com.syrino.android.extensions.getStringTemplate
import com.syrino.android.extensions.iff
import com.syrino.android.models.constants.CommentDepth
import com.syrino.android.models.data.content.Comment
import com.syrino.android.models.utils.MemberUtil

class CommentReplyItem(
        private val commentTarget: Comment? = null
) : BaseDetailItem {

    val hasTargetComment: Boolean get() = commentTarget != null

    fun getTargetCommentId(): Long = this.commentTarget?.id ?: -1L

    fun getTargetComment(): Comment = commentTarget ?: Comment.empty()

    /**
     * 1 when a target comment exists, otherwise 0.
     */
    @CommentDepth
    fun getDepth(): Int = hasTargetComment.iff(1, 0)
    
    override fun toString(): String {
        return "CommentReplyItem { targetComment: ${getTargetComment()}, depth: ${CommentDepth.toDebugString(getDepth())} }"
    }

    /**
     * With a target, fills the reply template with the first name that MemberUtil takes from the
     * comment's creator. Without one, it falls back to the generic comment hint string.
     */
    fun buildText() : String {
        return commentTarget?.let { getStringTemplate(R.string.reply_to_template, MemberUtil.getFirstName(it.creator)) }
                ?: getString(R.string.comment_hint_ellipsis)
    }
}
