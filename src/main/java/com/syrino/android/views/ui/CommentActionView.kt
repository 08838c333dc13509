/*
 * Renders the action row under a comment: cheer and reply icons with counts, a reply dot and
 * button, a timestamp, an options icon and a busy spinner. Every state setter stores one value and
 * then calls populate, which repaints the whole row from all stored fields. Because of that,
 * setters can be chained in any order and the last call leaves every child view matching the
 * stored state. Taps on the child views are routed to separately settable handlers, and each
 * handler receives this view rather than the tapped child.
 */
package com.syrino.android.views.ui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import com.syrino.android.R
import com.syrino.android.extensions.ColorPainter
import com.syrino.android.extensions.visible
import com.syrino.android.models.data.Community
import com.syrino.android.models.data.content.Comment
import com.syrino.android.models.json.data.ThemeData
import com.syrino.android.models.utils.MNColor
import com.syrino.android.presenters.callbacks.MNCallback
import com.syrino.android.presenters.callbacks.MNConsumer
import com.syrino.android.views.utils.ViewHelper

class CommentActionView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private val cheerIcon: IconWithTextView
    private val replyIcon: IconWithTextView
    private val replyDot: ImageView
    private val replyButton: CustomTextView
    private val spinner: SpinnerView
    private val timestampText: CustomTextView
    private val optionsIcon: IconView

    /**
     * Selects the colour scheme in populate and resolveIconColor: 1 and 2 get their own colours,
     * and any other value falls back to the grey and link-colour scheme.
     */
    private var contrast = 0
    private var depth = 0
    private var cheerCount = 0
    private var cheerFilled = false
    private var replyCount = 0
    private var replyFilled = false
    private var timestamp = ""
    private var busy = false
    /**
     * Starts as the current community's theme; only setFromComment replaces it, and there is no
     * setter that changes it alone.
     */
    private var contextTheme: ThemeData = Community.current().theme

    /**
     * Each handler stays null until its listener setter is called, and a later call replaces the
     * earlier handler.
     */
    private var cheerIconClickHandler: MNConsumer<CommentActionView>? = null
    private var replyIconClickHandler: MNConsumer<CommentActionView>? = null
    private var replyClickHandler: MNConsumer<CommentActionView>? = null
    private var optionsClickHandler: MNConsumer<CommentActionView>? = null

    init {
        val view = LayoutInflater.from(context).inflate(R.layout.comment_action_view, this)

        cheerIcon = view.findViewById(R.id.cheer_icon)
        replyIcon = view.findViewById(R.id.reply_icon)
        replyDot = view.findViewById(R.id.reply_dot)
        replyButton = view.findViewById(R.id.reply_button)
        spinner = view.findViewById(R.id.reply_spinner)
        timestampText = view.findViewById(R.id.timestamp_text)
        optionsIcon = view.findViewById(R.id.options_icon)

        ViewHelper.setOnClickToViews({ invokeCheerIconHandler(it) }, cheerIcon)
        ViewHelper.setOnClickToViews({ invokeReplyIconHandler(it) }, replyIcon)
        // The reply dot and the reply button share one handler, separate from the reply icon's
        // handler.
        ViewHelper.setOnClickToViews({ invokeReplyHandler(it) }, replyDot, replyButton)
        ViewHelper.setOnClickToViews({ invokeOptionsHandler(it) }, optionsIcon)
    }

    private fun invokeCheerIconHandler(view: View) {
        MNCallback.safeInvoke(cheerIconClickHandler, this)
    }

    private fun invokeReplyIconHandler(view: View) {
        MNCallback.safeInvoke(replyIconClickHandler, this)
    }

    private fun invokeReplyHandler(view: View) {
        MNCallback.safeInvoke(replyClickHandler, this)
    }

    private fun invokeOptionsHandler(view: View) {
        MNCallback.safeInvoke(optionsClickHandler, this)
    }

    /**
     * contextTheme is assigned before any setter runs, so every populate triggered by the seven
     * setters below already uses the comment's theme; the row is repainted seven times in one
     * call.
     */
    fun setFromComment(comment: Comment): CommentActionView {
        contextTheme = comment.card.contextTheme
        setContrastStyle(comment.card.contrastStyle)
        setDepth(comment.depth)
        setCheerCount(comment.cheerCount)
        toggleCheerFill(comment.hasUserCheered)
        setReplyCount(comment.replyCount)
        toggleReplyFill(comment.hasUserReplied)
        setTimestamp(comment.createdAtRelative)
        return this
    }

    fun setContrastStyle(contrast: Int): CommentActionView {
        this.contrast = contrast
        populate()
        return this
    }

    fun setDepth(depth: Int): CommentActionView {
        this.depth = depth
        populate()
        return this
    }

    fun setCheerCount(count: Int): CommentActionView {
        cheerCount = count
        populate()
        return this
    }

    fun setReplyCount(count: Int): CommentActionView {
        replyCount = count
        populate()
        return this
    }

    fun toggleCheerFill(fill: Boolean): CommentActionView {
        cheerFilled = fill
        populate()
        return this
    }

    fun toggleReplyFill(fill: Boolean): CommentActionView {
        replyFilled = fill
        populate()
        return this
    }

    fun setTimestamp(text: String): CommentActionView {
        this.timestamp = text
        populate()
        return this
    }

    /**
     * The busy flag only drives the spinner's visibility; the icons and counts stay as they are.
     */
    fun toggleBusy(busy: Boolean): CommentActionView {
        this.busy = busy
        populate()
        return this
    }

    /**
     * Listener setters do not call populate, since handlers affect no drawn state.
     */
    fun setOnCheerIconClickListener(handler: MNConsumer<CommentActionView>): CommentActionView {
        cheerIconClickHandler = handler
        return this
    }

    fun setOnReplyIconClickListener(handler: MNConsumer<CommentActionView>): CommentActionView {
        replyIconClickHandler = handler
        return this
    }

    fun setOnReplyClickListener(handler: MNConsumer<CommentActionView>): CommentActionView {
        replyClickHandler = handler
        return this
    }

    fun setOnOptionsClickListener(handler: MNConsumer<CommentActionView>): CommentActionView {
        optionsClickHandler = handler
        return this
    }

    /**
     * Rebuilds every child from the stored fields, so it can run any number of times and the
     * result depends only on the latest values.
     */
    private fun populate() {
        cheerIcon.setCount(cheerCount)
        cheerIcon.setIcon(if (cheerFilled) R.drawable.cheer_fill_24 else R.drawable.cheer_24)
        cheerIcon.setColor(resolveIconColor(cheerFilled))

        replyIcon.setCount(replyCount)
        replyIcon.setIcon(if (replyFilled) R.drawable.comment_fill_24 else R.drawable.comment_24)
        replyIcon.setColor(resolveIconColor(replyFilled))

        timestampText.text = timestamp

        // Foreground color depends on the contrast style of the containing card
        val foreground = when (contrast) {
            1 -> MNColor.white
            2 -> if (contextTheme.isButtonColorLight) MNColor.black_alpha70 else MNColor.white_alpha60
            else -> MNColor.grey_5
        }

        ColorPainter.paintColor(replyDot, foreground)
        replyButton.setTextColor(foreground)
        timestampText.setTextColor(foreground)
        ColorPainter.paintColor(optionsIcon, foreground)

        // The reply icon shows only on top-level comments with replies; for example depth 1 with
        // replyCount 5 hides it, and so does depth 0 with replyCount 0.
        replyIcon.visible(depth == 0 && replyCount > 0)
        spinner.visible(busy)
    }

    /**
     * For contrast 1 and 2 the filled flag is ignored; only the fallback scheme separates filled
     * (theme link colour) from unfilled (grey_5).
     */
    private fun resolveIconColor(filled: Boolean): Int {
        return when (contrast) {
            1 -> MNColor.white
            2 -> contextTheme.textOnButtonColor
            else -> if (filled) contextTheme.linkColor else MNColor.grey_5
        }
    }
}
