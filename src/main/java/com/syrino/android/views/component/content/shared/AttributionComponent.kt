/*
 * Binds an AttributionModel to a fixed layout of three circular avatars, a title and a subtitle.
 * onInitializeLayout binds the views and routes the taps once. onRenderLayout turns the model's
 * style and the theme into colors, avatar size, text appearances, avatar offsets and side padding.
 * onPopulateView fills in the texts and images and hides whatever the model lacks. Render reads
 * only the style and theme, and populate reads only the texts and image URLs.
 */
package com.syrino.android.views.component.content.shared

import android.view.View
import com.syrino.android.R
import com.syrino.android.databinding.ComponentAttributionBinding
import com.syrino.android.extensions.dp
import com.syrino.android.extensions.gone
import com.syrino.android.extensions.visible
import com.syrino.android.models.component.content.shared.AttributionModel
import com.syrino.android.models.component.content.shared.AttributionModel.Style
import com.syrino.android.models.utils.MNColor
import com.syrino.android.views.component.BaseComponent
import com.syrino.android.views.ui.AsyncCircularImageView
import com.syrino.android.views.utils.ViewHelper

/**
 * Who wrote something: up to three overlapping avatars, a name and a subtitle (segment, role or
 * instructor). A tap on the avatars or the name goes to the model's avatar-and-title listener, a
 * tap on the subtitle to its subtitle listener; the style picks sizes and colors for light, dark
 * or themed backgrounds in feeds, details, comments and member lists.
 */
class AttributionComponent(model: AttributionModel) : BaseComponent<AttributionComponent, AttributionModel>(model)
{
    /**
     * Set in onInitializeLayout and read by every other method, so none of them may run before the
     * layout is bound.
     */
    private lateinit var binding: ComponentAttributionBinding

    override fun getLayoutResource(): Int = R.layout.component_attribution

    override fun onInitializeLayout(view: View)
    {
        binding = ComponentAttributionBinding.bind(view)

        // The avatar container and the title share one handler, so a tap on either ends up in the
        // same place.
        ViewHelper.setOnClickToViews({ onAvatarOrTitleClicked() }, binding.imageContainer, binding.titleTextview)
        ViewHelper.setOnClickToViews({ onSubtitleClicked() }, binding.subtitleTextview)
    }

    private fun onAvatarOrTitleClicked()
    {
        // Without its own listener the tap counts as a click on the whole attribution.
        if (model.hasAvatarAndTitleClickListener()) model.signalAvatarAndTitleClick()
        else invokeClickListener(false)
    }

    private fun onSubtitleClicked()
    {
        // Unlike the avatar and title tap, the subtitle tap has no fallback to the component's own
        // click listener.
        model.signalSubtitleClick()
    }

    override fun onRenderLayout()
    {
        val theme = themeContext
        val avatarSize: Int
        val titleColor: Int
        val subtitleColor: Int

        // Picks the colors only. Every style not named here, such as FEED_LIGHT, COMMENT_LIGHT,
        // DETAIL_LIGHT_NO_MARGINS and MEMBER_LIST, gets the grey pair.
        when (model.style)
        {
            Style.FEED_DARK, Style.DETAIL_DARK, Style.COMMENT_DARK ->
            {
                titleColor = MNColor.white
                subtitleColor = MNColor.white_alpha50
            }
            Style.FEED_THEME, Style.DETAIL_THEME, Style.COMMENT_THEME ->
            {
                // Both texts use the same theme color, so themed styles have no dimmer subtitle,
                // unlike the half-alpha white of the dark styles.
                titleColor = theme.textOnButtonColor
                subtitleColor = theme.textOnButtonColor
            }
            else ->
            {
                titleColor = MNColor.grey_1
                subtitleColor = MNColor.grey_4
            }
        }

        // A second pass over the style, separate from the colors. Comment styles get 32dp avatars
        // and text one step smaller, member lists keep 40dp avatars with a medium title, and every
        // other style gets 40dp avatars with a bold title.
        when (model.style)
        {
            Style.COMMENT_LIGHT, Style.COMMENT_DARK, Style.COMMENT_THEME ->
            {
                avatarSize = R.dimen.pixel_32dp.dp
                binding.titleTextview.setTextAppearance(R.style.TextStyle4_Grey1_Medium)
                binding.subtitleTextview.setTextAppearance(R.style.TextStyle5_Grey4_Regular)
            }
            Style.MEMBER_LIST ->
            {
                avatarSize = R.dimen.pixel_40dp.dp
                binding.titleTextview.setTextAppearance(R.style.TextStyle3_Grey1_Medium)
                binding.subtitleTextview.setTextAppearance(R.style.TextStyle4_Grey4_Regular)
            }
            else ->
            {
                avatarSize = R.dimen.pixel_40dp.dp
                binding.titleTextview.setTextAppearance(R.style.TextStyle3_Grey1_Bold)
                binding.subtitleTextview.setTextAppearance(R.style.TextStyle4_Grey4_Regular)
            }
        }

        // Applied after setTextAppearance, which can also set a text color; in the other order the
        // appearance's grey would win over the dark or themed colors.
        binding.titleTextview.setTextColor(titleColor)
        binding.subtitleTextview.setTextColor(subtitleColor)

        // Later avatars step right by two thirds of a diameter, each drawn over the one before.
        listOf(binding.image, binding.secondImage, binding.thirdImage).forEachIndexed { index, image ->
            image.layoutParams = image.layoutParams.apply {
                width = avatarSize
                height = avatarSize
            }
            // Only the first margin argument is set; the others stay null. With a 120px avatar the
            // offsets are 0, 80 and 160, so each avatar covers a third of the one before. The
            // product is taken before the division by 3, so a 100px avatar gives 0, 66 and 133.
            ViewHelper.alterMargins(image, index * avatarSize * 2 / 3, null, null, null)
        }

        // Feed styles sit inside cards with their own padding; the others keep 20dp on each side,
        // except the style that asks for none.
        when (model.style)
        {
            Style.FEED_LIGHT, Style.FEED_DARK, Style.FEED_THEME, Style.DETAIL_LIGHT_NO_MARGINS, Style.MEMBER_LIST ->
                ViewHelper.alterPadding(rootView, 0, 0, null, null)
            else ->
                ViewHelper.alterPadding(rootView, R.dimen.pixel_20dp.dp, R.dimen.pixel_20dp.dp, null, null)
        }
    }

    override fun onPopulateView()
    {
        binding.titleTextview.text = model.titleText
        // The text is set even when the title is hidden; hasTitleText only drives the visibility.
        binding.titleTextview.visible(model.hasTitleText())

        binding.subtitleTextview.text = model.subTitleText
        binding.subtitleTextview.visible(model.hasSubTitleText())

        loadImage(binding.image, model.hasImage(), model.imageUrl)
        loadImage(binding.secondImage, model.hasSecondImage(), model.secondImageUrl)
        loadImage(binding.thirdImage, model.hasThirdImage(), model.thirdImage)
        // The container disappears only when none of the three avatars is shown, and with it goes
        // the avatar tap target.
        binding.imageContainer.visible(model.hasImage() || model.hasSecondImage() || model.hasThirdImage())
    }

    /**
     * Loads an image only into a view that is shown. A view that is not shown is set gone, so it
     * takes no space, and its image is left as it was.
     */
    private fun loadImage(view: AsyncCircularImageView, show: Boolean, url: String?)
    {
        if (show)
        {
            view.visible()
            view.load(url)
        }
        else
        {
            view.gone()
        }
    }
}
