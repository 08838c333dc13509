/*
 * Swaps in a new LinearSmoothScroller for each smooth scroll. It snaps the target to the start
 * edge on either axis and sets its time per pixel to 25 ms per inch times the factor, divided by
 * the screen density. The factor is fixed at construction, and the layout is never reversed.
 */
package com.syrino.android.views.ui;

import android.content.Context;
import android.util.DisplayMetrics;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Linear layout manager whose smooth scrolls end with the target item at the start of the list,
 * at a speed scaled by the given factor (1 is the usual speed, 2 takes twice as long).
 */
public class SmoothScrollLinearLayoutManager extends LinearLayoutManager
{
    private static final float MILLISECONDS_PER_INCH = 25f;

    private final float speedFactor;

    public SmoothScrollLinearLayoutManager(Context context, int orientation, float speedFactor)
    {
        super(context, orientation, false);
        // Zero or negative factors fall back to 1.
        this.speedFactor = speedFactor <= 0 ? 1f : speedFactor;
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position)
    {
        LinearSmoothScroller scroller = new LinearSmoothScroller(recyclerView.getContext())
        {
            @Override
            protected int getVerticalSnapPreference()
            {
                return SNAP_TO_START;
            }

            @Override
            protected int getHorizontalSnapPreference()
            {
                return SNAP_TO_START;
            }

            @Override
            protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics)
            {
                // Example: factor 2 at 320 dpi gives 25 × 2 / 320 = 0.15625 ms per pixel, double
                // the time per pixel at factor 1.
                return MILLISECONDS_PER_INCH * speedFactor / displayMetrics.densityDpi;
            }
        };
        scroller.setTargetPosition(position);
        startSmoothScroll(scroller);
    }
}
