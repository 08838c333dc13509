/*
 * Builds the fixed set of drawer pages for a ViewPager: a root menu and a space menu, with a
 * community switcher placed first when Config allows multiple communities. Every page is attached
 * to the same DrawerHost. The static helpers convert between page numbers, which always count the
 * switcher as 0, and adapter indices, which shift down by one when the switcher is absent.
 */
package com.syrino.android.views.adapters;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.syrino.android.models.configs.Config;
import com.syrino.android.views.fragments.drawer.DrawerHost;
import com.syrino.android.views.fragments.drawer.pages.BasePageFragment;
import com.syrino.android.views.fragments.drawer.pages.MenuPageFragment;
import com.syrino.android.views.fragments.drawer.pages.SwitcherPageFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DrawerHostAdapter extends FragmentPagerAdapter
{
  private final List<BasePageFragment> pages = new ArrayList<>();

  public DrawerHostAdapter(FragmentManager fm, DrawerHost drawerHost)
  {
    super(fm);

    pages.addAll(Arrays.asList(MenuPageFragment.createRootMenu(), MenuPageFragment.createSpaceMenu()));

    if (Config.supportMultipleCommunities())
    {
      // Inserting at 0 shifts the two menus to indices 1 and 2.
      pages.add(0, new SwitcherPageFragment());
    }


    for(BasePageFragment page : pages)
    {
      page.attachDrawerHost(drawerHost);
    }
  }

  public static String getPageDebugName(int pageIndex)
  {
    switch (pageIndex)
    {
      case 0:
        return "Network Switcher";
      case 1:
        return "Root Menu";
      case 2:
        return "Space Menu";
    }

    return "Unknown Menu";
  }

  public static int getPageIndex(int pageEnum)
  {
    // Example: without the switcher, page 1 (root menu) maps to index 0; getPageEnumeration does
    // the reverse by adding 1.
    return Config.supportMultipleCommunities() ? pageEnum : pageEnum - 1;
  }
  public static int getPageEnumeration(int pageIndex) { return Config.supportMultipleCommunities() ? pageIndex : pageIndex + 1;}

  @Override
  public BasePageFragment getItem(int position) {
    return pages.get(position);
  }

  @Override
  public int getCount() {
    return pages.size();
  }
}
