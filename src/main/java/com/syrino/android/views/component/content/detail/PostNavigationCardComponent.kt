/*
 * Draws the navigation card under a course lesson from a PostNavigationCardModel and an integer
 * style. setStyle stores the style and calls renderLayout. onRenderLayout reads the style for the
 * background, text colors and clickability, while onPopulateView fills the texts from the model
 * alone. Callers can get the style from determineStyleForCourse.
 */
package com.syrino.android.views.component.content.detail

import android.graphics.drawable.GradientDrawable
import android.view.View
import com.syrino.android.R
import com.syrino.android.databinding.ComponentItemPreviewCardBinding
import com.syrino.android.extensions.dp
import com.syrino.android.extensions.gone
import com.syrino.android.extensions.visible
import com.syrino.android.models.component.content.detail.PostNavigationCardModel
import com.syrino.android.models.utils.MNColor
import com.syrino.android.presenters.utils.CourseHelper
import com.syrino.android.views.component.BaseComponent

/**
 * Card at the end of a course lesson: the next lesson's title with when it unlocks, or a closing
 * message when there is no next lesson. Style 0 is an open lesson (tappable, in the theme color),
 * 1 a locked lesson or the closing message (muted).
 */
class PostNavigationCardComponent(model: PostNavigationCardModel) : BaseComponent<PostNavigationCardComponent, PostNavigationCardModel>(model)
{
    private lateinit var binding: ComponentItemPreviewCardBinding
    /**
     * 0 means open. Every check compares against 0, so any other value is drawn muted and blocks
     * clicks.
     */
    private var style = 0

    fun setStyle(style: Int): PostNavigationCardComponent
    {
        this.style = style
        renderLayout()
        return this
    }

    override fun getLayoutResource(): Int = R.layout.component_item_preview_card

    override fun onInitializeLayout(view: View)
    {
        binding = ComponentItemPreviewCardBinding.bind(view)
        // The preview-card layout has an image that this card never uses, so the image is hidden
        // once, at bind time.
        binding.itemImage.gone()
    }

    override fun onRenderLayout()
    {
        val open = style == 0
        rootView.background = GradientDrawable().apply {
            cornerRadius = R.dimen.pixel_4dp.dp.toFloat()
            setColor(if (open) themeContext.buttonColor else MNColor.grey_8)
            setStroke(R.dimen.pixel_1dp.dp, if (open) themeContext.buttonColor else MNColor.grey_6)
        }
        binding.itemTitle.setTextColor(if (open) themeContext.textOnButtonColor else MNColor.grey_4)
        binding.itemSubtitle.setTextColor(if (open) themeContext.textOnButtonColor else MNColor.grey_5)
        // Clickability follows the style, and shouldInvokeOnClick checks the style again at click
        // time.
        rootView.isClickable = open
    }

    override fun onPopulateView()
    {
        if (model.hasMessage())
        {
            binding.itemTitle.text = model.message
            // Both branches set the subtitle's visibility, so a card that showed a message and
            // then gets a lesson shows its subtitle again.
            binding.itemSubtitle.gone()
        }
        else
        {
            binding.itemTitle.text = model.postTitle
            binding.itemSubtitle.text = model.subtitle
            binding.itemSubtitle.visible(model.subtitle.isNotBlank())
        }
    }

    override fun onShowSpinner(busy: Boolean?)
    {
        // Only true dims the card; false and null both restore full opacity.
        rootView.alpha = if (busy == true) 0.5f else 1f
    }

    /**
     * A click passes only when the base class allows it, the card is open and the model is not
     * busy.
     */
    override fun shouldInvokeOnClick(): Boolean = super.shouldInvokeOnClick() && style == 0 && !model.isBusy()

    companion object
    {
        /**
         * 1 for a lesson the member cannot open yet, 0 otherwise.
         */
        @JvmStatic
        fun determineStyleForCourse(spaceId: Long, postId: Long): Int =
            if (CourseHelper.isLocked(spaceId, postId)) 1 else 0
    }
}
