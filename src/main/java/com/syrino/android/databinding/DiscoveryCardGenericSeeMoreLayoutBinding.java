/*
 * Wraps discovery_card_generic_see_more_layout, whose only required child is the more_layout
 * subtree. That subtree is exposed as its own MoreLayoutBinding rather than as a plain view. bind
 * finds the subtree and delegates to MoreLayoutBinding.bind for the views inside it.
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

public final class DiscoveryCardGenericSeeMoreLayoutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final MoreLayoutBinding moreLayout;

  private DiscoveryCardGenericSeeMoreLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull MoreLayoutBinding moreLayout) {
    this.rootView = rootView;
    this.moreLayout = moreLayout;
  }

  @NonNull
  @Override
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DiscoveryCardGenericSeeMoreLayoutBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DiscoveryCardGenericSeeMoreLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.discovery_card_generic_see_more_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DiscoveryCardGenericSeeMoreLayoutBinding bind(@NonNull View rootView) {
    // Only more_layout is checked here. Any checks on the views inside it are left to
    // MoreLayoutBinding.bind.
    int id;
    missingId: {
      id = R.id.more_layout;
      View moreLayout = rootView.findViewById(id);
      if (moreLayout == null) {
        break missingId;
      }
      // The nested binding is given the found subview, not this layout's root.
      MoreLayoutBinding binding_moreLayout = MoreLayoutBinding.bind(moreLayout);

      return new DiscoveryCardGenericSeeMoreLayoutBinding((RelativeLayout) rootView,
          binding_moreLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
