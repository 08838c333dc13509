/*
 * Describes a header button: its text, its ButtonStyle and an optional icon whose placement, size,
 * padding and colour are all set together by setIcon.
 */
package com.syrino.android.models.component.subcomponent.title

import androidx.annotation.DimenRes
import androidx.annotation.DrawableRes
import com.syrino.android.R
import com.syrino.android.models.constants.ButtonStyle
import com.syrino.android.models.constants.IconSize

/**
 * A button of a title header (ButtonGutterItem), drawn in a ButtonStyle with the header's theme,
 * optionally with an icon.
 */
class ButtonGutterModel : BaseGutterModel<ButtonGutterModel>()
{
    var text: String = ""
        private set

    @ButtonStyle
    var style: Int = ButtonStyle.FILL_NETWORK
        private set

    @DrawableRes
    var iconResId: Int = 0
        private set

    @IconSize
    var iconSize: Int = IconSize.SIZE_16
        private set

    var iconColor: Int = 0
        private set

    /**
     * Needed because 0 is itself a valid colour value (transparent), so iconColor alone cannot
     * tell whether a colour was given.
     */
    var hasIconColor: Boolean = false
        private set

    /**
     * Where the icon sits beside the text, as ButtonView takes it.
     */
    var iconAlignment: Int = 0
        private set

    @DimenRes
    var iconPadding: Int = R.dimen.pixel_5dp
        private set

    /**
     * Zero means no icon, since Android never hands out 0 as a resource id.
     */
    fun hasIconRes(): Boolean = iconResId != 0

    fun setText(text: String): ButtonGutterModel
    {
        this.text = text
        return this
    }

    fun setStyle(@ButtonStyle style: Int): ButtonGutterModel
    {
        this.style = style
        return this
    }

    /**
     * Without a colour the icon takes the text colour of the style.
     */
    @JvmOverloads
    fun setIcon(@DrawableRes iconId: Int, alignment: Int = 0, @IconSize size: Int = IconSize.SIZE_16,
                @DimenRes padding: Int = R.dimen.pixel_5dp, color: Int? = null): ButtonGutterModel
    {
        // Every icon field is rewritten, so a later call with only an id puts alignment, size,
        // padding and colour back to their defaults.
        iconResId = iconId
        iconAlignment = alignment
        iconSize = size
        iconPadding = padding
        hasIconColor = color != null
        iconColor = color ?: 0
        return this
    }
}
