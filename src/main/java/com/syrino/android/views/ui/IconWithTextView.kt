/*
 * Builds a horizontal row of an IconView fixed at size 24 and a bold text view 4dp to its right.
 * The icon color and an optional text override are kept in fields, so each new icon is retinted.
 * The text takes the override when one is set and the icon color otherwise; the icon always takes
 * the icon color.
 */
package com.syrino.android.views.ui

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import com.syrino.android.R
import com.syrino.android.extensions.dp
import com.syrino.android.extensions.gone
import com.syrino.android.extensions.load
import com.syrino.android.extensions.paintColor
import com.syrino.android.extensions.visible
import com.syrino.android.models.constants.IconSize
import com.syrino.android.models.utils.MNColor

/**
 * An icon followed by a short text, such as a count next to a cheer or comment icon. A count of
 * zero shows the icon alone.
 */
class IconWithTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr)
{
    private val iconView = IconView(context)
    private val textView = CustomTextView(context)

    @ColorInt
    private var iconColor = MNColor.grey_5
    @ColorInt
    private var overrideTextColor: Int? = null

    init
    {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL

        iconView.iconSize = IconSize.SIZE_24
        addView(iconView)

        textView.setTextAppearance(R.style.TextStyle4_Grey4_Bold)
        addView(textView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
            leftMargin = R.dimen.pixel_4dp.dp
        })
        // Starts hidden; setText shows it for non-empty text.
        textView.gone()

        // Runs after the text appearance, so the color set here wins over any color the style
        // carries.
        refreshColors()
    }

    fun setIcon(@DrawableRes iconRes: Int)
    {
        iconView.setImageResource(iconRes)
        // Retints with the stored color so the new image matches the last color set.
        iconView.paintColor(iconColor)
    }

    /**
     * Loads the icon from a URL; it is tinted like a resource icon.
     */
    fun loadIcon(url: String)
    {
        iconView.load(url)
        iconView.paintColor(iconColor)
    }

    fun setIconSize(@IconSize size: Int)
    {
        iconView.iconSize = size
    }

    fun setText(text: String?)
    {
        textView.text = text ?: ""
        // Null and empty text hide the view; anything else, even spaces, shows it.
        textView.visible(!text.isNullOrEmpty())
    }

    fun setCount(count: Int)
    {
        // Example: 3 shows "3", while 0 or -2 gives empty text and hides the text view.
        setText(if (count > 0) count.toString() else "")
    }

    /**
     * Colors the icon, and the text too unless it has its own color.
     */
    fun setColor(@ColorInt color: Int)
    {
        iconColor = color
        refreshColors()
    }

    fun setIconColor(@ColorInt color: Int)
    {
        iconColor = color
        iconView.paintColor(color)
        if (overrideTextColor == null) textView.setTextColor(color)
    }

    fun setOverrideTextColor(@ColorInt color: Int)
    {
        // The override sticks: later setColor or setIconColor calls no longer change the text
        // color.
        overrideTextColor = color
        textView.setTextColor(color)
    }

    private fun refreshColors()
    {
        iconView.paintColor(iconColor)
        textView.setTextColor(overrideTextColor ?: iconColor)
    }
}
