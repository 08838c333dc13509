/*
 * Holds the visual settings a container view needs: background and border colours, an optional
 * background image with tint and blur, an optional icon overlay and one height mode. Setters that
 * return the model can be chained, and most colour presets set both background and border. Fixed
 * height, minimum height and match-parent height are kept exclusive by their setters, which clear
 * the other two modes, while each clear method touches only its own field. getColor turns resource
 * ids into colour ints for the defaults and presets.
 */
package com.syrino.android.models.component.generic

import android.graphics.Color
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.annotation.Dimension
import androidx.annotation.DrawableRes
import androidx.core.graphics.ColorUtils
import com.syrino.android.R
import com.syrino.android.appcore.models.spaces.Space
import com.syrino.android.extensions.getColor
import com.syrino.android.extensions.isNotNull
import com.syrino.android.models.component.BaseComponentModel
import com.syrino.android.models.data.SpaceInfo
import com.syrino.android.models.data.cards.PollCard
import com.syrino.android.models.json.data.ThemeData
import com.syrino.android.models.utils.MNColor
import timber.log.Timber

class ContainerModel : BaseComponentModel<ContainerModel>()
{
    /* Attributes */
    @ColorInt var backgroundColor = getColor(R.color.transparent)
        private set
    @ColorInt var borderColor = getColor(R.color.transparent)
        private set
    /**
     * Unlike the other attributes this one has a public setter and is not reset by any method
     * here.
     */
    var clipComponents = true
    var matchParentHeight: Boolean = false
        private set
    var backgroundImageUrl: String = ""
        private set
    @ColorInt var backgroundImageTint: Int = getColor(R.color.grey_1_alpha35)
        private set
    var backgroundImageBlur: Float = 0f
        private set

    @DrawableRes var iconResId: Int? = null
        private set
    /**
     * Default matches the default size argument of setIconOverlay.
     */
    @Dimension var iconSize = 40
        private set
    var fixedHeight: Int? = null
        private set
    var minimumHeight: Int? = null
        private set

    /**
     * A URL of only whitespace counts as no image.
     */
    fun hasBackgroundImage(): Boolean = !backgroundImageUrl.isBlank()

    fun hasFixedHeight(): Boolean = fixedHeight.isNotNull

    fun hasMinimumHeight(): Boolean = minimumHeight.isNotNull

    fun hasIconOverlay(): Boolean = iconResId.isNotNull

    fun clearBackgroundImageUrl(): ContainerModel
    {
        this.backgroundImageUrl = ""
        return this
    }

    fun setBackgroundImageUrl(backgroundImageUrl: String): ContainerModel
    {
        this.backgroundImageUrl = backgroundImageUrl
        return this
    }

    fun setBackgroundImageTint(@ColorInt color: Int): ContainerModel
    {
        this.backgroundImageTint = color
        // An alpha of 255 is fully opaque; the tint is still stored and only a warning is logged.
        if (Color.alpha(color) == 255)
        {
            Timber.w("Background image tint has absolutely no transparency. " +
                    "Image will now show up.")
        }
        return this
    }

    fun setBackgroundImageTintRes(@ColorRes colorId: Int): ContainerModel
    {
        return setBackgroundImageTint(getColor(colorId))
    }

    fun setBackgroundImageBlur(blur: Float): ContainerModel
    {
        this.backgroundImageBlur = blur
        return this
    }

    fun clearBackgroundColor(): ContainerModel
    {
        this.backgroundColor = getColor(R.color.transparent)
        return this
    }

    fun clearBorderColor(): ContainerModel
    {
        this.borderColor = getColor(R.color.transparent)
        return this
    }

    /**
     * JvmOverloads gives Java callers a no-argument form that uses the default false.
     */
    @JvmOverloads
    fun setTransparentColor(includeBorder: Boolean = false): ContainerModel
    {
        this.backgroundColor = getColor(R.color.transparent)
        this.borderColor = when(includeBorder)
        {
            true  -> getColor(R.color.grey_6)
            false -> getColor(R.color.transparent)
        }
        return this
    }

    fun setGrey2Color(): ContainerModel
    {
        // Only the background changes; the border keeps whatever was set before.
        this.backgroundColor = MNColor.grey_2
        return this
    }

    fun setColorFromPoll(pollCardModel: PollCard): ContainerModel
    {
        this.backgroundColor = pollCardModel.backgroundColor
        this.borderColor = pollCardModel.backgroundColor
        return this
    }

    fun setColorFromSpace(spaceInfo: SpaceInfo): ContainerModel
    {
        // Border is left unchanged; the Space overload below does the same from a Space's theme.
        this.backgroundColor = spaceInfo.theme.buttonColor
        return this
    }

    fun setColorFromSpace(space: Space<*>) : ContainerModel
    {
        this.backgroundColor = space.theme.buttonColor

        return this
    }

    fun setColorFromThemeHeader(themeData: ThemeData): ContainerModel
    {
        this.backgroundColor = themeData.headerColor
        // Border copies the background just assigned, so the edge matches the fill.
        this.borderColor = this.backgroundColor
        return this
    }

    @JvmOverloads
    fun setWhiteColor(includeBorder: Boolean = false): ContainerModel
    {
        this.backgroundColor = getColor(R.color.white)
        this.borderColor = when(includeBorder)
        {
            true  -> getColor(R.color.grey_6)
            false -> getColor(R.color.white)
        }
        return this
    }

    @JvmOverloads
    fun setWhiteColorLightBorder(includeBorder: Boolean = false): ContainerModel
    {
        this.backgroundColor = getColor(R.color.white)
        this.borderColor = when(includeBorder)
        {
            true  -> getColor(R.color.grey_7)
            false -> getColor(R.color.white)
        }
        return this
    }

    @JvmOverloads
    fun setOffWhiteColor(includeBorder: Boolean = true): ContainerModel
    {
        this.backgroundColor = getColor(R.color.grey_8)
        this.borderColor = when(includeBorder)
        {
            true  -> getColor(R.color.grey_6)
            false -> getColor(R.color.white)
        }
        return this
    }

    fun setWhiteAlpha15Color(): ContainerModel
    {
        this.backgroundColor = getColor(R.color.white_alpha15)
        this.borderColor = getColor(R.color.white_alpha15)
        return this
    }

    /**
     * Whether the light colour is applied. Assigning applies it, with its border when true, as
     * setLightColor does.
     */
    var isLightColor: Boolean
        get() = backgroundColor == getColor(R.color.grey_8)
        /**
         * The getter only compares the background with grey_8, so it also reads true after
         * setOffWhiteColor; the setter routes its value into setLightColor as includeBorder, and
         * the JVM name keeps it from clashing with that method.
         */
        @JvmName("assignLightColor") set(includeBorder) { setLightColor(includeBorder) }

    fun setLightColor(includeBorder: Boolean): ContainerModel
    {
        this.backgroundColor = getColor(R.color.grey_8)
        this.borderColor = when(includeBorder)
        {
            true -> getColor(R.color.grey_6)
            false -> getColor(R.color.grey_8)
        }
        return this
    }

    fun setWarningColor(): ContainerModel
    {
        val colorWhite80 = getColor(R.color.white_alpha80)

        // compositeColors lays the white overlay over the base colour, lifting each channel toward
        // 255 by the overlay's alpha; at alpha 0.8 a channel of 100 becomes 0.8 × 255 + 0.2 × 100
        // = 224. The border keeps the full base colour.
        backgroundColor = ColorUtils.compositeColors(colorWhite80, getColor(R.color.color_12))
        borderColor = getColor(R.color.color_12)

        return this
    }

    fun setDangerColor(): ContainerModel
    {
        val colorWhite80 = getColor(R.color.white_alpha80)

        // Same blend as setWarningColor, over color_17.
        backgroundColor = ColorUtils.compositeColors(colorWhite80, getColor(R.color.color_17))
        borderColor = getColor(R.color.color_17)

        return this
    }

    fun setDarkColor(): ContainerModel
    {
        this.backgroundColor = getColor(R.color.white_alpha10)
        this.borderColor = getColor(R.color.white_alpha10)
        return this
    }

    /**
     * Without JvmOverloads, Java callers must pass the size explicitly.
     */
    fun setIconOverlay(@DrawableRes resId: Int,
                       @Dimension size: Int = 40): ContainerModel
    {
        this.iconResId = resId
        this.iconSize = size
        return this
    }

    /**
     * Returns nothing, so it cannot be chained, and iconSize keeps its last value.
     */
    fun clearIconOverlay()
    {
        this.iconResId = null
    }

    fun setFixedHeight(fixedHeight: Int): ContainerModel
    {
        this.fixedHeight = fixedHeight
        // For example, after setMinimumHeight(100) then setFixedHeight(200), minimumHeight is null
        // and only the fixed height of 200 is left.
        this.clearMinimumHeight()
        this.matchParentHeight = false

        return this
    }

    /**
     * Clears only the fixed height; minimumHeight and matchParentHeight are untouched, so calling
     * it can leave no height mode set.
     */
    fun clearFixedHeight(): ContainerModel
    {
        this.fixedHeight = null
        return this
    }

    fun setMinimumHeight(minimumHeight: Int): ContainerModel
    {
        this.minimumHeight = minimumHeight
        this.matchParentHeight = false
        this.clearFixedHeight()

        return this
    }

    fun clearMinimumHeight(): ContainerModel
    {
        this.minimumHeight = null
        return this
    }

    fun setMatchParentHeight(match: Boolean): ContainerModel
    {
        this.matchParentHeight = match

        // Passing false only turns the flag off and does not restore any fixed or minimum height
        // cleared earlier.
        if (match)
        {
            this.clearFixedHeight()
            this.clearMinimumHeight()
        }

        return this
    }
}
