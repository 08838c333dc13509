/*
 * Describes a divider's height or layout weight, whether it spans the full width, and an optional
 * line with a thickness and colour, all set through chainable setters. A null field means the
 * value is absent, so callers check the has methods before the getters, which unbox the values.
 */
package com.syrino.android.models.component.generic;

import com.syrino.android.R;
import com.syrino.android.models.component.BaseComponentModel;
import com.syrino.android.models.json.data.ThemeData;
import com.syrino.android.views.utils.ViewHelper;

public class DividerModel extends BaseComponentModel<DividerModel>
{
    /**
     * Starts at the pixel_30dp dimension resolved through ViewHelper, so hasHeight is true by
     * default.
     */
    private Integer height = ViewHelper.getDimen(R.dimen.pixel_30dp);
    private Float weight = null;
    private boolean fullWidth = false;

    private Integer lineThickness;
    private Integer lineColor;

    public boolean hasHeight()
    {
        return this.height != null;
    }

    /**
     * Setting a pixel height drops any weight, so hasWeight becomes false.
     */
    public DividerModel setHeight(int height)
    {
        this.height = height;
        this.weight = null;
        return this;
    }

    public DividerModel setHeightDimen(int heightRes)
    {
        this.height = ViewHelper.getDimen(heightRes);
        return this;
    }

    public int getHeight()
    {
        return this.height;
    }

    public boolean hasWeight()
    {
        // A negative weight counts as no weight: after setWeight(-1f), hasWeight is false.
        return this.weight != null && this.weight >= 0;
    }

    public DividerModel setWeight(float weight)
    {
        this.weight = weight;
        return this;
    }

    public float getWeight()
    {
        return this.weight;
    }

    public boolean isFullWidth()
    {
        return this.fullWidth;
    }

    public DividerModel setFullWidth(boolean fullWidth)
    {
        this.fullWidth = fullWidth;
        return this;
    }

    public DividerModel asFullWidth()
    {
        return this.setFullWidth(true);
    }

    public DividerModel asStandardWidth()
    {
        return this.setFullWidth(false);
    }

    public boolean hasLine()
    {
        // Only the thickness decides this; both showLine overloads and showLineThemeHeaderColor
        // set the thickness and colour together.
        return this.lineThickness != null;
    }

    public DividerModel showLine(int lineColor) 
    {
        // Uses the pixel_1dp dimension as the default thickness.
        return showLine(ViewHelper.getDimen(R.dimen.pixel_1dp), lineColor);
    }

    public DividerModel showLine(int lineThickness, int lineColor) 
    {
        this.lineThickness = lineThickness;
        this.lineColor = lineColor;
        return this;
    }

    public DividerModel showLineThemeHeaderColor(int lineThickness, ThemeData theme)
    {
        this.lineThickness = lineThickness;
        this.lineColor = theme.getHeaderColor();
        return this;
    }

    public int getLineThickness()
    {
        return lineThickness;
    }

    public int getLineColor()
    {
        return lineColor;
    }
}
