/*
 * Immutable snapshot of how much of a view is shown, filled by ViewHelper.calculateVisibility and
 * read by isViewOnScreen, which compares the height fraction against a threshold.
 */
package com.syrino.android.views.utils;

public class ViewVisibility
{
    private final int mWidth;
    private final int mHeight;
    /**
     * Fractions are shown over total pixels, so 50 of 200 gives 0.25; they stay 0 when the view
     * lies outside the screen bounds.
     */
    private final float widthPercent;
    private final int widthShown;
    private final float heightPercent;
    private final int heightShown;

    public ViewVisibility(int totalWidth, int totalHeight,
                          float widthPercent, int widthShown,
                          float heightPercent, int heightShown)
    {
        this.mWidth = totalWidth;
        this.mHeight = totalHeight;
        this.widthPercent = widthPercent;
        this.widthShown = widthShown;
        this.heightPercent = heightPercent;
        this.heightShown = heightShown;
    }

    public int getTotalWidth() { return mWidth; }

    public float getWidthPercent() { return widthPercent; }

    public float getWidthShown() { return widthShown; }

    public int getTotalHeight() { return mHeight; }

    public float getHeightPercent() { return heightPercent; }

    public int getHeightShown() { return heightShown; }
}
