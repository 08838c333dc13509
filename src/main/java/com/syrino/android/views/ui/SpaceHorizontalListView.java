/*
 * Adds one item decoration to the row that offsets each item after the first by itemSpacing on its
 * left. The decoration reads the field each time offsets are computed, so setItemSpacing only
 * stores the value and invalidates decorations.
 */
package com.syrino.android.views.ui;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.syrino.android.R;
import com.syrino.android.views.utils.ViewHelper;

/**
 * Horizontal row with a fixed space between its items (5dp unless changed).
 */
public class SpaceHorizontalListView extends HorizontalListView
{
    private int itemSpacing;

    public SpaceHorizontalListView(Context context)
    {
        this(context, null);
    }

    public SpaceHorizontalListView(Context context, @Nullable AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public SpaceHorizontalListView(Context context, @Nullable AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        // In edit mode the spacing is zero instead of the 5dp dimension.
        itemSpacing = isInEditMode() ? 0 : ViewHelper.getDimen(R.dimen.pixel_5dp);
        addItemDecoration(new SpacingDecoration());
    }

    public void setItemSpacing(int spacing)
    {
        // In pixels, since the value goes straight into the item offsets.
        this.itemSpacing = spacing;
        invalidateItemDecorations();
    }

    private class SpacingDecoration extends RecyclerView.ItemDecoration
    {
        /**
         * A view without an adapter position reports NO_POSITION, which is not above zero and so
         * gets no spacing.
         */
        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state)
        {
            // Every item but the first is pushed away from the one before it.
            outRect.left = parent.getChildAdapterPosition(view) > 0 ? itemSpacing : 0;
        }
    }
}
