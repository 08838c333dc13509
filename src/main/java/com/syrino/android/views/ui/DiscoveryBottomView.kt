/*
 * Lays out a fixed row of four children in init: left icon, left text stretched with weight 1,
 * right text and the more button. The public methods only change their text and visibility.
 * applyColors derives a primary color for the left side and a secondary one for the right side
 * from style and themeContext. It runs after init, after either of those changes, and after a
 * status tag is shown. Because the left text takes the spare width, the right text and button stay
 * at the row's end whatever the left side shows.
 */
package com.syrino.android.views.ui

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import androidx.annotation.ColorInt
import com.syrino.android.R
import com.syrino.android.extensions.dp
import com.syrino.android.extensions.gone
import com.syrino.android.extensions.paintColor
import com.syrino.android.extensions.visible
import com.syrino.android.models.constants.IconSize
import com.syrino.android.models.json.data.ThemeData
import com.syrino.android.models.utils.MNColor
import com.syrino.android.models.utils.StringUtil
import com.syrino.android.views.utils.ViewHelper

/**
 * Footer row of a discovery card: a status tag or a short text on the left, a text and an
 * optional more button on the right. Styles: 0 light card, 1 dark card, 2 muted, 3 themed (the
 * theme context's button colors).
 */
class DiscoveryBottomView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr)
{
    private val leftIcon = IconView(context)
    private val leftText = CustomTextView(context)
    private val rightText = CustomTextView(context)
    private val moreButton = IconView(context)

    /**
     * Starts as a default ThemeData, so style 3 has colors to read before setThemeContext is
     * called.
     */
    private var themeContext: ThemeData = ThemeData()
    /**
     * Starts at 0, the light-card colors.
     */
    private var style = 0

    init
    {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        // HEIGHT belongs to the companion object, which is initialized with the class, before any
        // instance's init block runs.
        minimumHeight = HEIGHT
        setPadding(R.dimen.pixel_10dp.dp, 0, R.dimen.pixel_5dp.dp, 0)

        leftIcon.iconSize = IconSize.SIZE_10
        addView(leftIcon, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
            rightMargin = R.dimen.pixel_4dp.dp
        })
        leftText.setTextAppearance(R.style.TextStyle5_Grey5_Bold)
        leftText.maxLines = 1
        // A width of 0 with weight 1 gives the left text all space left after the other children,
        // pushing them to the end.
        addView(leftText, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))

        rightText.setTextAppearance(R.style.TextStyle5_Grey5_Regular)
        rightText.maxLines = 1
        addView(rightText)

        moreButton.setImageResource(R.drawable.more_24)
        moreButton.iconSize = IconSize.SIZE_24
        addView(moreButton, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
            leftMargin = R.dimen.pixel_5dp.dp
        })

        // Starts with an empty left side, no right text and no more button, then applies the
        // colors of the default style.
        removeLeftItems()
        removeRightText()
        showMoreMenu(false)
        applyColors()
    }

    fun setThemeContext(theme: ThemeData)
    {
        themeContext = theme
        applyColors()
    }

    fun setStyle(style: Int)
    {
        this.style = style
        applyColors()
    }

    fun showMoreMenu(show: Boolean)
    {
        // Only visibility changes; a listener set through setOnMoreClickListener stays in place.
        moreButton.visible(show)
    }

    fun setOnMoreClickListener(listener: OnClickListener?)
    {
        moreButton.setOnClickListener(listener)
    }

    fun showRightText(text: String?)
    {
        rightText.text = text ?: ""
        // Null or empty text hides the right text, freeing its width for the left side.
        rightText.visible(!text.isNullOrEmpty())
    }

    fun removeRightText()
    {
        rightText.text = ""
        rightText.gone()
    }

    fun showLeftText(text: String?)
    {
        // Plain text replaces any status tag, so the icon is hidden; colors are not reapplied,
        // since the left text's color depends only on style and theme.
        leftIcon.gone()
        leftText.text = text ?: ""
        leftText.visible()
    }

    /**
     * 0 marks a space the user joined, 1 one the user hosts.
     */
    fun showStatusTag(status: Int)
    {
        // Any status other than 1, not only 0, shows the joined tag.
        if (status == 1)
        {
            leftIcon.setImageResource(R.drawable.crown_fill_10)
            leftText.text = StringUtil.getString(R.string.host)
        }
        else
        {
            leftIcon.setImageResource(R.drawable.check_circle_fill_10)
            leftText.text = StringUtil.getString(R.string.joined)
        }
        leftIcon.visible()
        leftText.visible()
        // Reapplies colors after the image change, so the new icon is painted with the current
        // primary color.
        applyColors()
    }

    /**
     * Clears the left side; the left text keeps its room so the right side stays at the end.
     */
    fun removeLeftItems()
    {
        leftIcon.gone()
        leftText.text = ""
    }

    private fun applyColors()
    {
        @ColorInt val primary: Int
        @ColorInt val secondary: Int
        when (style)
        {
            1 ->
            {
                primary = MNColor.white
                secondary = MNColor.white_alpha60
            }
            2 ->
            {
                primary = MNColor.grey_4
                secondary = MNColor.grey_5
            }
            3 ->
            {
                // Style 3 uses the theme's text-on-button color for both sides.
                primary = themeContext.textOnButtonColor
                secondary = themeContext.textOnButtonColor
            }
            else ->
            {
                // Style 0 and any unknown style.
                primary = MNColor.grey_1
                secondary = MNColor.grey_5
            }
        }

        leftText.setTextColor(primary)
        leftIcon.paintColor(primary)
        rightText.setTextColor(secondary)
        moreButton.paintColor(secondary)
    }

    /**
     * HEIGHT is computed once for the class and is also the row's minimum height in init.
     */
    companion object
    {
        /**
         * Height of the row, in pixels.
         */
        @JvmField
        val HEIGHT = ViewHelper.getDimen(R.dimen.pixel_30dp)
    }
}
