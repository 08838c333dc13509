/*
 * Builds a fixed vertical stack of a month label over a day number, on a rounded background
 * drawable, then restyles them from a DateTileModel in populateFromModel. The model's start date
 * supplies the text, and colorStyle picks one of three color sets. variant greys out the text only
 * in the light and dark sets; the themed set ignores it. The same GradientDrawable stays the
 * background, so each populate call changes only its fill and stroke.
 */
package com.syrino.android.views.ui

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import com.syrino.android.R
import com.syrino.android.extensions.dp
import com.syrino.android.models.json.data.ThemeData
import com.syrino.android.models.utils.MNColor
import org.threeten.bp.ZonedDateTime
import org.threeten.bp.format.TextStyle
import java.util.Locale

/**
 * Square tile with an event's month over its day of the month.
 */
class DateTileView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr)
{
    /**
     * colorStyle: 0 highlights an upcoming event the user is going to (theme button colors), 1 is
     * for light backgrounds, 2 for dark ones. variant: 1 greys the tile out (declined or over),
     * 0 leaves it as is.
     */
    class DateTileModel(
        val colorStyle: Int,
        val start: ZonedDateTime,
        val theme: ThemeData,
        val variant: Int
    )

    private val monthText = CustomTextView(context)
    private val dayText = CustomTextView(context)
    /**
     * Kept as a field so populateFromModel can recolor the background without replacing it.
     */
    private val backgroundDrawable = GradientDrawable()

    init
    {
        orientation = VERTICAL
        gravity = Gravity.CENTER
        background = backgroundDrawable
        backgroundDrawable.cornerRadius = R.dimen.pixel_4dp.dp.toFloat()
        // The 48dp minimum each way keeps the tile square when the text is small; wider or taller
        // text can still grow it.
        minimumWidth = R.dimen.pixel_48dp.dp
        minimumHeight = R.dimen.pixel_48dp.dp
        setPadding(R.dimen.pixel_4dp.dp, R.dimen.pixel_4dp.dp, R.dimen.pixel_4dp.dp, R.dimen.pixel_4dp.dp)

        monthText.setTextAppearance(R.style.TextStyle5_Grey4_Bold_AllCaps)
        monthText.gravity = Gravity.CENTER
        dayText.setTextAppearance(R.style.TextStyle2_Grey1_Bold)
        dayText.gravity = Gravity.CENTER

        addView(monthText)
        addView(dayText)
    }

    fun populateFromModel(model: DateTileModel)
    {
        // The short month name in the device's default locale, upper-cased with that locale; a
        // start in March gives "MAR" in English.
        monthText.text = model.start.month.getDisplayName(TextStyle.SHORT, Locale.getDefault()).uppercase(Locale.getDefault())
        // dayOfMonth runs from 1 to 31, so the 5th shows as "5", with no leading zero.
        dayText.text = model.start.dayOfMonth.toString()

        // Any variant other than 1 counts as not greyed out.
        val greyedOut = model.variant == 1

        when (model.colorStyle)
        {
            0 ->
            {
                backgroundDrawable.setColor(model.theme.buttonColor)
                // A zero stroke width clears a border that an earlier light-style populate may
                // have set on the reused drawable.
                backgroundDrawable.setStroke(0, MNColor.transparent)
                monthText.setTextColor(model.theme.textOnButtonColor)
                dayText.setTextColor(model.theme.textOnButtonColor)
            }
            2 ->
            {
                backgroundDrawable.setColor(MNColor.white_alpha15)
                backgroundDrawable.setStroke(0, MNColor.transparent)
                monthText.setTextColor(if (greyedOut) MNColor.white_alpha40 else MNColor.white_alpha60)
                dayText.setTextColor(if (greyedOut) MNColor.white_alpha40 else MNColor.white)
            }
            else ->
            {
                // Any colorStyle other than 0 or 2 lands here, including 1; the 1dp grey border
                // sets the white tile off from a light background.
                backgroundDrawable.setColor(MNColor.white)
                backgroundDrawable.setStroke(R.dimen.pixel_1dp.dp, MNColor.grey_6)
                // Only this set uses the theme's link color, for the month label.
                monthText.setTextColor(if (greyedOut) MNColor.grey_5 else model.theme.linkColor)
                dayText.setTextColor(if (greyedOut) MNColor.grey_5 else MNColor.grey_1)
            }
        }
    }
}
