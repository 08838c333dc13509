/*
 * Decides at each ACTION_DOWN whether parents may take over the gesture, by checking whether its
 * own content can scroll up or down. The base ScrollView then handles the gesture as usual. The
 * request covers only that gesture, because a parent resets the disallow flag at the next down.
 */
package com.syrino.android.views.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * Scroll view meant to sit inside other scrolling views: while its own content can scroll, it
 * keeps the touch gesture from its parents so the inner content scrolls first.
 */
public class CustomVerticalScrollView extends ScrollView
{
    public CustomVerticalScrollView(Context context)
    {
        super(context);
    }

    public CustomVerticalScrollView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public CustomVerticalScrollView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev)
    {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN && getParent() != null)
        {
            // Both directions are checked, so content scrolled to either end still blocks the
            // parent; only content that cannot scroll at all lets the parent intercept.
            boolean canScroll = canScrollVertically(1) || canScrollVertically(-1);
            getParent().requestDisallowInterceptTouchEvent(canScroll);
        }
        // Returning the base result keeps ScrollView's own drag detection.
        return super.onInterceptTouchEvent(ev);
    }
}
