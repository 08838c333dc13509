/*
 * Collects everything the header view draws: the texts, the image and avatar URLs, an optional
 * badge, a play-icon flag and the left and right icon resources. Screens build it through
 * newInstance, which records the fragment class and picks the left icon using
 * FragmentNavigator.isDrawerAccess. The plain constructor leaves the class null and the left icon
 * at 0. Every setter returns the model for chaining, string setters store null as an empty string,
 * and the has methods treat blank text and a 0 resource as absent.
 */
package com.syrino.android.models.component.headers;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;
import androidx.fragment.app.Fragment;

import com.syrino.android.R;
import com.syrino.android.models.component.BaseComponentModel;
import com.syrino.android.models.utils.StringUtil;
import com.syrino.android.models.view.BadgeModel;
import com.syrino.android.views.navigation.FragmentNavigator;

import org.apache.commons.lang3.StringUtils;

/**
 * A collapsing header with a background image (DynamicTitleHeaderComponent): an avatar, a title
 * with an optional context line above it, a badge, a play icon over a header video, and icons on
 * the left and right. The left icon takes the user back, or opens the drawer on screens reached
 * from the drawer.
 */
public class DynamicTitleHeaderModel extends BaseComponentModel<DynamicTitleHeaderModel>
{
    /**
     * Set only by newInstance; no setter changes it afterwards.
     */
    private Class<?> fragmentClass;

    private String title = "";
    private String context = "";
    private String imageUrl = "";
    private String avatarUrl = "";
    private BadgeModel badge = null;
    private boolean playIcon = false;

    @DrawableRes private int leftIconResId = 0;
    @DrawableRes private int rightIconResId = 0;

    /**
     * A header for the given screen, with its left icon set for how the screen was reached.
     */
    public static DynamicTitleHeaderModel newInstance(Fragment fragment)
    {
        DynamicTitleHeaderModel model = new DynamicTitleHeaderModel();
        model.fragmentClass = fragment.getClass();
        // Screens the navigator reports as reached from the drawer get the menu icon, and every
        // other screen gets the back arrow. A later call to setLeftIconResId overrides this
        // choice.
        model.leftIconResId = FragmentNavigator.isDrawerAccess(model.fragmentClass) ? R.drawable.menu_show_24 : R.drawable.arrow_back_24;
        return model;
    }

    /**
     * The screen showing the header; null for a header made without one.
     */
    public Class<?> getFragmentClass()
    {
        return fragmentClass;
    }

    // region Title
    public boolean hasTitle()
    {
        return StringUtils.isNotBlank(title);
    }

    public String getTitle()
    {
        return title;
    }

    public DynamicTitleHeaderModel setTitle(String title)
    {
        this.title = title == null ? "" : title;
        return this;
    }

    /**
     * Turns the resource into text with StringUtil.getStringTemplate, then goes through the String
     * setter, so the same null handling applies.
     */
    public DynamicTitleHeaderModel setTitle(@StringRes int titleResId)
    {
        return setTitle(StringUtil.getStringTemplate(titleResId));
    }

    public boolean hasContext()
    {
        return StringUtils.isNotBlank(context);
    }

    public String getContext()
    {
        return context;
    }

    public DynamicTitleHeaderModel setContext(String context)
    {
        this.context = context == null ? "" : context;
        return this;
    }
    // endregion

    // region Images
    public boolean hasImageUrl()
    {
        // A URL of only whitespace counts as missing, as with every text check in this class.
        return StringUtils.isNotBlank(imageUrl);
    }

    public String getImageUrl()
    {
        return imageUrl;
    }

    public DynamicTitleHeaderModel setImageUrl(String imageUrl)
    {
        this.imageUrl = imageUrl == null ? "" : imageUrl;
        return this;
    }

    public boolean hasAvatarUrl()
    {
        return StringUtils.isNotBlank(avatarUrl);
    }

    public String getAvatarUrl()
    {
        return avatarUrl;
    }

    public DynamicTitleHeaderModel setAvatarUrl(String avatarUrl)
    {
        this.avatarUrl = avatarUrl == null ? "" : avatarUrl;
        return this;
    }

    public boolean hasPlayIcon()
    {
        return playIcon;
    }

    /**
     * Only a flag is stored here; the video itself is not.
     */
    public DynamicTitleHeaderModel showPlayIcon(boolean show)
    {
        this.playIcon = show;
        return this;
    }
    // endregion

    // region Badge and Icons
    public boolean hasBadge()
    {
        return badge != null;
    }

    public BadgeModel getBadge()
    {
        return badge;
    }

    /**
     * A null badge removes it.
     */
    public DynamicTitleHeaderModel setBadge(BadgeModel badge)
    {
        this.badge = badge;
        return this;
    }

    /**
     * Zero means no icon, so setLeftIconResId(0) removes the icon that newInstance chose.
     */
    public boolean hasLeftIcon()
    {
        return leftIconResId != 0;
    }

    @DrawableRes
    public int getLeftIconResId()
    {
        return leftIconResId;
    }

    public DynamicTitleHeaderModel setLeftIconResId(@DrawableRes int leftIconResId)
    {
        this.leftIconResId = leftIconResId;
        return this;
    }

    /**
     * The right icon starts at 0, so it appears only after setRightIconResId is given a resource.
     */
    public boolean hasRightIcon()
    {
        return rightIconResId != 0;
    }

    @DrawableRes
    public int getRightIconResId()
    {
        return rightIconResId;
    }

    public DynamicTitleHeaderModel setRightIconResId(@DrawableRes int rightIconResId)
    {
        this.rightIconResId = rightIconResId;
        return this;
    }
    // endregion
}
