/*
 * Holds the fixed settings of one bottom bar tab. The two public constructors choose the icon
 * kind, a URL or a drawable, and both lead into the private one, which stores every field once;
 * the getters read them back, and getTag derives the tab's tag from the fragment class.
 */
package com.syrino.android.models.configs;

import androidx.annotation.DimenRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.IdRes;

/**
 * One tab of the main screen's bottom bar: the fragment it hosts and its icon, which is either a
 * remote image (an avatar) or a drawable resource.
 */
public class TabConfig
{
    private final Class<?> fragmentClass;
    private final String iconUrl;
    @DrawableRes
    private final int iconDrawableResId;
    @DimenRes
    private final int iconSizeDimenResId;
    @IdRes
    private final int tabId;

    public TabConfig(Class<?> fragmentClass, String iconUrl, @DimenRes int iconSizeDimenResId, @IdRes int tabId)
    {
        // Sets the drawable id to 0, so a URL tab has no drawable of its own; a null or empty URL
        // then makes isIconUrlAvailable false.
        this(fragmentClass, iconUrl, 0, iconSizeDimenResId, tabId);
    }

    public TabConfig(Class<?> fragmentClass, @DrawableRes int iconDrawableResId, @DimenRes int iconSizeDimenResId, @IdRes int tabId)
    {
        // Leaves the URL null, so isIconUrlAvailable is false and the drawable is used.
        this(fragmentClass, null, iconDrawableResId, iconSizeDimenResId, tabId);
    }

    private TabConfig(Class<?> fragmentClass, String iconUrl, @DrawableRes int iconDrawableResId, @DimenRes int iconSizeDimenResId, @IdRes int tabId)
    {
        this.fragmentClass = fragmentClass;
        this.iconUrl = iconUrl;
        this.iconDrawableResId = iconDrawableResId;
        this.iconSizeDimenResId = iconSizeDimenResId;
        this.tabId = tabId;
    }

    public Class<?> getFragmentClass()
    {
        return fragmentClass;
    }

    /**
     * The tab's tag is the simple name of its fragment class, so each fragment class is one tab.
     */
    public String getTag()
    {
        // getSimpleName drops the package, so two fragment classes with the same simple name in
        // different packages would also share a tag.
        return fragmentClass.getSimpleName();
    }

    /**
     * True when the tab was given an icon URL that is not empty; otherwise its icon is the drawable.
     */
    public boolean isIconUrlAvailable()
    {
        // Only null and empty count as missing; a string of spaces still counts as a URL.
        return iconUrl != null && !iconUrl.isEmpty();
    }

    public String getIconUrl()
    {
        return iconUrl;
    }

    @DrawableRes
    public int getIconDrawableResId()
    {
        return iconDrawableResId;
    }

    @DimenRes
    public int getIconSizeDimenResId()
    {
        return iconSizeDimenResId;
    }

    @IdRes
    public int getTabId()
    {
        return tabId;
    }
}
