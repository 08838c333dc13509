/*
 * Holds an optional icon size. Once a size is set, the view measures to exactly that size's
 * dimension plus padding, whatever the parent offers. setIconSize stores the size and requests
 * layout so onMeasure picks it up, and hasIconSize tells the SIZE_EMPTY sentinel apart from a real
 * size.
 */
package com.syrino.android.views.ui;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.material.imageview.ShapeableImageView;
import com.syrino.android.models.constants.IconSize;

/**
 * Image view for icons. An icon size set through setIconSize fixes the drawn area to that size,
 * with the view's padding added around it; without one the view measures like any image view.
 */
public class IconView extends ShapeableImageView
{
    /**
     * Starts at the sentinel, so a new view measures as a plain image view.
     */
    private int iconSize = IconSize.SIZE_EMPTY;

    public IconView(Context context)
    {
        this(context, null);
    }

    public IconView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public IconView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    /**
     * One of the IconSize values (16, 24, 32...); it applies on the next layout pass.
     */
    public void setIconSize(@IconSize int iconSize)
    {
        this.iconSize = iconSize;
        requestLayout();
    }

    /**
     * Stroke width in whole pixels.
     */
    public void setStrokeWidth(int strokeWidth)
    {
        // Casts to the float that the inherited setter takes.
        super.setStrokeWidth((float) strokeWidth);
    }

    @IconSize
    public int getIconSize()
    {
        return iconSize;
    }

    public boolean hasIconSize()
    {
        return iconSize != IconSize.SIZE_EMPTY;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        if(!hasIconSize())
        {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }

        int dimen = IconSize.Companion.getDimenFromIconSize(iconSize);
        int width = dimen + getPaddingLeft() + getPaddingRight();
        // Example: if the size maps to 48 and padding is 8 left and right and 4 top and bottom,
        // the view measures 64 by 56.
        int height = dimen + getPaddingTop() + getPaddingBottom();

        super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }
}
