/*
 * Builds a list row in code: a full-width FrameLayout with 16dp padding around one centered
 * SpinnerView. Callers style the spinner through chainable setters.
 */
package com.syrino.android.views.adapters

import android.content.Context
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import com.syrino.android.R
import com.syrino.android.models.constants.IconSize
import com.syrino.android.views.ui.SpinnerView
import com.syrino.android.views.utils.ViewHelper

/**
 * Row holding one centered spinner, shown at the end of a list while more rows load.
 */
class LoadingViewHolder(context: Context) : RecyclerView.ViewHolder(createItemView(context))
{
    /**
     * The cast holds because createItemView adds the SpinnerView as the frame's only child, at
     * index 0.
     */
    private val spinner: SpinnerView = (itemView as ViewGroup).getChildAt(0) as SpinnerView

    /**
     * 0 is the light spinner for dark backgrounds, any other value the dark one.
     */
    fun setSpinnerColor(colorStyle: Int): LoadingViewHolder
    {
        spinner.setColor(colorStyle)
        // Returns the holder so that style calls chain, as in
        // LoadingViewHolder(context).setSpinnerColor(…).setSpinnerSize(…).
        return this
    }

    fun setSpinnerSize(@IconSize size: Int): LoadingViewHolder
    {
        spinner.setSize(size)
        return this
    }

    companion object
    {
        // It lives in the companion because the view must exist for the superclass constructor
        // call, before any of the holder's own fields do.
        private fun createItemView(context: Context): FrameLayout
        {
            val padding = ViewHelper.getDimen(R.dimen.pixel_16dp)
            return FrameLayout(context).apply {
                // RecyclerView.LayoutParams are used since RecyclerView lays the row out; full
                // width with wrapped height keeps the spinner centered across the list.
                layoutParams = RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT)
                setPadding(padding, padding, padding, padding)
                addView(SpinnerView(context), FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    Gravity.CENTER))
            }
        }
    }
}
