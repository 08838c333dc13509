/*
 * Binds a fragment container layout whose CoordinatorLayout root holds a pinned header and footer,
 * a NestedScrollView, a scrolling body, a scroll_fix_layout and a Space named bottom_scroll_limit.
 * bind looks up six children in order and throws a NullPointerException naming the first missing
 * one. The root itself is exposed twice, as getRoot() and as containerLayout. Everything is
 * resolved once, so later code works with fixed references to one view tree.
 */
package com.syrino.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Space;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;

import com.syrino.android.R;

public final class ContainerDynamicFragmentBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final Space bottomScrollLimit;

  /**
   * Same object as rootView: bind takes it from the root cast rather than from a child lookup.
   */
  @NonNull
  public final CoordinatorLayout containerLayout;

  @NonNull
  public final LinearLayout pinnedFooter;

  @NonNull
  public final LinearLayout pinnedHeader;

  @NonNull
  public final NestedScrollView scrollContainer;

  @NonNull
  public final LinearLayout scrollFixLayout;

  @NonNull
  public final LinearLayout scrollingBody;

  /**
   * Parameters follow the field order, which is alphabetical, and bind passes its values in the
   * same order.
   */
  private ContainerDynamicFragmentBinding(@NonNull CoordinatorLayout rootView,
      @NonNull Space bottomScrollLimit, @NonNull CoordinatorLayout containerLayout,
      @NonNull LinearLayout pinnedFooter, @NonNull LinearLayout pinnedHeader,
      @NonNull NestedScrollView scrollContainer, @NonNull LinearLayout scrollFixLayout,
      @NonNull LinearLayout scrollingBody) {
    this.rootView = rootView;
    this.bottomScrollLimit = bottomScrollLimit;
    this.containerLayout = containerLayout;
    this.pinnedFooter = pinnedFooter;
    this.pinnedHeader = pinnedHeader;
    this.scrollContainer = scrollContainer;
    this.scrollFixLayout = scrollFixLayout;
    this.scrollingBody = scrollingBody;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContainerDynamicFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContainerDynamicFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching lets the parent contribute layout params; attaching happens
    // below.
    View root = inflater.inflate(R.layout.container_dynamic_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContainerDynamicFragmentBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      Space bottomScrollLimit = rootView.findViewById(R.id.bottom_scroll_limit);
      if (bottomScrollLimit == null) {
        id = R.id.bottom_scroll_limit;
        break missingId;
      }
      // containerLayout needs no lookup: the root is cast directly. The cast throws
      // ClassCastException if the top element is not a CoordinatorLayout, before any of the
      // remaining children are checked.
      CoordinatorLayout containerLayout = (CoordinatorLayout) rootView;
      // pinned_footer is checked before pinned_header, so if both are absent the error names
      // pinned_footer.
      LinearLayout pinnedFooter = rootView.findViewById(R.id.pinned_footer);
      if (pinnedFooter == null) {
        id = R.id.pinned_footer;
        break missingId;
      }
      LinearLayout pinnedHeader = rootView.findViewById(R.id.pinned_header);
      if (pinnedHeader == null) {
        id = R.id.pinned_header;
        break missingId;
      }
      // Views nested inside scroll_container are still found, since findViewById searches the
      // whole subtree of rootView.
      NestedScrollView scrollContainer = rootView.findViewById(R.id.scroll_container);
      if (scrollContainer == null) {
        id = R.id.scroll_container;
        break missingId;
      }
      LinearLayout scrollFixLayout = rootView.findViewById(R.id.scroll_fix_layout);
      if (scrollFixLayout == null) {
        id = R.id.scroll_fix_layout;
        break missingId;
      }
      LinearLayout scrollingBody = rootView.findViewById(R.id.scrolling_body);
      if (scrollingBody == null) {
        id = R.id.scrolling_body;
        break missingId;
      }
      // The root is cast a second time here; it is the same instance already held in
      // containerLayout.
      return new ContainerDynamicFragmentBinding((CoordinatorLayout) rootView, bottomScrollLimit,
          containerLayout, pinnedFooter, pinnedHeader, scrollContainer, scrollFixLayout,
          scrollingBody);
    }
    // For example, with only scrolling_body absent, five lookups succeed and the message ends in
    // id/scrolling_body.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
