/*
 * Serves a fixed list of profile tab fragments with their titles, paired by index. The count comes
 * from fragments, so titles needs an entry for every fragment position or getPageTitle fails for
 * the extra positions.
 */
package com.syrino.android.views.adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.syrino.android.views.fragments.MBFragment;

import java.util.List;

public class ProfileTabsAdapter extends FragmentStatePagerAdapter
{
  private List<String> titles;
  private List<MBFragment> fragments;

  public ProfileTabsAdapter(FragmentManager fm, List<String> titles, List<MBFragment> fragments)
  {
    super(fm);
    this.titles = titles;
    this.fragments = fragments;
  }

  @Override
  public Fragment getItem(int position)
  {
    return fragments.get(position);
  }

  @Override
  public int getCount()
  {
    return fragments.size();
  }

  @Override
  public String getPageTitle(int position)
  {
    return titles.get(position);
  }
}
