/*
 * Shows one compact reply row with an avatar, plain text and an indentation bar. onRenderLayout
 * colours the bar and the text by model.style, and tints the text background only when depth is
 * not 0. onPopulateView loads the avatar from avatarUrl, sets the text and shows the indentation
 * bar only for depths other than 0.
 */
package com.syrino.android.views.component.content.detail.comment

import android.view.View
import com.syrino.android.R
import com.syrino.android.extensions.halfTransparent
import com.syrino.android.extensions.iff
import com.syrino.android.extensions.paintColor
import com.syrino.android.extensions.visible
import com.syrino.android.models.component.content.detail.comment.CommentReplyModel
import com.syrino.android.models.utils.MNColor
import com.syrino.android.views.component.BaseComponent
import com.syrino.android.views.ui.AsyncCircularImageView
import com.syrino.android.views.ui.CustomTextView

class CommentReplyComponent(model: CommentReplyModel)
    : BaseComponent<CommentReplyComponent, CommentReplyModel>(model)
{
    override fun getLayoutResource() = R.layout.component_comment_reply

    /**
     * No listeners or child components are attached here.
     */
    override fun onInitializeLayout(view: View)
    {
    }

    override fun onRenderLayout()
    {
        // Styles 1 and 2 share the white_alpha10 text background for nested replies and differ in
        // bar and text colour. Style 2 takes both from themeContext.textOnButtonColor, with the
        // bar at half transparency. Any other style uses greys, with grey_8 behind nested text.
        when (model.style)
        {
            1 ->
            {
                rootView.findViewById<View>(R.id.indentation).setBackgroundColor(MNColor.white_alpha20)

                rootView.findViewById<CustomTextView>(R.id.reply_text).setTextColor(MNColor.white)
                // Depth 0 sets transparent instead of skipping the call, so a tint left from an
                // earlier depth is cleared.
                rootView.findViewById<CustomTextView>(R.id.reply_text).background.paintColor(
                    iff(
                        model.depth == 0,
                        MNColor.transparent,
                        MNColor.white_alpha10
                    )
                )
            }

            2 ->
            {
                rootView.findViewById<View>(R.id.indentation).setBackgroundColor(halfTransparent(themeContext.textOnButtonColor))

                rootView.findViewById<CustomTextView>(R.id.reply_text).setTextColor(themeContext.textOnButtonColor)
                rootView.findViewById<CustomTextView>(R.id.reply_text).background.paintColor(
                    iff(
                        model.depth == 0,
                        MNColor.transparent,
                        MNColor.white_alpha10
                    )
                )
            }

            else ->
            {
                rootView.findViewById<View>(R.id.indentation).setBackgroundColor(MNColor.grey_6)

                rootView.findViewById<CustomTextView>(R.id.reply_text).setTextColor(MNColor.grey_3)
                rootView.findViewById<CustomTextView>(R.id.reply_text).background.paintColor(
                    iff(
                        model.depth == 0,
                        MNColor.transparent,
                        MNColor.grey_8
                    )
                )
            }
        }
    }

    override fun onPopulateView()
    {
        // The text is set as plain text here, while CommentComponent parses its text as HTML.
        rootView.findViewById<AsyncCircularImageView>(R.id.reply_avatar).load(model.avatarUrl)
        rootView.findViewById<CustomTextView>(R.id.reply_text).text = model.text

        // The bar's visibility is set in both branches, so a bar shown for an earlier nested reply
        // is hidden again at depth 0. Example: depth 1 shows it, and depth 0 hides it.
        if (model.depth == 0)
        {
            rootView.findViewById<View>(R.id.indentation).visible(false)
        }
        else
        {
            rootView.findViewById<View>(R.id.indentation).visible(true)
        }
    }
}
