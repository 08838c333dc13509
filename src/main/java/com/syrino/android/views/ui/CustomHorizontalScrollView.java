/*
 * Forwards every horizontal scroll change to one optional listener. It passes the view itself
 * along with the new and old positions, so a listener shared by several scroll views can tell them
 * apart.
 */
package com.syrino.android.views.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

import com.syrino.android.views.callbacks.ScrollViewListener;

/**
 * Horizontal scroll view that reports each scroll change to a ScrollViewListener.
 */
public class CustomHorizontalScrollView extends HorizontalScrollView
{
    private ScrollViewListener scrollViewListener;

    public CustomHorizontalScrollView(Context context)
    {
        super(context);
    }

    public CustomHorizontalScrollView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public CustomHorizontalScrollView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    /**
     * Only one listener is held; a later call replaces it, and null stops the reports.
     */
    public void setScrollViewListener(ScrollViewListener scrollViewListener)
    {
        this.scrollViewListener = scrollViewListener;
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldx, int oldy)
    {
        // The base call runs first, so the scroll view's own handling is done before the listener
        // hears of the change.
        super.onScrollChanged(x, y, oldx, oldy);

        if (scrollViewListener != null)
        {
            scrollViewListener.onScrollChanged(this, x, y, oldx, oldy);
        }
    }
}
