/*
 * Holds a menu row's title, a hint shown from either a URL or a drawable resource, an activity
 * indicator, and flags for selection, the selection bar and the coach mark, all set through
 * chainable setters. The hint URL and the hint resource exclude each other. The three activity
 * indicators (a count, a bullet or a text) also exclude each other: setting one clears the other
 * two. Fields left null or blank read as absent through the has methods.
 */
package com.syrino.android.models.component.generic;

import com.syrino.android.R;
import com.syrino.android.models.component.BaseComponentModel;
import com.syrino.android.models.utils.StringUtil;
import com.syrino.android.presenters.utils.MathUtil;

import org.apache.commons.lang3.StringUtils;

public class ExpandableMenuItemModel extends BaseComponentModel<ExpandableMenuItemModel> 
{
    private String mTitle = "";
    private String hintUrl;
    private Integer hintResId;
    private boolean hintIconIndicatorVisible;
    private int activityCount = 0;
    private boolean activityBullet = false;
    private String activityText = "";
    private boolean selectionBar;
    private boolean coachMark;

    private boolean mSelected;
    
    public boolean hasTitle() 
    {
        return StringUtils.isNotBlank(this.mTitle);
    }

    public String getTitle()
    {
        return this.mTitle;
    }

    public ExpandableMenuItemModel setTitle(String title)
    {
        this.mTitle = title;
        return this;
    }

    public ExpandableMenuItemModel setTitle(int titleRes)
    {
        return setTitle(StringUtil.getStringTemplate(titleRes));
    }

    public boolean hasHint()
    {
        // True when either hint source is set; the two setters keep at most one of them.
        return hasHintUrl() || hasHintResId();
    }

    public boolean hasHintUrl()
    {
        return StringUtils.isNotBlank(hintUrl);
    }

    public boolean hasHintResId()
    {
        return hintResId != null;
    }

    public String getHintUrl()
    {
        return this.hintUrl;
    }

    /**
     * Unboxes the Integer, so callers check hasHintResId first.
     */
    public int getHintResId()
    {
        return this.hintResId;
    }

    public ExpandableMenuItemModel setHintUrl(String url)
    {
        this.hintUrl = url;
        this.hintResId = null;
        return this;
    }

    public ExpandableMenuItemModel setHintResId(int resId)
    {
        this.hintResId = resId;
        this.hintUrl = null;
        return this;
    }

    /**
     * Each preset goes through setHintResId, so it also clears any hint URL.
     */
    public ExpandableMenuItemModel setHintIconOverview()
    {
        return setHintResId(R.drawable.star_boxed_fill_16);
    }

    public ExpandableMenuItemModel setHintIconLesson()
    {
        return setHintResId(R.drawable.text_boxed_16);
    }

    public ExpandableMenuItemModel setHintIconSection()
    {
        return setHintResId(R.drawable.list_boxed_fill_16);
    }

    public ExpandableMenuItemModel setHintIconCompleteFilled()
    {
        return setHintResId(R.drawable.checkbox_fill_selected_16);
    }

    public ExpandableMenuItemModel setHintIconCompleteNonFilled()
    {
        return setHintResId(R.drawable.check_16);
    }

    public ExpandableMenuItemModel setHintIconVideo()
    {
        return setHintResId(R.drawable.video_boxed_16);
    }

    public ExpandableMenuItemModel setHintIconLock()
    {
        return setHintResId(R.drawable.lock_fill_24);
    }

    /**
     * Clears only the resource; a hint URL stays set.
     */
    public ExpandableMenuItemModel clearHintIcon()
    {
        this.hintResId = null;
        return this;
    }

    public boolean isHintIconIndicatorVisible()
    {
        return hintIconIndicatorVisible;
    }

    public ExpandableMenuItemModel setHintIconIndicatorVisible(boolean visible)
    {
        this.hintIconIndicatorVisible = visible;
        return this;
    }

    /**
     * True when any of the three indicators is present; the setters keep at most one of them.
     */
    public boolean hasActivityItem()
    {
        return this.hasActivityCount() || this.hasActivityBullet() || this.hasActivityText();
    }

    public boolean hasActivityCount()
    {
        return this.getActivityCount() > 0;
    }

    public int getActivityCount()
    {
        return this.activityCount;
    }

    /**
     * Clamps the count to 0..999, so 1500 becomes 999 and -3 becomes 0. A positive count clears
     * the bullet and the text, while zero or less leaves them alone. The clearing chain ends here
     * because those clears pass false and an empty string, which trigger no further clears.
     */
    public ExpandableMenuItemModel setActivityCount(int activityCount)
    {
        this.activityCount = MathUtil.clamp(activityCount, 0, 999);
        if (activityCount > 0)
        {
            clearActivityBullet();
            clearActivityText();
        }
        return this;
    }

    public ExpandableMenuItemModel clearActivityCount()
    {
        setActivityCount(0);
        return this;
    }

    public boolean hasActivityBullet()
    {
        return this.activityBullet;
    }

    /**
     * Turning the bullet on clears the count and the text; turning it off leaves them alone.
     */
    public ExpandableMenuItemModel setActivityBullet(boolean bullet)
    {
        this.activityBullet = bullet;
        if (bullet) 
        {
            this.clearActivityCount();
            this.clearActivityText();
        }
        return this;
    }

    public ExpandableMenuItemModel clearActivityBullet()
    {
        this.setActivityBullet(false);
        return this;
    }

    public boolean hasActivityText()
    {
        return StringUtils.isNotBlank(this.activityText);
    }

    public String getActivityText()
    {
        return this.activityText;
    }

    /**
     * Only non-blank text clears the count and the bullet, so the empty string from
     * clearActivityText ends the clearing chain.
     */
    public ExpandableMenuItemModel setActivityText(String activityText)
    {
        this.activityText = activityText;
        if (StringUtils.isNotBlank(activityText)) 
        {
            this.clearActivityCount();
            this.clearActivityBullet();
        }
        return this;
    }

    public ExpandableMenuItemModel clearActivityText()
    {
        return setActivityText("");
    }

    public boolean hasSelectionBar() 
    {
        return selectionBar;
    }

    public ExpandableMenuItemModel showSelectionBar(boolean selectionBar)
    {
        this.selectionBar = selectionBar;
        return this;
    }

    public boolean isSelected()
    {
        return this.mSelected;
    }

    /**
     * Sets the selection to the given value rather than inverting it.
     */
    public ExpandableMenuItemModel toggleSelected(boolean selected)
    {
        this.mSelected = selected;
        return this;
    }

    public boolean hasCoachMark() 
    {
        return coachMark;
    }

    public ExpandableMenuItemModel setHasCoachMark(boolean hasCoachMark)
    {
        this.coachMark = hasCoachMark;
        return this;
    }
}
