/*
 * Keeps the main screen's tabs in insertion order next to a map from navigation class to tab
 * index. addTabConfig fills both together, and clear empties both. The lookups read only the map.
 * A new set of tabs needs clear followed by addTabConfig for each tab in display order.
 */
package com.syrino.android.models.navigation;

import com.syrino.android.models.configs.TabConfig;
import com.syrino.android.views.navigation.NavigationType;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The tabs of the main screen, in the order they were added. A tab's fragment class names, through
 * its NavigationType annotation, the navigation it serves; fragments marked with that navigation
 * are shown in that tab.
 */
public class NavigationTabModel
{
    private final List<TabConfig> tabConfigs = new ArrayList<>();
    /**
     * LinkedHashMap keeps the key order of first insertion, so getSupportedNavigation follows tab
     * order.
     */
    private final Map<Class, Integer> navigationTabIndexes = new LinkedHashMap<>();

    public void clear()
    {
        tabConfigs.clear();
        navigationTabIndexes.clear();
    }

    public void addTabConfig(TabConfig tabConfig)
    {
        NavigationType navigationType = tabConfig.getFragmentClass().getAnnotation(NavigationType.class);
        // A fragment without the annotation still gets a tab, but no navigation leads to it.
        if (navigationType != null)
        {
            // Read before the add, so the size is the new tab's index. For example, the third tab
            // added maps to 2. If two tabs share a navigation, the later index wins.
            navigationTabIndexes.put(navigationType.value(), tabConfigs.size());
        }
        tabConfigs.add(tabConfig);
    }

    public List<TabConfig> getTabConfigList()
    {
        // The live list, not a copy, so later adds and clears show through.
        return tabConfigs;
    }

    /**
     * The tag of the tab at the index, which is also the tag of its container fragment; null for an
     * index with no tab.
     */
    public String getTagForTabIndex(int index)
    {
        if (index < 0 || index >= tabConfigs.size()) return null;
        return tabConfigs.get(index).getTag();
    }

    public Set<Class> getSupportedNavigation()
    {
        // A live view of the map's keys, so it changes when tabs are added or cleared.
        return navigationTabIndexes.keySet();
    }

    public boolean isNavigationSupported(Class navigation)
    {
        return navigationTabIndexes.containsKey(navigation);
    }

    /**
     * The index of the tab serving the navigation, or -1 when no tab does.
     */
    public int getTabIndexForNavigation(Class navigation)
    {
        Integer index = navigationTabIndexes.get(navigation);
        // A navigation no tab serves gets -1 rather than a null unboxing.
        return index == null ? -1 : index;
    }
}
