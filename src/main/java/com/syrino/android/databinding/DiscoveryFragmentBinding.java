/*
 * Binds discovery_fragment, whose RelativeLayout root holds an AnimatedRecyclerView, a
 * CustomTextView and a nested view that is bound in turn with ComponentTitleBinding.bind. inflate
 * builds the tree and calls bind. bind resolves the three IDs in order and throws for the first
 * one that is missing, so a returned instance has all three fields set.
 */
package com.syrino.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.syrino.android.R;
import com.syrino.android.views.ui.AnimatedRecyclerView;
import com.syrino.android.views.ui.CustomTextView;

public final class DiscoveryFragmentBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AnimatedRecyclerView discoveryRecyclerView;

  @NonNull
  public final CustomTextView emptyTextview;

  /**
   * Holds the binding built from the view under top_bar_layout rather than the raw view itself.
   */
  @NonNull
  public final ComponentTitleBinding topBarLayout;

  private DiscoveryFragmentBinding(@NonNull RelativeLayout rootView,
      @NonNull AnimatedRecyclerView discoveryRecyclerView,
      @NonNull CustomTextView emptyTextview, @NonNull ComponentTitleBinding topBarLayout) {
    this.rootView = rootView;
    this.discoveryRecyclerView = discoveryRecyclerView;
    this.emptyTextview = emptyTextview;
    this.topBarLayout = topBarLayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DiscoveryFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DiscoveryFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the layout root reaches bind. Attaching by hand requires a non-null
    // parent when attachToParent is true.
    View root = inflater.inflate(R.layout.discovery_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DiscoveryFragmentBinding bind(@NonNull View rootView) {
    // id names the lookup in progress, so the throw after the labeled block reports the view that
    // failed.
    int id;
    missingId: {
      id = R.id.discovery_recycler_view;
      AnimatedRecyclerView discoveryRecyclerView = rootView.findViewById(id);
      if (discoveryRecyclerView == null) {
        break missingId;
      }

      id = R.id.empty_textview;
      CustomTextView emptyTextview = rootView.findViewById(id);
      if (emptyTextview == null) {
        break missingId;
      }

      id = R.id.top_bar_layout;
      View topBarLayout = rootView.findViewById(id);
      // The null check runs before ComponentTitleBinding.bind, so a missing top_bar_layout view is
      // reported with this method's message instead of being passed on.
      if (topBarLayout == null) {
        break missingId;
      }
      // Any exception from the nested bind propagates unchanged out of this method, so no fragment
      // binding is created when the nested layout does not satisfy it.
      ComponentTitleBinding binding_topBarLayout = ComponentTitleBinding.bind(topBarLayout);

      // The cast requires the root of discovery_fragment to be a RelativeLayout; any other root
      // type raises ClassCastException.
      return new DiscoveryFragmentBinding((RelativeLayout) rootView, discoveryRecyclerView,
          emptyTextview, binding_topBarLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
