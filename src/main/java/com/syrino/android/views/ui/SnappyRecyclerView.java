/*
 * Attaches a LinearSnapHelper in the full constructor, which the shorter ones reach with null
 * attributes and style 0. Every instance therefore snaps after a fling, in either orientation.
 */
package com.syrino.android.views.ui;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearSnapHelper;

/**
 * Recycler view whose flings settle with the nearest item centered.
 */
public class SnappyRecyclerView extends MNRecyclerView
{
    public SnappyRecyclerView(Context context)
    {
        this(context, null);
    }

    public SnappyRecyclerView(Context context, @Nullable AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public SnappyRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        // Attaching a second snap helper to this view would throw.
        new LinearSnapHelper().attachToRecyclerView(this);
    }
}
