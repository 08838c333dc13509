/*
 * Keeps the title text and avatar URL for the component, and neither is ever null because both
 * setters turn null into an empty string. The has methods tell the view whether to show each part,
 * and they treat blank text as absent.
 */
package com.syrino.android.models.component.generic;

import com.syrino.android.models.component.BaseComponentModel;

import org.apache.commons.lang3.StringUtils;

/**
 * A round avatar above a title (ShotgunTitleComponent); either may be left out.
 */
public class ShotgunTitleModel extends BaseComponentModel<ShotgunTitleModel>
{
    private String titleText = "";
    private String avatarUrl = "";

    public boolean hasTitleText()
    {
        return StringUtils.isNotBlank(titleText);
    }

    public String getTitleText()
    {
        return titleText;
    }

    public ShotgunTitleModel setTitleText(String titleText)
    {
        this.titleText = titleText == null ? "" : titleText;
        return this;
    }

    /**
     * Checks only that the URL is not blank, not that it points to anything.
     */
    public boolean hasAvatar()
    {
        return StringUtils.isNotBlank(avatarUrl);
    }

    public String getAvatarUrl()
    {
        return avatarUrl;
    }

    public ShotgunTitleModel setAvatarUrl(String avatarUrl)
    {
        this.avatarUrl = avatarUrl == null ? "" : avatarUrl;
        return this;
    }
}
