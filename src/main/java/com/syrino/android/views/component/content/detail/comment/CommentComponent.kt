/*
 * Shows one comment by placing two child components (attribution and embedded media) into
 * placeholder views, and turns every click from them and from the action bar into a call on the
 * model's signal methods. onInitializeLayout attaches the children and their listeners.
 * onRenderLayout picks parent or reply geometry, the background and the text colours from the
 * comment's isParent flag and its card contrastStyle. onPopulateView fills in the text, media and
 * actions, and can play a highlight glow on the left bar. The left bar's alpha is state shared by
 * these steps: the parent layout sets it to 0, and the highlight path sets it to 1 and later fades
 * it out.
 */
package com.syrino.android.views.component.content.detail.comment

import android.view.View
import android.widget.LinearLayout
import com.syrino.android.R
import com.syrino.android.extensions.getDp
import com.syrino.android.extensions.lightBackgroundTransparency
import com.syrino.android.extensions.paintColor
import com.syrino.android.extensions.setMargins
import com.syrino.android.extensions.visible
import com.syrino.android.models.component.content.detail.comment.CommentModel
import com.syrino.android.models.component.content.feed.EmbeddedMediaModel
import com.syrino.android.models.component.content.shared.AttributionModel
import com.syrino.android.models.data.Community
import com.syrino.android.models.utils.MNColor
import com.syrino.android.views.component.BaseComponent
import com.syrino.android.views.component.content.feed.EmbeddedMediaComponent
import com.syrino.android.views.component.content.shared.AttributionComponent
import com.syrino.android.views.ui.CommentActionView
import com.syrino.android.views.ui.CustomTextView
import com.syrino.android.views.utils.AnimationHelper

class CommentComponent(model: CommentModel)
    : BaseComponent<CommentComponent, CommentModel>(model)
{
    /**
     * Both children are created once, with empty models. Later comments refill these models in
     * onPopulateView rather than replacing them.
     */
    private val attributionComponent = AttributionComponent(AttributionModel())
    private val mediaComponent = EmbeddedMediaComponent(EmbeddedMediaModel())

    override fun getLayoutResource() = R.layout.component_comment

    override fun onInitializeLayout(view: View)
    {
        // rootView must already be inflated when this runs. The cast is needed because the child's
        // model is typed as the base model, and the lambda reads model only when the click
        // happens.
        attributionComponent.attachRootView(rootView.findViewById(R.id.comment_attribution))
        (attributionComponent.model as AttributionModel).setOnAvatarAndTitleClickListener { model.signalAttributionClick() }

        mediaComponent.attachRootView(rootView.findViewById(R.id.comment_media))
        (mediaComponent.model as EmbeddedMediaModel).setOnClickHandler { model.signalMediaClick() }

        // Each of the four action-bar callbacks calls exactly one model signal and adds no logic
        // of its own.
        rootView.findViewById<CommentActionView>(R.id.comment_action).apply {
            setOnCheerIconClickListener { model.signalCheerIconClick() }
            setOnReplyIconClickListener { model.signalReplyIconClick() }
            setOnReplyClickListener { model.signalReplyClick() }
            setOnOptionsClickListener { model.signalOptionsClick() }
        }
    }

    override fun onRenderLayout()
    {
        // applyReplyLayout also switches on contrastStyle to colour the left bar, so that switch
        // and the one below must be kept in step when a style is added.
        if (model.comment.isParent) applyParentLayout()
        else applyReplyLayout()

        applyBackgroundColor()

        // Styles 1 and 2 call useThemeForLinks(false). Any other value, unknown ones included,
        // gets grey_2 text and passes model.themeContext for links.
        when (model.comment.card.contrastStyle) {
            1 -> {
                rootView.findViewById<CustomTextView>(R.id.comment_text).apply {
                    setTextColor(MNColor.grey_7)
                    useThemeForLinks(false)
                }
            }
            2 ->
            {
                rootView.findViewById<CustomTextView>(R.id.comment_text).apply {
                    // Style 2 reads its colour from this component's themeContext, not from the
                    // model's.
                    setTextColor(themeContext.textOnButtonColor)
                    useThemeForLinks(false)
                }
            }
            else -> {
                rootView.findViewById<CustomTextView>(R.id.comment_text).apply {
                    setTextColor(MNColor.grey_2)
                    useThemeForLinks(model.themeContext)
                }
            }
        }
    }

    override fun onPopulateView()
    {
        // updateFromComment returns the same model, so markDirty is chained onto it.
        attributionComponent.model.updateFromComment(model.comment).markDirty()
        rootView.findViewById<CustomTextView>(R.id.comment_text).apply {
            // When there is no text, the view is emptied as well as hidden, so text from an
            // earlier populate does not stay behind.
            visible(model.comment.hasText)

            if (model.comment.hasText) setTextAsHtml(model.comment.text)
            else text = ""
        }
        (mediaComponent.model as EmbeddedMediaModel).apply {
            // toggleGone runs in both cases, but theme and content are set only when there is
            // media. renderAndPopulate also runs in both cases, so the hidden state reaches the
            // media view too.
            toggleGone(model.comment.hasMedia.not())

            if (model.comment.hasMedia)
            {
                setThemeContext(this@CommentComponent.themeContext)
                populateFromComment(model.comment)
            }
        }
        mediaComponent.renderAndPopulate()

        rootView.findViewById<CommentActionView>(R.id.comment_action).setFromComment(model.comment)

        // The bar is forced to alpha 1 because parents start at 0 from applyParentLayout. It then
        // glows from the community link colour to grey_6. For parent comments only, the end
        // callback fades the bar out and calls toggleHighlight(false). Replies keep their bar.
        if (model.animateHighlight)
        {
            rootView.findViewById<View>(R.id.left_bar).alpha = 1f
            AnimationHelper.popGlow(rootView.findViewById(R.id.left_bar),
                    Community.current().theme.linkColor,
                    MNColor.grey_6,
                    1000,
                    4000,
                    {
                        if (model.comment.isParent)
                        {
                            AnimationHelper.fadeOut(*arrayOf(rootView.findViewById<View>(R.id.left_bar)))
                            model.toggleHighlight(false)
                        }
                    })
        }
    }

    /**
     * Busy state shows only on the action bar. The text and media stay as they are.
     */
    override fun onShowSpinner(busy: Boolean)
    {
        rootView.findViewById<CommentActionView>(R.id.comment_action)
            .toggleBusy(busy)
    }

    /**
     * Parents get no outer side margins and a 58dp content margin. The left bar gets alpha 0 but
     * keeps its margins, so it can be shown for a highlight.
     */
    private fun applyParentLayout()
    {
        rootView.setMargins(left = 0, right = 0)
        rootView.findViewById<LinearLayout>(R.id.comment_content).setMargins(left = getDp(R.dimen.pixel_58dp))
        rootView.findViewById<View>(R.id.left_bar).apply {
            alpha = 0f
            setMargins(left = getDp(R.dimen.pixel_8dp), right = 0)
        }
    }

    private fun applyReplyLayout()
    {
        // Replies are inset 22dp on the left and 8dp on the right, with a visible left bar. In
        // style 2, isButtonColorLight picks a black or white 30% bar, so the bar contrasts with
        // the button colour.
        rootView.setMargins(left = getDp(R.dimen.pixel_22dp), right = getDp(R.dimen.pixel_8dp))
        rootView.findViewById<LinearLayout>(R.id.comment_content).setMargins(getDp(R.dimen.pixel_8dp))
        rootView.findViewById<View>(R.id.left_bar).apply {
            alpha = 1f
            when (model.comment.card.contrastStyle) {
                2 -> {
                    val color = if (themeContext.isButtonColorLight) {
                        MNColor.black_alpha30
                    } else {
                        MNColor.white_alpha30
                    }
                    setBackgroundColor(color)
                }
                1 -> {
                    setBackgroundColor(MNColor.black_alpha30)
                }
                else -> {
                    setBackgroundColor(MNColor.grey_6)
                }
            }
            setMargins(left = getDp(R.dimen.pixel_16dp),
                       right = getDp(R.dimen.pixel_16dp))
        }
    }

    /**
     * Both branches below use the same colour: a lightened card nonFillableItemsColor for the
     * original poster, and transparent for everyone else.
     */
    private fun applyBackgroundColor()
    {
        val card = model.comment.card

        // Keep bg color for only the OP's comments
        val nonFillableColor = if (model.comment.isOriginalPoster) {
            lightBackgroundTransparency(card.nonFillableItemsColor)
        } else {
            MNColor.transparent
        }
        // View.setBackgroundColor replaces a non-colour background with a plain colour drawable.
        // The reply branch therefore sets the rounded 4dp drawable again on every render before
        // tinting it, or a view last rendered as a parent would lose its rounded shape.
        if (model.comment.isParent)
        {
            rootView.setBackgroundColor(nonFillableColor)
        }
        else
        {
            rootView.setBackgroundResource(R.drawable.rounded_rectangle_4dp_fill)
            rootView.background.paintColor(nonFillableColor)
        }
    }
}
