/*
 * Holds the display state for a course progress card: an image URL, a play-icon flag, context,
 * title, subtitle and button text, a progress value and an expanded flag. Each setter returns the
 * same instance, so calls can be chained in any order. The has-methods let a view decide what to
 * show. Text and image count as present only when they are not blank. Progress counts as present
 * until clearProgress sets it to null. Text setters that take an int resolve it through
 * StringUtil.getStringTemplate before storing it.
 */
package com.syrino.android.models.component.content.feed;

import com.syrino.android.models.component.BaseComponentModel;
import com.syrino.android.models.utils.StringUtil;

import org.apache.commons.lang3.StringUtils;

public class CourseProgressCardModel extends BaseComponentModel<CourseProgressCardModel>
{
    /**
     * Starts as an empty string rather than null, so hasImageUrl is false and getImageUrl returns
     * "" until a URL is set.
     */
    private String imageUrl = "";
    private boolean showPlayIcon = false;
    private String contextText = "";
    private String titleText = "";
    private String subtitleText = "";
    private String buttonText = "";
    /**
     * Boxed so that clearProgress can mark progress as absent with null; it starts at 0, so
     * hasProgress is already true on a new card.
     */
    private Integer progress = 0;
    private boolean expanded = false;

    public boolean hasImageUrl()
    {
        return StringUtils.isNotBlank(this.imageUrl);
    }

    public String getImageUrl()
    {
        return this.imageUrl;
    }

    public CourseProgressCardModel setImageUrl(String imageUrl)
    {
        this.imageUrl = imageUrl;
        return this;
    }

    public boolean hasPlayIcon()
    {
        return this.showPlayIcon;
    }

    public CourseProgressCardModel setShowPlayIcon(boolean showPlayIcon)
    {
        this.showPlayIcon = showPlayIcon;
        return this;
    }

    public boolean hasContextText()
    {
        return StringUtils.isNotBlank(this.contextText);
    }

    public String getContextText()
    {
        return this.contextText;
    }

    public CourseProgressCardModel setContextText(String contextText)
    {
        this.contextText = contextText;
        return this;
    }

    /**
     * Resolves the resource id to text with StringUtil.getStringTemplate, then stores it through
     * the String overload; the other int text setters in this class work the same way.
     */
    public CourseProgressCardModel setContextText(int textRes)
    {
        return setContextText(StringUtil.getStringTemplate(textRes));
    }

    public boolean hasTitleText()
    {
        return StringUtils.isNotBlank(this.titleText);
    }

    public String getTitleText()
    {
        return this.titleText;
    }

    public CourseProgressCardModel setTitleText(String titleText)
    {
        this.titleText = titleText;
        return this;
    }

    public CourseProgressCardModel setTitleText(int textRes)
    {
        return setTitleText(StringUtil.getStringTemplate(textRes));
    }

    public boolean hasSubtitleText()
    {
        return StringUtils.isNotBlank(this.subtitleText);
    }

    public String getSubtitleText()
    {
        return this.subtitleText;
    }

    public CourseProgressCardModel setSubtitleText(String text)
    {
        this.subtitleText = text;
        return this;
    }

    public CourseProgressCardModel setSubtitleText(int textRes)
    {
        return setSubtitleText(StringUtil.getStringTemplate(textRes));
    }

    public boolean hasButtonText()
    {
        return StringUtils.isNotBlank(this.buttonText);
    }

    public String getButtonText()
    {
        return this.buttonText;
    }

    public CourseProgressCardModel setButtonText(String buttonText)
    {
        this.buttonText = buttonText;
        return this;
    }

    public CourseProgressCardModel setButtonText(int textRes)
    {
        return setButtonText(StringUtil.getStringTemplate(textRes));
    }

    /**
     * True for any number, including 0; only clearProgress makes it false, and the next
     * setProgress makes it true again.
     */
    public boolean hasProgress()
    {
        return this.progress != null;
    }

    /**
     * Unboxes the field, so calling this after clearProgress without checking hasProgress throws
     * NullPointerException.
     */
    public int getProgress()
    {
        return this.progress;
    }

    public CourseProgressCardModel setProgress(int progress)
    {
        this.progress = progress;
        return this;
    }

    public CourseProgressCardModel clearProgress()
    {
        this.progress = null;
        return this;
    }

    public boolean isExpanded()
    {
        return this.expanded;
    }

    public CourseProgressCardModel setExpanded(boolean expanded)
    {
        this.expanded = expanded;
        return this;
    }

    /**
     * Shorthand for setExpanded(true); markCollapsed is the matching shorthand for
     * setExpanded(false).
     */
    public CourseProgressCardModel markExpanded()
    {
        return setExpanded(true);
    }

    public CourseProgressCardModel markCollapsed()
    {
        return setExpanded(false);
    }
}
