/*
 * Binds the groups_fragment layout's TabLayout, ViewPager and included title bar to typed fields.
 * inflate creates the layout and calls bind. bind looks up the three views in order and wraps the
 * title bar in its own nested binding. It then either returns the finished binding or throws
 * naming the first ID it could not find.
 */
package com.syrino.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.syrino.android.R;

public final class GroupsFragmentBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TabLayout tabLayout;

  /**
   * Holds a nested binding for the included title layout, so that layout's children are reached
   * through this field rather than directly.
   */
  @NonNull
  public final ComponentTitleBinding topBarLayout;

  @NonNull
  public final ViewPager viewpager;

  private GroupsFragmentBinding(@NonNull RelativeLayout rootView, @NonNull TabLayout tabLayout,
      @NonNull ComponentTitleBinding topBarLayout, @NonNull ViewPager viewpager) {
    this.rootView = rootView;
    this.tabLayout = tabLayout;
    this.topBarLayout = topBarLayout;
    this.viewpager = viewpager;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GroupsFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GroupsFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.groups_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GroupsFragmentBinding bind(@NonNull View rootView) {
    // Any missing view breaks out so its resource name can be reported.
    int id;
    missingId: {
      // Read from a second R class; the view under that ID must exist in this layout and be a
      // TabLayout.
      id = com.syrino.melissaradke.R.id.tab_layout;
      TabLayout tabLayout = (TabLayout) rootView.findViewById(id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.top_bar_layout;
      View topBarLayout = rootView.findViewById(id);
      if (topBarLayout == null) {
        break missingId;
      }
      // The raw included view is not stored; only its binding is kept.
      ComponentTitleBinding binding_topBarLayout = ComponentTitleBinding.bind(topBarLayout);

      // Checked last, so it is only searched once the tab layout and title bar have both been
      // found.
      id = R.id.viewpager;
      ViewPager viewpager = (ViewPager) rootView.findViewById(id);
      if (viewpager == null) {
        break missingId;
      }

      return new GroupsFragmentBinding((RelativeLayout) rootView, tabLayout, binding_topBarLayout,
          viewpager);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
