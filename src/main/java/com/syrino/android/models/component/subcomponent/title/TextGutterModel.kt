/*
 * Describes a text item of a header gutter: the text, its colour and an optional icon, where
 * alignColors replaces the colour to match the header style.
 */
package com.syrino.android.models.component.subcomponent.title

import androidx.annotation.DrawableRes
import com.syrino.android.models.json.data.ThemeData
import com.syrino.android.models.utils.MNColor

/**
 * A text item of a title header (TextGutterItem), used for titles and text buttons, with an
 * optional icon beside the text.
 */
class TextGutterModel : BaseGutterModel<TextGutterModel>()
{
    var text: String = ""
        private set

    var textColor: Int = MNColor.white
        private set

    @DrawableRes
    var iconImage: Int? = null
        private set

    /**
     * Text made only of whitespace counts as no text.
     */
    fun hasText(): Boolean = text.isNotBlank()

    fun setText(text: String): TextGutterModel
    {
        this.text = text
        return this
    }

    fun setTextColor(color: Int): TextGutterModel
    {
        textColor = color
        return this
    }

    fun setIconImage(@DrawableRes icon: Int?): TextGutterModel
    {
        iconImage = icon
        return this
    }

    override fun alignColors(colorStyle: Int, theme: ThemeData)
    {
        super.alignColors(colorStyle, theme)
        // Overwrites a colour from setTextColor, so a fixed colour has to be set after alignColors
        // if it must stay.
        textColor = contentColorFor(colorStyle, theme)
    }
}
