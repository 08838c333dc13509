/*
 * Binds the list_fragment layout: a LinearLayout with a title bar, a divider, a TabLayout and a
 * ViewPager. bind resolves the four children by ID in order, wraps the title bar view in a nested
 * ComponentTitleBinding, and throws naming the first missing ID. inflate only creates the layout
 * and delegates to bind.
 */
package com.syrino.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.syrino.android.R;

public final class ListFragmentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final View divider;

  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final ViewPager tabPager;

  /**
   * Nested binding for the included title bar; its views are its fields, and its root comes from
   * getRoot().
   */
  @NonNull
  public final ComponentTitleBinding titleLayout;

  private ListFragmentBinding(@NonNull LinearLayout rootView, @NonNull View divider,
      @NonNull TabLayout tabLayout, @NonNull ViewPager tabPager,
      @NonNull ComponentTitleBinding titleLayout) {
    this.rootView = rootView;
    this.divider = divider;
    this.tabLayout = tabLayout;
    this.tabPager = tabPager;
    this.titleLayout = titleLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached and attached below only on request; attachToParent true needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.list_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListFragmentBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.divider;
      View divider = rootView.findViewById(id);
      if (divider == null) {
        break missingId;
      }

      // These IDs come from the com.syrino.melissaradke R class while divider uses
      // com.syrino.android.R; both must match the IDs in the layout.
      id = com.syrino.melissaradke.R.id.tab_layout;
      TabLayout tabLayout = rootView.findViewById(id);
      if (tabLayout == null) {
        break missingId;
      }

      id = com.syrino.melissaradke.R.id.tab_pager;
      ViewPager tabPager = rootView.findViewById(id);
      if (tabPager == null) {
        break missingId;
      }

      id = com.syrino.melissaradke.R.id.title_layout;
      View titleLayout = rootView.findViewById(id);
      if (titleLayout == null) {
        break missingId;
      }
      // Built only after the title view was found and as the last step, so any other missing ID is
      // reported before this call runs.
      ComponentTitleBinding binding_titleLayout = ComponentTitleBinding.bind(titleLayout);

      // The root is cast to LinearLayout; another root type throws ClassCastException.
      return new ListFragmentBinding((LinearLayout) rootView, divider, tabLayout, tabPager,
          binding_titleLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
