/*
 * Builds a horizontal row of a title, a count pill and a spinner once, in the init block. After
 * that the setters change only text and visibility. showSpinner swaps the count and the spinner,
 * so at most one of them shows beside the title. It also records the choice in spinnerShowing, so
 * isSpinnerShowing answers without querying the views.
 */
package com.syrino.android.views.ui

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import com.syrino.android.R
import com.syrino.android.extensions.dp
import com.syrino.android.extensions.gone
import com.syrino.android.extensions.visible
import com.syrino.android.models.constants.IconSize
import com.syrino.android.models.utils.MNColor

/**
 * A title followed by a count in a rounded pill; while busy a spinner takes the count's place.
 */
class BadgeWithCountView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr)
{
    private val titleView = CustomTextView(context)
    private val countView = CustomTextView(context)
    private val spinnerView = SpinnerView(context)

    /**
     * Mirrors the last value passed to showSpinner; it starts false, matching the spinner that
     * init hides.
     */
    private var spinnerShowing = false

    init
    {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL

        titleView.setTextAppearance(R.style.TextStyle4_Grey1_Medium)
        addView(titleView)

        countView.setTextAppearance(R.style.TextStyle5_Grey4_Bold)
        countView.gravity = Gravity.CENTER
        countView.minWidth = R.dimen.pixel_20dp.dp
        // A 10dp corner radius against a minimum width of 20dp gives the count's grey background
        // rounded ends, so a short count draws as a round-ended pill.
        countView.background = GradientDrawable().apply {
            cornerRadius = R.dimen.pixel_10dp.dp.toFloat()
            setColor(MNColor.grey_7)
        }
        countView.setPadding(R.dimen.pixel_6dp.dp, R.dimen.pixel_1dp.dp, R.dimen.pixel_6dp.dp, R.dimen.pixel_1dp.dp)
        addView(countView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
            leftMargin = R.dimen.pixel_6dp.dp
        })

        spinnerView.setSize(IconSize.SIZE_16).setColor(1)
        addView(spinnerView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
            leftMargin = R.dimen.pixel_6dp.dp
        })
        // Hidden from the start, so only the count shows until showSpinner(true) is called.
        spinnerView.gone()
    }

    fun setTitle(title: String?)
    {
        // A null title shows as empty text.
        titleView.text = title ?: ""
    }

    fun setCount(count: Int)
    {
        countView.text = count.toString()
    }

    fun showSpinner(show: Boolean)
    {
        spinnerShowing = show
        spinnerView.visible(show)
        countView.visible(!show)
    }

    fun isSpinnerShowing(): Boolean = spinnerShowing
}
