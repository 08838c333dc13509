/*
 * Sets up an indeterminate progress bar with the platform progress bar style and the dark tint. It
 * forces the bar to an exact size from its IconSize value, whatever the parent offers. setColor
 * and setSize return the view for chaining, and setSize requests layout so onMeasure picks up the
 * new size.
 */
package com.syrino.android.views.ui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import com.syrino.android.R;
import com.syrino.android.models.constants.IconSize;
import com.syrino.android.views.utils.ViewHelper;

/**
 * Indeterminate loading spinner. Color 0 is the light spinner for dark backgrounds, any other
 * value the dark one for light backgrounds; the size is one of the IconSize values.
 */
public class SpinnerView extends ProgressBar
{
    /**
     * Default size, so an unsized spinner still measures exactly.
     */
    private int size = IconSize.SIZE_24;

    public SpinnerView(Context context)
    {
        this(context, null);
    }

    public SpinnerView(Context context, AttributeSet attrs)
    {
        this(context, attrs, android.R.attr.progressBarStyle);
    }

    public SpinnerView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        setIndeterminate(true);
        // Any non-zero value selects grey, so 1 gives the dark spinner.
        setColor(1);
    }

    public SpinnerView setColor(int colorStyle)
    {
        int color = colorStyle == 0
                    ? ViewHelper.getColor(R.color.white)
                    : ViewHelper.getColor(R.color.grey_4);

        setIndeterminateTintList(ColorStateList.valueOf(color));
        return this;
    }

    public SpinnerView setSize(@IconSize int size)
    {
        this.size = size;
        requestLayout();
        return this;
    }

    public int getSize()
    {
        return size;
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // Example: a size that maps to 32, with padding of 4 all round, measures 40 by 40.
        int dimen = IconSize.Companion.getDimenFromIconSize(size);

        super.onMeasure(MeasureSpec.makeMeasureSpec(dimen + getPaddingLeft() + getPaddingRight(), MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(dimen + getPaddingTop() + getPaddingBottom(), MeasureSpec.EXACTLY));
    }
}
