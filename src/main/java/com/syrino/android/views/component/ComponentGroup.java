/*
 * Extends ArrayList, so the group is the list itself, and every list operation works on it besides
 * the helpers here. The margin setters return the group for chaining. applyMargins hands all four
 * stored values to ViewHelper.alterMargins in one call; the fields start null, so unset sides are
 * passed as null.
 */
package com.syrino.android.views.component;

import android.view.ViewGroup;

import com.syrino.android.views.utils.ViewHelper;

import java.util.ArrayList;

/**
 * Ordered components of one zone of a screen, with the margins of the view group that shows
 * them. The group keeps the components only; adding their views is the owner's job.
 */
public class ComponentGroup extends ArrayList<BaseComponent>
{
    private Integer leftMargin = null;
    private Integer rightMargin = null;
    private Integer topMargin = null;
    private Integer bottomMargin = null;

    /**
     * An index of -1, or one past the end, appends.
     */
    public void addComponent(BaseComponent component, int index)
    {
        // With 2 components, -1 or 3 appends and 0 inserts first.
        if (index < 0 || index > size())
        {
            add(component);
        }
        else
        {
            add(index, component);
        }
    }

    public boolean removeComponent(BaseComponent component)
    {
        // Removes only the first element equal to the component and reports whether one was found.
        return remove(component);
    }

    public void renderAndPopulate()
    {
        // Renders in list order.
        for (BaseComponent component : this)
        {
            component.renderAndPopulate();
        }
    }

    // Margins of the group's view group; a null side is left as it is.

    public ComponentGroup withLeftMargin(Integer margin)
    {
        leftMargin = margin;
        return this;
    }

    public ComponentGroup withRightMargin(Integer margin)
    {
        rightMargin = margin;
        return this;
    }

    public ComponentGroup withTopMargin(Integer margin)
    {
        topMargin = margin;
        return this;
    }

    public ComponentGroup withBottomMargin(Integer margin)
    {
        bottomMargin = margin;
        return this;
    }

    public void applyMargins(ViewGroup viewGroup)
    {
        ViewHelper.alterMargins(viewGroup, leftMargin, rightMargin, topMargin, bottomMargin);
    }
}
