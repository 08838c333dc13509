/*
 * Draws a lesson preview card from a PostPreviewCardModel plus an integer style set through
 * setStyle. onRenderLayout turns the style into text colors and opacity on a fixed white card.
 * onPopulateView fills the title, text, image and play button from the model. Rendering never
 * reads the model, so a style change needs no new data, and determineStyleForCourse gives the
 * style for a post from the course state.
 */
package com.syrino.android.views.component.content.detail

import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.View
import com.syrino.android.R
import com.syrino.android.databinding.ComponentItemPreviewCardBinding
import com.syrino.android.extensions.dp
import com.syrino.android.extensions.visible
import com.syrino.android.models.component.content.detail.PostPreviewCardModel
import com.syrino.android.models.utils.MNColor
import com.syrino.android.presenters.utils.CourseHelper
import com.syrino.android.views.component.BaseComponent
import com.syrino.android.views.utils.ViewHelper

/**
 * Preview of one lesson in a course section: its image (with a play button for a video), title
 * and text. Style 0 is an open lesson, 1 a locked one (muted, not tappable), 2 a completed one.
 */
class PostPreviewCardComponent(model: PostPreviewCardModel) : BaseComponent<PostPreviewCardComponent, PostPreviewCardModel>(model)
{
    private lateinit var binding: ComponentItemPreviewCardBinding
    /**
     * Values other than 1 and 2 are drawn like 0.
     */
    private var style = 0

    fun setStyle(style: Int): PostPreviewCardComponent
    {
        this.style = style
        renderLayout()
        return this
    }

    override fun getLayoutResource(): Int = R.layout.component_item_preview_card

    override fun onInitializeLayout(view: View)
    {
        binding = ComponentItemPreviewCardBinding.bind(view)
    }

    override fun onRenderLayout()
    {
        rootView.background = GradientDrawable().apply {
            cornerRadius = R.dimen.pixel_4dp.dp.toFloat()
            setColor(MNColor.white)
            setStroke(R.dimen.pixel_1dp.dp, MNColor.grey_6)
        }
        // Only style 1 mutes the text; style 2 keeps the normal colors and is dimmed through the
        // alpha below instead.
        binding.itemTitle.setTextColor(if (style == 1) MNColor.grey_5 else MNColor.grey_1)
        binding.itemSubtitle.setTextColor(if (style == 1) MNColor.grey_6 else MNColor.grey_4)
        // Completed cards go to 0.7 alpha, and every other style resets to full opacity, which
        // matters when a card's style changes.
        rootView.alpha = if (style == 2) 0.7f else 1f
    }

    override fun onPopulateView()
    {
        binding.itemTitle.text = model.postTitle
        binding.itemSubtitle.text = model.postContent
        binding.itemSubtitle.visible(model.postContent.isNotBlank())

        // A blank URL hides the image and skips the load.
        binding.itemImage.visible(model.imageUrl.isNotBlank())
        if (model.imageUrl.isNotBlank()) binding.itemImage.load(model.imageUrl)

        // A video lesson gets a play button over its image.
        binding.itemImage.foreground = if (model.hasPlayButton) ViewHelper.getDrawable(R.drawable.play_button_40) else null
        // The foreground is reassigned on every populate, so null removes a play button left from
        // an earlier model; the gravity centers the button over the image.
        binding.itemImage.foregroundGravity = Gravity.CENTER
    }

    /**
     * Locked cards are never clickable; completed ones still are.
     */
    override fun shouldInvokeOnClick(): Boolean = super.shouldInvokeOnClick() && style != 1

    companion object
    {
        /**
         * 1 for a locked lesson, 2 for a completed one, 0 for any other.
         */
        @JvmStatic
        fun determineStyleForCourse(spaceId: Long, postId: Long): Int = when
        {
            // Locked is checked first, so a post that reports both locked and completed gets 1.
            CourseHelper.isLocked(spaceId, postId) -> 1
            CourseHelper.isCompleted(spaceId, postId) -> 2
            else -> 0
        }
    }
}
