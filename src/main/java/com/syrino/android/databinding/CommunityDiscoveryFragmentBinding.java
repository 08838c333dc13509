/*
 * Gives the community_discovery_fragment layout's views typed fields on one object. The layout
 * includes a nested section that gets a binding object of its own. The inflate overloads build the
 * tree and hand the root to bind. bind resolves each id beneath it in the written order and wraps
 * the featured section with DiscoveryAllItemBinding.bind as soon as its root is found. The first
 * missing id stops bind with an exception naming it. A returned object therefore holds non-null
 * references to every child it exposes.
 */
package com.syrino.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.syrino.android.R;
import com.syrino.android.views.ui.BottomBarView;
import com.syrino.android.views.ui.SnappyRecyclerView;

/**
 * getRoot exposes the root as a RelativeLayout, the class bind casts it to.
 */
public final class CommunityDiscoveryFragmentBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final BottomBarView bottomBar;

  @NonNull
  public final ScrollView contentScrollview;

  /**
   * Holds a binding object, not a view, so the featured section's inner views are reached through
   * that object's fields.
   */
  @NonNull
  public final DiscoveryAllItemBinding featuredCommunitiesLayout;

  @NonNull
  public final SnappyRecyclerView horizontalRecyclerview;

  @NonNull
  public final LinearLayout pageIndicatorLayout;

  @NonNull
  public final ImageView searchImageview;

  @NonNull
  public final LinearLayout topSearchLayout;

  /**
   * Private, so instances are made only by bind after its lookups pass.
   */
  private CommunityDiscoveryFragmentBinding(@NonNull RelativeLayout rootView,
      @NonNull BottomBarView bottomBar, @NonNull ScrollView contentScrollview,
      @NonNull DiscoveryAllItemBinding featuredCommunitiesLayout,
      @NonNull SnappyRecyclerView horizontalRecyclerview,
      @NonNull LinearLayout pageIndicatorLayout, @NonNull ImageView searchImageview,
      @NonNull LinearLayout topSearchLayout) {
    this.rootView = rootView;
    this.bottomBar = bottomBar;
    this.contentScrollview = contentScrollview;
    this.featuredCommunitiesLayout = featuredCommunitiesLayout;
    this.horizontalRecyclerview = horizontalRecyclerview;
    this.pageIndicatorLayout = pageIndicatorLayout;
    this.searchImageview = searchImageview;
    this.topSearchLayout = topSearchLayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CommunityDiscoveryFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CommunityDiscoveryFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent true with a null parent makes addView throw a NullPointerException. Passing
    // the parent here only lets the inflater fit the layout params to it.
    View root = inflater.inflate(R.layout.community_discovery_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CommunityDiscoveryFragmentBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be named in the exception.
    int id;
    missingId: {
      id = R.id.bottom_bar;
      BottomBarView bottomBar = rootView.findViewById(id);
      if (bottomBar == null) {
        break missingId;
      }

      id = R.id.content_scrollview;
      ScrollView contentScrollview = rootView.findViewById(id);
      if (contentScrollview == null) {
        break missingId;
      }

      id = R.id.featured_communities_layout;
      View featuredCommunitiesLayout = rootView.findViewById(id);
      if (featuredCommunitiesLayout == null) {
        break missingId;
      }
      // The featured section's root is passed to its own binding class before
      // horizontal_recyclerview is looked up, so anything that binding rejects surfaces before the
      // remaining ids here are checked.
      DiscoveryAllItemBinding binding_featuredCommunitiesLayout = DiscoveryAllItemBinding.bind(featuredCommunitiesLayout);

      id = R.id.horizontal_recyclerview;
      // The found view is cast to SnappyRecyclerView, and any other class under this id throws
      // ClassCastException.
      SnappyRecyclerView horizontalRecyclerview = rootView.findViewById(id);
      if (horizontalRecyclerview == null) {
        break missingId;
      }

      id = R.id.page_indicator_layout;
      LinearLayout pageIndicatorLayout = rootView.findViewById(id);
      if (pageIndicatorLayout == null) {
        break missingId;
      }

      id = R.id.search_imageview;
      ImageView searchImageview = rootView.findViewById(id);
      if (searchImageview == null) {
        break missingId;
      }

      id = R.id.top_search_layout;
      LinearLayout topSearchLayout = rootView.findViewById(id);
      if (topSearchLayout == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a RelativeLayout. This check comes after
      // every id lookup has passed.
      return new CommunityDiscoveryFragmentBinding((RelativeLayout) rootView, bottomBar,
          contentScrollview, binding_featuredCommunitiesLayout, horizontalRecyclerview,
          pageIndicatorLayout, searchImageview, topSearchLayout);
    }
    // Reached only by a break. If search_imageview is the first id missing, id holds
    // R.id.search_imageview, and top_search_layout is never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
