/*
 * Describes a header icon button: its drawable, size and colour, an optional tinted background
 * with padding, and an activity indicator. alignColors sets the icon colour and its lightness from
 * the header style, and the indicator flag and count combine into indicatorShown.
 */
package com.syrino.android.models.component.subcomponent.title

import androidx.annotation.DimenRes
import androidx.annotation.DrawableRes
import com.syrino.android.R
import com.syrino.android.models.constants.IconSize
import com.syrino.android.models.json.data.ThemeData
import com.syrino.android.models.utils.MNColor

/**
 * An icon button of a title header (IconGutterItem). It can show an activity indicator, as a dot
 * or as a count, and sit on a background drawable.
 */
class IconGutterModel : BaseGutterModel<IconGutterModel>()
{
    @DrawableRes
    var iconResId: Int = 0
        private set

    @IconSize
    var iconSize: Int = IconSize.SIZE_24
        private set

    var iconColor: Int = MNColor.white
        private set

    /**
     * Kept beside iconColor so the view knows whether the colour is light; setIconColor sets both
     * at once so they stay paired.
     */
    var isIconColorLight: Boolean = true
        private set

    /**
     * Whether the activity indicator shows; a count above zero shows it as a number.
     */
    var isIndicatorShown: Boolean = false

    /**
     * True if the flag is set or the count is above zero: flag false with count 3 gives true, and
     * flag false with count 0 gives false.
     */
    val indicatorShown: Boolean
        get() = isIndicatorShown || hasIndicatorCount()

    var indicatorCount: Int = 0

    @DrawableRes
    var backgroundResId: Int = 0
        private set

    /**
     * Tints the background drawable; transparent keeps the drawable's own colour.
     */
    var backgroundColor: Int = MNColor.transparent
        private set

    /**
     * The padding around the icon on its background, as a dimen resource.
     */
    @DimenRes
    var padding: Int = R.dimen.pixel_4dp
        private set

    val hasBackground: Boolean
        get() = backgroundResId != 0

    /**
     * Zero and negative counts both count as no count.
     */
    fun hasIndicatorCount(): Boolean = indicatorCount > 0

    fun setIconRes(@DrawableRes iconId: Int): IconGutterModel
    {
        iconResId = iconId
        return this
    }

    /**
     * Shortcut for the search icon; size and colour are left as they were.
     */
    fun setIconSearch(): IconGutterModel = setIconRes(R.drawable.search_24)

    fun setIconSize(@IconSize size: Int): IconGutterModel
    {
        iconSize = size
        return this
    }

    fun setIconColor(color: Int, isLight: Boolean): IconGutterModel
    {
        iconColor = color
        isIconColorLight = isLight
        return this
    }

    /**
     * The defaults give a transparent tint and 4dp padding; padding is a dimen resource id, not a
     * pixel value.
     */
    fun setBackground(@DrawableRes backgroundId: Int, color: Int = MNColor.transparent, @DimenRes padding: Int = R.dimen.pixel_4dp): IconGutterModel
    {
        backgroundResId = backgroundId
        backgroundColor = color
        this.padding = padding
        return this
    }

    override fun alignColors(colorStyle: Int, theme: ThemeData)
    {
        super.alignColors(colorStyle, theme)
        // Overwrites any colour set earlier with setIconColor, so a fixed colour has to be set
        // after alignColors has run.
        setIconColor(contentColorFor(colorStyle, theme), isContentLightFor(colorStyle, theme))
    }
}
