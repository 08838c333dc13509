/*
 * Overrides the four fading-edge strength getters so each side can be muted on its own. A getter
 * returns the inherited strength while its flag is true and zero once the flag is false. All flags
 * start true, so by default the view fades like a plain recycler view. Each setter stores its flag
 * and invalidates so the next draw uses it.
 */
package com.syrino.android.views.ui;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Recycler view whose fading edges can be switched on and off one side at a time; a side that is
 * off never fades, whatever the fading edge flags say.
 */
public class MNRecyclerView extends RecyclerView
{
    private boolean topEdgeEnabled = true;
    private boolean bottomEdgeEnabled = true;
    private boolean leftEdgeEnabled = true;
    private boolean rightEdgeEnabled = true;

    public MNRecyclerView(Context context)
    {
        super(context);
    }

    public MNRecyclerView(Context context, @Nullable AttributeSet attrs)
    {
        super(context, attrs);
    }

    public MNRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    public void setTopEdgeEnabled(boolean enabled)
    {
        topEdgeEnabled = enabled;
        // Only drawing changes, so an invalidate is enough and no layout is requested.
        invalidate();
    }

    public void setBottomEdgeEnabled(boolean enabled)
    {
        bottomEdgeEnabled = enabled;
        invalidate();
    }

    public void setLeftEdgeEnabled(boolean enabled)
    {
        leftEdgeEnabled = enabled;
        invalidate();
    }

    public void setRightEdgeEnabled(boolean enabled)
    {
        rightEdgeEnabled = enabled;
        invalidate();
    }

    @Override
    protected float getTopFadingEdgeStrength()
    {
        // A strength of zero draws no fade, and the inherited strength is computed only for
        // enabled sides.
        return topEdgeEnabled ? super.getTopFadingEdgeStrength() : 0f;
    }

    @Override
    protected float getBottomFadingEdgeStrength()
    {
        return bottomEdgeEnabled ? super.getBottomFadingEdgeStrength() : 0f;
    }

    @Override
    protected float getLeftFadingEdgeStrength()
    {
        return leftEdgeEnabled ? super.getLeftFadingEdgeStrength() : 0f;
    }

    @Override
    protected float getRightFadingEdgeStrength()
    {
        return rightEdgeEnabled ? super.getRightFadingEdgeStrength() : 0f;
    }
}
