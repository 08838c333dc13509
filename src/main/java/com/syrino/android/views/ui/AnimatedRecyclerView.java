/*
 * Subclass of MNRecyclerView that passes all three view constructors through unchanged and turns
 * absolute scrollTo calls into no-ops.
 */
package com.syrino.android.views.ui;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Recycler view whose scrollTo method does nothing.
 */
public class AnimatedRecyclerView extends MNRecyclerView
{
    public AnimatedRecyclerView(Context context)
    {
        super(context);
    }

    public AnimatedRecyclerView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public AnimatedRecyclerView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    /**
     * Only this method is overridden; scrollBy and position-based scrolling still reach the
     * superclass.
     */
    @Override
    public void scrollTo(int x, int y)
    {
        // Do nothing
    }
}
