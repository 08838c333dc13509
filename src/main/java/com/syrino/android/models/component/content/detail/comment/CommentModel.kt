/*
 * Carries one comment for display along with six optional click handlers, one for each tappable
 * area: attribution, media, cheer icon, reply icon, reply and options. Each setter stores its
 * handler and returns this, so calls can be chained while the model is built. Each matching signal
 * method hands this same model to its stored handler through MNCallback.safeInvoke, so the handler
 * can read the comment that was tapped. Handlers belong to the instance and are replaced by
 * calling the setter again.
 */
package com.syrino.android.models.component.content.detail.comment

import com.syrino.android.models.component.BaseComponentModel
import com.syrino.android.models.data.content.Comment
import com.syrino.android.presenters.callbacks.MNCallback
import com.syrino.android.presenters.callbacks.MNConsumer

class CommentModel : BaseComponentModel<CommentModel>() {
    /**
     * Written only by toggleHighlight; toggleHighlight(false) clears it again.
     */
    var animateHighlight: Boolean = false
        private set
    /**
     * Handlers start null, so a signal sent before its setter has run passes null to
     * MNCallback.safeInvoke.
     */
    private var onAttributionClickListener: MNConsumer<CommentModel>? = null
    private var onMediaClickListener: MNConsumer<CommentModel>? = null
    private var onCheerIconClickListener: MNConsumer<CommentModel>? = null
    private var onReplyIconClickListener: MNConsumer<CommentModel>? = null
    private var onReplyClickListener: MNConsumer<CommentModel>? = null
    private var onOptionsClickListener: MNConsumer<CommentModel>? = null
    /**
     * Starts as Comment.empty() rather than null, so readers need no null check before a real
     * comment is assigned.
     */
    var comment: Comment = Comment.empty()

    fun toggleHighlight(animate: Boolean): CommentModel {
        this.animateHighlight = animate
        return this
    }

    fun setOnAttributionClickListener(handler: MNConsumer<CommentModel>): CommentModel {
        onAttributionClickListener = handler
        return this
    }

    fun signalAttributionClick() {
        MNCallback.safeInvoke(onAttributionClickListener, this)
    }

    fun setOnMediaClickListener(handler: MNConsumer<CommentModel>): CommentModel {
        onMediaClickListener = handler
        return this
    }

    fun signalMediaClick() {
        MNCallback.safeInvoke(onMediaClickListener, this)
    }

    fun setOnCheerIconClickListener(handler: MNConsumer<CommentModel>): CommentModel {
        onCheerIconClickListener = handler
        return this
    }

    fun signalCheerIconClick() {
        MNCallback.safeInvoke(onCheerIconClickListener, this)
    }

    fun setOnReplyIconClickListener(handler: MNConsumer<CommentModel>): CommentModel {
        onReplyIconClickListener = handler
        return this
    }

    fun signalReplyIconClick() {
        MNCallback.safeInvoke(onReplyIconClickListener, this)
    }

    fun setOnReplyClickListener(handler: MNConsumer<CommentModel>): CommentModel {
        onReplyClickListener = handler
        return this
    }

    fun signalReplyClick() {
        MNCallback.safeInvoke(onReplyClickListener, this)
    }

    fun setOnOptionsClickListener(handler: MNConsumer<CommentModel>): CommentModel {
        onOptionsClickListener = handler
        return this
    }

    fun signalOptionsClick() {
        MNCallback.safeInvoke(onOptionsClickListener, this)
    }
}
