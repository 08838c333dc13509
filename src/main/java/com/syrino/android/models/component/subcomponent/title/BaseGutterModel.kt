/*
 * Shared base of the header gutter items. It stores the coachmark flag and the left and right
 * margins, and its setters return the concrete item type so a subclass's calls can be chained.
 * Colour comes from alignColors, which subclasses override to pick their content colour; the two
 * companion functions map a header colour style and theme to that colour and to whether it is
 * light.
 */
package com.syrino.android.models.component.subcomponent.title

import com.syrino.android.R
import com.syrino.android.extensions.getDp
import com.syrino.android.models.component.BaseComponentModel
import com.syrino.android.models.constants.TitleColorStyle
import com.syrino.android.models.json.data.ThemeData
import com.syrino.android.models.utils.MNColor

/**
 * Base of the items placed in a title header's gutters (TitleModel). Each item shows the
 * coachmark pulse on request, keeps its margins (in pixels) inside the gutter, and takes its
 * colours from the header's colour style through alignColors.
 */
abstract class BaseGutterModel<T> : BaseComponentModel<T>()
{
    var showCoachmark: Boolean = false
        private set

    var leftMargin: Int = 0
        private set

    var rightMargin: Int = 0
        private set

    fun setCoachmarkShown(show: Boolean): T
    {
        showCoachmark = show
        // The cast to T holds only when each subclass names itself as T, as in class
        // IconGutterModel : BaseGutterModel<IconGutterModel>.
        return this as T
    }

    fun setLeftMargin(margin: Int): T
    {
        leftMargin = margin
        return this as T
    }

    fun setRightMargin(margin: Int): T
    {
        rightMargin = margin
        return this as T
    }

    /**
     * Resolves the 16dp dimen to pixels at the time of the call, so the stored margin is in
     * pixels, like the values the plain setters take.
     */
    fun setDefaultLeftMargin(): T = setLeftMargin(getDp(R.dimen.pixel_16dp))

    fun setDefaultRightMargin(): T = setRightMargin(getDp(R.dimen.pixel_16dp))

    /**
     * Takes the header's theme and lets the item pick its content colour for the header's
     * background. Items with fixed colours only take the theme.
     */
    open fun alignColors(@TitleColorStyle colorStyle: Int, theme: ThemeData)
    {
        // The overrides shown call super first, so the theme is set before they pick colours from
        // it.
        setThemeContext(theme)
    }

    companion object
    {
        /**
         * The colour of text and icons on a header of the given style: light backgrounds get dark
         * content (the theme colour on white), dark ones white content.
         */
        @JvmStatic
        fun contentColorFor(@TitleColorStyle colorStyle: Int, theme: ThemeData): Int = when (colorStyle)
        {
            // Worked case: for THEME on a light header colour this returns textOnHeaderColor, and
            // isContentLightFor returns false for the same pair.
            TitleColorStyle.DEFAULT_LIGHT -> theme.buttonTextOnWhiteBackground
            TitleColorStyle.THEME         -> theme.textOnHeaderColor
            TitleColorStyle.THEME_BUTTON  -> theme.textOnButtonColor
            TitleColorStyle.CUSTOM_LIGHT  -> MNColor.text_on_light
            else                          -> MNColor.white
        }

        /**
         * Whether the content of a header of this style is drawn in a light colour.
         */
        @JvmStatic
        fun isContentLightFor(@TitleColorStyle colorStyle: Int, theme: ThemeData): Boolean = when (colorStyle)
        {
            // Must agree with contentColorFor style by style, since IconGutterModel stores both
            // results side by side; an unlisted style falls to else in both, giving white content
            // marked as light.
            TitleColorStyle.DEFAULT_LIGHT -> false
            TitleColorStyle.THEME         -> !theme.isHeaderColorLight
            TitleColorStyle.THEME_BUTTON  -> !theme.isButtonColorLight
            TitleColorStyle.CUSTOM_LIGHT  -> false
            else                          -> true
        }
    }
}
