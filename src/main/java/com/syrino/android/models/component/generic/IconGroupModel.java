/*
 * Holds an ordered list of drawable resource ids and a gravity value for a row of icons, edited
 * through chainable methods.
 */
package com.syrino.android.models.component.generic;

import com.syrino.android.models.component.BaseComponentModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Component Model for a stand alone row of Icons associated with an item
 */
public class IconGroupModel extends BaseComponentModel<IconGroupModel>
{
    private int mGravity = 0;
    private List<Integer> iconResIds = new ArrayList<>();

    public IconGroupModel setIconGravity(int gravity)
    {
        mGravity = gravity;
        return this;
    }

    public int getIconGravity()
    {
        return mGravity;
    }

    public boolean hasIcons()
    {
        return iconCount() > 0;
    }

    public int iconCount()
    {
        return iconResIds.size();
    }

    /**
     * Returns a copy, so changes to the returned list do not reach the model.
     */
    public List<Integer> getIconsResIds()
    {
        return new ArrayList<>(iconResIds);
    }

    public IconGroupModel addIconResId(int resId)
    {
        iconResIds.add(resId);
        return this;
    }

    /**
     * Removes the first entry equal to the id. With [5, 0, 7], removeIconResId(0) leaves [5, 7],
     * while removeIconAt(0) leaves [0, 7].
     */
    public IconGroupModel removeIconResId(int resId)
    {
        iconResIds.remove(Integer.valueOf(resId));
        return this;
    }

    public IconGroupModel removeIconAt(int index)
    {
        // Takes a position; an index outside the list makes List.remove throw
        // IndexOutOfBoundsException.
        iconResIds.remove(index);
        return this;
    }

    public IconGroupModel clearIcons()
    {
        iconResIds.clear();
        return this;
    }
}
