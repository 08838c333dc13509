/*
 * Draws the pager row that loads more or earlier comments or replies: a pill with a label, a count
 * badge and a spinner. onRenderLayout positions the pill from model.depth and colours every part
 * from model.style. onPopulateView picks the label from depth and direction and puts friendlyCount
 * in the badge. onShowSpinner swaps the label and badge for the spinner while busy.
 */
package com.syrino.android.views.component.content.detail.comment

import android.view.View
import android.widget.RelativeLayout
import com.syrino.android.R
import com.syrino.android.extensions.addRelativeLayoutRule
import com.syrino.android.extensions.getDp
import com.syrino.android.extensions.getString
import com.syrino.android.extensions.hidden
import com.syrino.android.extensions.iff
import com.syrino.android.extensions.lightBackgroundTransparency
import com.syrino.android.extensions.paintColor
import com.syrino.android.extensions.removeRelativeLayoutRule
import com.syrino.android.extensions.setMargins
import com.syrino.android.extensions.visible
import com.syrino.android.models.component.content.detail.comment.CommentPagerModel
import com.syrino.android.models.utils.MNColor
import com.syrino.android.views.component.BaseComponent
import com.syrino.android.views.ui.CustomTextView
import com.syrino.android.views.ui.SpinnerView

class CommentPagerComponent(model: CommentPagerModel)
    : BaseComponent<CommentPagerComponent, CommentPagerModel>(model)
{
    override fun getLayoutResource() = R.layout.component_comment_pager

    /**
     * No child components or listeners are set up here.
     */
    override fun onInitializeLayout(view: View)
    {
    }

    override fun onRenderLayout()
    {
        // Each branch both adds or removes CENTER_HORIZONTAL and resets the margin. Whatever depth
        // was rendered before, no leftover rule or margin stays on pager_layout.
        if (model.depth == 0)
        {
            rootView.findViewById<RelativeLayout>(R.id.pager_layout)
                .addRelativeLayoutRule(RelativeLayout.CENTER_HORIZONTAL)

            rootView.findViewById<RelativeLayout>(R.id.pager_layout)
                .setMargins(getDp(R.dimen.pixel_10dp))
        }
        else
        {
            rootView.findViewById<RelativeLayout>(R.id.pager_layout)
                .removeRelativeLayoutRule(RelativeLayout.CENTER_HORIZONTAL)

            rootView.findViewById<RelativeLayout>(R.id.pager_layout)
                .setMargins(getDp(R.dimen.pixel_60dp))
        }

        // Style 1 uses fixed white tones, style 2 builds everything from
        // themeContext.textOnButtonColor, and any other value uses greys. Each branch also sets
        // the badge text and its background together and picks its own spinner colour argument.
        when (model.style)
        {
            1 ->
            {
                rootView.findViewById<CustomTextView>(R.id.pager_text).setTextColor(MNColor.white)
                rootView.findViewById<CustomTextView>(R.id.pager_badge).setTextColor(MNColor.grey_4)
                rootView.findViewById<RelativeLayout>(R.id.pager_layout).background.paintColor(MNColor.white_alpha15)
                rootView.findViewById<CustomTextView>(R.id.pager_badge).background.paintColor(MNColor.white)

                rootView.findViewById<SpinnerView>(R.id.pager_spinner).setColor(0)
            }

            2 ->
            {
                rootView.findViewById<CustomTextView>(R.id.pager_text).setTextColor(themeContext.textOnButtonColor)
                // isButtonColorLight decides both the badge text and the spinner argument. A light
                // button colour gives white badge text and spinner value 1; otherwise the badge
                // text is black_alpha70 and the spinner value is 0.
                rootView.findViewById<CustomTextView>(R.id.pager_badge).setTextColor(if (themeContext.isButtonColorLight) MNColor.white else MNColor.black_alpha70)
                rootView.findViewById<RelativeLayout>(R.id.pager_layout).background.paintColor(lightBackgroundTransparency(themeContext.textOnButtonColor))
                rootView.findViewById<CustomTextView>(R.id.pager_badge).background.paintColor(themeContext.textOnButtonColor)

                rootView.findViewById<SpinnerView>(R.id.pager_spinner).setColor(if (themeContext.isButtonColorLight) 1 else 0)
            }

            else ->
            {
                rootView.findViewById<CustomTextView>(R.id.pager_text).setTextColor(MNColor.grey_3)
                rootView.findViewById<CustomTextView>(R.id.pager_badge).setTextColor(MNColor.white)
                rootView.findViewById<RelativeLayout>(R.id.pager_layout).background.paintColor(MNColor.grey_7)
                rootView.findViewById<CustomTextView>(R.id.pager_badge).background.paintColor(MNColor.grey_4)

                rootView.findViewById<SpinnerView>(R.id.pager_spinner).setColor(1)
            }
        }
    }

    override fun onPopulateView()
    {
        // direction 1 picks the "more" string and any other direction picks "previous". Depth 0
        // picks the comment strings and deeper levels pick the reply strings. Example: depth 2
        // with direction 0 gives R.string.previous_replies.
        rootView.findViewById<CustomTextView>(R.id.pager_text).text = getString(
            if (model.depth == 0) {
                iff(
                    model.direction == 1,
                    R.string.more_comments,
                    R.string.previous_comments
                )
            }
            else
            {
                iff(
                    model.direction == 1,
                    R.string.more_replies,
                    R.string.previous_replies
                )
            }
        )
        // friendlyCount goes into the badge unchanged.
        rootView.findViewById<CustomTextView>(R.id.pager_badge).text = model.friendlyCount
    }

    override fun onShowSpinner(busy: Boolean)
    {
        // The spinner and the label and badge are toggled with the same flag in opposite
        // directions, so busy shows the spinner in place of the text.
        rootView.findViewById<SpinnerView>(R.id.pager_spinner).visible(busy)
        rootView.findViewById<CustomTextView>(R.id.pager_badge).hidden(busy)
        rootView.findViewById<CustomTextView>(R.id.pager_text).hidden(busy)
    }
}
