/*
 * Detail list entry that wraps a Comment, exposes its id and prints it in toString.
 */
package com.syrino.android.models.data.ui.detail

import com.syrino.android.models.data.content.Comment

class CommentItem(var comment: Comment) : BaseDetailItem {

    val id: Long get() = comment.id
    
    override fun toString(): String {
        return "CommentItem { $comment }"
    }
}
