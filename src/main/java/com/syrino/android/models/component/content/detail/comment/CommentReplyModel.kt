/*
 * Describes a reply entry row: a style, a depth, an avatar image URL and a text label. Each value
 * is set through a chained setter that returns this.
 */
package com.syrino.android.models.component.content.detail.comment

import com.syrino.android.extensions.getString
import com.syrino.android.models.component.BaseComponentModel
import com.syrino.android.models.data.User

class CommentReplyModel : BaseComponentModel<CommentReplyModel>() {
    var style: Int = 0
        private set
    var depth: Int = 0
        private set
    var avatarUrl: String = ""
        private set
    var text: String = ""
        private set

    fun setStyle(value: Int): CommentReplyModel {
        this@CommentReplyModel.style = value
        return this
    }

    fun setDepth(value: Int): CommentReplyModel {
        this@CommentReplyModel.depth = value
        return this
    }

    fun setAvatarUrl(url: String): CommentReplyModel {
        this@CommentReplyModel.avatarUrl = url
        return this
    }

    /**
     * Reads User.current() at call time, so the avatar URL is a snapshot, and a later change of
     * user does not update it.
     */
    fun setCurrentUserAvatar(): CommentReplyModel {
        return setAvatarUrl(User.current().avatarUrl)
    }

    fun setText(value: String): CommentReplyModel {
        this@CommentReplyModel.text = value
        return this
    }

    /**
     * Resolves the string resource id through getString and stores the result, so text always
     * holds the resolved string rather than the id.
     */
    fun setText(stringId: Int): CommentReplyModel {
        return setText(getString(stringId))
    }
}
