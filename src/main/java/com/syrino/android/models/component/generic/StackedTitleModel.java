/*
 * Holds a title and a subtitle for a two-line heading. The setters store null as empty text, and
 * hasTitle and hasSubTitle report whether each line has non-blank text, so a line of only
 * whitespace counts as missing.
 */
package com.syrino.android.models.component.generic;

import com.syrino.android.models.component.BaseComponentModel;

import org.apache.commons.lang3.StringUtils;

/**
 * A title with a subtitle under it (StackedTitleComponent).
 */
public class StackedTitleModel extends BaseComponentModel<StackedTitleModel>
{
    private String title = "";
    private String subTitle = "";

    public boolean hasTitle()
    {
        return StringUtils.isNotBlank(title);
    }

    public String getTitle()
    {
        return title;
    }

    public StackedTitleModel setTitle(String title)
    {
        this.title = title == null ? "" : title;
        return this;
    }

    /**
     * The two checks are independent, so a subtitle can be present while the title is blank.
     */
    public boolean hasSubTitle()
    {
        return StringUtils.isNotBlank(subTitle);
    }

    public String getSubTitle()
    {
        return subTitle;
    }

    public StackedTitleModel setSubTitle(String subTitle)
    {
        this.subTitle = subTitle == null ? "" : subTitle;
        return this;
    }
}
