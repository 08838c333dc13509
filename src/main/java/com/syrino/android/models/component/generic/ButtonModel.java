/*
 * Holds a button's title, an optional icon resource with its size, and a size value, each set
 * through chainable setters that return this model; hasTitle and hasIconRes report whether a title
 * or an icon is present.
 */
package com.syrino.android.models.component.generic;

import com.syrino.android.models.component.BaseComponentModel;
import com.syrino.android.models.utils.StringUtil;

import org.apache.commons.lang3.StringUtils;

public class ButtonModel extends BaseComponentModel<ButtonModel>
{
    /**
     * Zero means no icon, which is what hasIconRes checks against.
     */
    private int iconRes = 0;
    private int iconSize = 16;

    private String mTitle = "";

    private int mSize = 1;

    public boolean hasIconRes()
    {
        return this.iconRes != 0;
    }

    public int getIconRes()
    {
        return this.iconRes;
    }

    public ButtonModel setIconRes(int iconRes)
    {
        this.iconRes = iconRes;
        return this;
    }

    public int getIconSize()
    {
        return this.iconSize;
    }

    public ButtonModel setIconSize(int iconSize)
    {
        this.iconSize = iconSize;
        return this;
    }

    public boolean hasTitle()
    {
        return StringUtils.isNotBlank(mTitle);
    }

    public String getTitle()
    {
        return mTitle;
    }

    public ButtonModel setTitle(String title)
    {
        mTitle = title;
        return this;
    }

    /**
     * Resolves the resource through StringUtil.getString and stores the result through
     * setTitle(String), so hasTitle sees the resolved text.
     */
    public ButtonModel setTitle(int titleRes)
    {
        return setTitle(StringUtil.getString(titleRes));
    }

    public ButtonModel setSize(int size)
    {
        mSize = size;
        return this;
    }

    public int getSize()
    {
        return mSize;
    }
}
