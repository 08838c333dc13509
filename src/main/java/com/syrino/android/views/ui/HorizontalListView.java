/*
 * Turns a recycler view into a left-to-right single row. The full constructor, which the shorter
 * ones reach with null attributes and style 0, installs a horizontal, non-reversed linear layout
 * manager and hides the horizontal scroll bar.
 */
package com.syrino.android.views.ui;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

/**
 * Recycler view laid out as a single horizontal row.
 */
public class HorizontalListView extends MNRecyclerView
{
    public HorizontalListView(Context context)
    {
        this(context, null);
    }

    public HorizontalListView(Context context, @Nullable AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public HorizontalListView(Context context, @Nullable AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        setHorizontalScrollBarEnabled(false);
    }
}
