/*
 * setBadgeModel stores the model and hides the view when the model is null. Otherwise it calls
 * applyModel, which rewrites every part of the pill from the model: the shared background's fill
 * and border, the avatar or left icon, the right icon, the text, the colored bar and the padding.
 * Because every part is set each time, the view can take a new model, or the same one again after
 * setStyle, without carrying anything over. The clamped size drives the text appearance, icon size
 * and padding through the lookup functions at the end.
 */
package com.syrino.android.views.ui

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.annotation.StyleRes
import com.syrino.android.R
import com.syrino.android.databinding.BadgeViewLayoutBinding
import com.syrino.android.extensions.dp
import com.syrino.android.extensions.gone
import com.syrino.android.extensions.paintColor
import com.syrino.android.extensions.visible
import com.syrino.android.models.constants.BadgeSize
import com.syrino.android.models.constants.BadgeStyle
import com.syrino.android.models.constants.IconSize
import com.syrino.android.models.utils.MNColor
import com.syrino.android.models.view.BadgeModel

/**
 * Small pill showing a BadgeModel: an optional avatar or left icon, a text, an optional right
 * icon and a colored bar on the right. The model's size picks the text and icon sizes, its style
 * (or the view's, when the model has none) a filled or bordered pill.
 */
class BadgeView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr)
{
    /**
     * Inflating with this as the parent attaches the layout's views directly to the badge.
     */
    private val binding = BadgeViewLayoutBinding.inflate(LayoutInflater.from(context), this)
    /**
     * One drawable is kept and changed by applyModel, not replaced for each model.
     */
    private val backgroundDrawable = GradientDrawable()

    /**
     * The fallback style for models that carry none. It is changed through setStyle.
     */
    @BadgeStyle
    private var style = BadgeStyle.FILLED

    /**
     * Changed only through setBadgeModel, which also redraws the view.
     */
    var badgeModel: BadgeModel? = null
        private set

    init
    {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        background = backgroundDrawable
        // Rounded once here. applyModel only changes the fill and the border.
        backgroundDrawable.cornerRadius = R.dimen.pixel_4dp.dp.toFloat()
        // Clipping to the outline keeps the bar inside the rounded corners.
        clipToOutline = true
    }

    fun setStyle(@BadgeStyle style: Int)
    {
        this.style = style
        // With no model yet, the style is only stored and is used by the next setBadgeModel.
        badgeModel?.let { applyModel(it) }
    }

    fun setBadgeModel(model: BadgeModel?)
    {
        badgeModel = model

        // No model leaves nothing to show.
        if (model == null)
        {
            gone()
            return
        }

        visible()
        applyModel(model)
    }

    /**
     * Only the right icon reacts to this listener; a listener on the whole badge is set with
     * setOnClickListener.
     */
    fun setRightIconClickListener(listener: OnClickListener?)
    {
        binding.rightIconImageView.setOnClickListener(listener)
    }

    private fun applyModel(model: BadgeModel)
    {
        // A missing or out-of-range size falls back to SMALL, so a size above LARGE is drawn as a
        // small badge.
        val size = model.size?.takeIf { it in BadgeSize.TINY..BadgeSize.LARGE } ?: BadgeSize.SMALL
        // BadgeModel's "none" (-1) is white's int, and its factories give it for white text, so
        // the model's colour is taken as it is.
        val foreground = model.foregroundColor
        // Without a background color the pill is transparent, so only a border or the content
        // shows.
        val background = if (model.hasBackgroundColor()) model.backgroundColor else MNColor.transparent
        // The model's own style wins. The view's style only applies when the model has none.
        val badgeStyle = model.style ?: style

        // Background: filled with the background color, or bordered in the text color.
        when (badgeStyle)
        {
            BadgeStyle.BORDER ->
            {
                backgroundDrawable.setColor(background)
                // A 1dp border in the text color around the fill.
                backgroundDrawable.setStroke(R.dimen.pixel_1dp.dp, foreground)
            }
            else ->
            {
                backgroundDrawable.setColor(background)
                // A zero-width stroke clears any border that an earlier bordered model left on
                // this reused drawable.
                backgroundDrawable.setStroke(0, MNColor.transparent)
            }
        }

        // Avatar, or else the left icon.
        if (model.hasAvatarUrl())
        {
            // An avatar takes the left icon's place, so the two are never shown together.
            binding.avatarImageView.visible()
            binding.avatarImageView.load(model.avatarUrl)
            binding.leftIconImageView.gone()
        }
        else
        {
            binding.avatarImageView.gone()
            applyIcon(binding.leftIconImageView, model.hasLeftIcon(), model.leftIconResId,
                      model.leftIconColorOverride, model.leftIconSizeOverride, size, foreground)
        }

        // The right icon is handled on its own, whether or not an avatar is shown.
        applyIcon(binding.rightIconImageView, model.hasRightIcon(), model.rightIconResId,
                  model.rightIconColorOverride, model.rightIconSizeOverride, size, foreground)

        // Text
        if (model.hasText())
        {
            binding.titleTextView.visible()
            // The color is set after the appearance, because an appearance that carries a text
            // color would replace a color set before it.
            binding.titleTextView.setTextAppearance(getTextAppearance(size))
            binding.titleTextView.setTextColor(foreground)
            binding.titleTextView.text = model.text
        }
        else
        {
            binding.titleTextView.gone()
            // The text is cleared too, so a hidden title keeps nothing from an earlier model.
            binding.titleTextView.text = ""
        }

        // Colored bar
        if (model.hasBarColor())
        {
            binding.rightBorderLayout.visible()
            binding.rightBorderLayout.setBackgroundColor(model.barColor)
        }
        else
        {
            binding.rightBorderLayout.gone()
        }

        // An icon-only badge can drop its padding to leave the icon its whole space.
        val iconOnly = !model.hasText() && !model.hasAvatarUrl()
        // Example: a MEDIUM badge with text gets 8dp left and right and 4dp top and bottom. An
        // icon-only badge with removeIconOnlyPadding set gets none.
        if (iconOnly && model.removeIconOnlyPadding)
        {
            binding.content.setPadding(0, 0, 0, 0)
        }
        else
        {
            val horizontal = getHorizontalPadding(size)
            val vertical = getVerticalPadding(size)
            binding.content.setPadding(horizontal, vertical, horizontal, vertical)
        }
    }

    private fun applyIcon(icon: IconView, show: Boolean, iconRes: Int, colorOverride: Int, sizeOverride: Int?, size: Int, foreground: Int)
    {
        if (!show)
        {
            icon.gone()
            return
        }

        icon.visible()
        icon.setImageResource(iconRes)
        // A size override that IconSize accepts wins. Otherwise the badge size picks the icon
        // size, for example MEDIUM gives SIZE_12.
        icon.iconSize = if (IconSize.isValidSize(sizeOverride)) sizeOverride!! else getIconSize(size)
        // -1 means no override, so the icon follows the text color.
        icon.paintColor(if (colorOverride != -1) colorOverride else foreground)
    }

    @StyleRes
    private fun getTextAppearance(@BadgeSize size: Int): Int = when (size)
    {
        // The last branch covers LARGE, the only size left after the ones listed.
        BadgeSize.TINY, BadgeSize.SMALL -> R.style.TextStyle5_Grey4_Bold
        BadgeSize.MEDIUM -> R.style.TextStyle4_Grey4_Bold
        else -> R.style.TextStyle3_Grey1_Bold
    }

    private fun getIconSize(@BadgeSize size: Int): Int = when (size)
    {
        BadgeSize.TINY, BadgeSize.SMALL -> IconSize.SIZE_10
        BadgeSize.MEDIUM -> IconSize.SIZE_12
        else -> IconSize.SIZE_16
    }

    private fun getHorizontalPadding(@BadgeSize size: Int): Int = when (size)
    {
        // Horizontal padding grows with the badge, from 4dp for TINY to 10dp for LARGE.
        BadgeSize.TINY -> R.dimen.pixel_4dp.dp
        BadgeSize.SMALL -> R.dimen.pixel_6dp.dp
        BadgeSize.MEDIUM -> R.dimen.pixel_8dp.dp
        else -> R.dimen.pixel_10dp.dp
    }

    private fun getVerticalPadding(@BadgeSize size: Int): Int = when (size)
    {
        BadgeSize.TINY -> R.dimen.pixel_1dp.dp
        BadgeSize.SMALL -> R.dimen.pixel_2dp.dp
        BadgeSize.MEDIUM -> R.dimen.pixel_4dp.dp
        else -> R.dimen.pixel_6dp.dp
    }
}
