/*
 * Filters touch events before ViewPager sees them. Both onInterceptTouchEvent and onTouchEvent ask
 * isSwipeAllowed, and a false answer keeps the pager from intercepting and drops the event. Under
 * RIGHT or LEFT, the finger's x at ACTION_DOWN is stored in initialX and compared with each
 * ACTION_MOVE. So the direction check relies on isSwipeAllowed having seen the gesture's down
 * event.
 */
package com.syrino.android.views.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * View pager whose swiping can be limited to one direction, or turned off. Pages can still be
 * changed with setCurrentItem whatever the setting.
 */
public class CustomViewPager extends ViewPager
{
    /**
     * Directions name the way the finger moves: RIGHT brings in the previous page, LEFT the next.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface SwipeDirection
    {
        int ALL = 0;
        int RIGHT = 1;
        int LEFT = 2;
        int NONE = 3;
    }

    private @SwipeDirection int swipeableDirection = SwipeDirection.ALL;
    /**
     * Set at each ACTION_DOWN that reaches isSwipeAllowed under RIGHT or LEFT; it is 0 before any
     * down.
     */
    private float initialX;

    public CustomViewPager(Context context)
    {
        super(context);
    }

    public CustomViewPager(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public void setSwipeableDirection(@SwipeDirection int direction)
    {
        this.swipeableDirection = direction;
    }

    public int getSwipeableDirection()
    {
        return swipeableDirection;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event)
    {
        // The && short-circuits, so a refused event never reaches ViewPager's interception.
        return isSwipeAllowed(event) && super.onInterceptTouchEvent(event);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        return isSwipeAllowed(event) && super.onTouchEvent(event);
    }

    private boolean isSwipeAllowed(MotionEvent event)
    {
        switch (swipeableDirection)
        {
            case SwipeDirection.ALL:
                return true;
            case SwipeDirection.NONE:
                return false;
        }

        // The down is always allowed and records the start, so ViewPager also sees the gesture
        // begin.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN)
        {
            initialX = event.getX();
            return true;
        }

        if (event.getActionMasked() == MotionEvent.ACTION_MOVE)
        {
            // Measured from the down point, not from the last move. With RIGHT, a finger down at
            // x=200 that moves to 180 gives deltaX -20 and the move is refused, while a move to
            // 230 gives +30 and passes. LEFT is the reverse.
            float deltaX = event.getX() - initialX;
            if (swipeableDirection == SwipeDirection.RIGHT) return deltaX >= 0;
            if (swipeableDirection == SwipeDirection.LEFT) return deltaX <= 0;
        }

        // Up, cancel and other actions always pass, so ViewPager can finish a drag it has started.
        return true;
    }
}
