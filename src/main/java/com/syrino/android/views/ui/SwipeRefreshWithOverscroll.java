/*
 * Sets the refresh spinner to the app's main color outside edit mode. It also overrides
 * canChildScrollUp, which SwipeRefreshLayout asks before starting a pull, so that it checks the
 * first visible child that is not an ImageView. If that child can still scroll up, the gesture
 * goes to the child instead of starting a refresh.
 */
package com.syrino.android.views.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.syrino.android.R;
import com.syrino.android.views.utils.ViewHelper;

/**
 * Pull-to-refresh layout that leaves its content's own overscroll in place: a pull only starts a
 * refresh once the content is at its top, otherwise the content scrolls and shows its overscroll
 * edge as usual.
 */
public class SwipeRefreshWithOverscroll extends SwipeRefreshLayout
{
    public SwipeRefreshWithOverscroll(Context context)
    {
        this(context, null);
    }

    public SwipeRefreshWithOverscroll(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        if (!isInEditMode())
        {
            setColorSchemeColors(ViewHelper.getColor(R.color.app_main_color));
        }
    }

    @Override
    public boolean canChildScrollUp()
    {
        // The first child that is not the refresh circle is the content.
        for (int i = 0; i < getChildCount(); i++)
        {
            View child = getChildAt(i);
            if (child.getVisibility() == View.VISIBLE && !(child instanceof android.widget.ImageView))
            {
                // A negative direction asks whether the child can scroll further up.
                return child.canScrollVertically(-1);
            }
        }
        // With no visible non-ImageView child, the inherited check decides.
        return super.canChildScrollUp();
    }
}
