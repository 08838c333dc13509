/*
 * Collects the two child views of the select_community_fragment layout, the list and the top
 * search container, into typed, non-null fields. inflate builds the tree and passes it to bind.
 * bind looks up both ids in order and calls the private constructor only when both are present;
 * otherwise it throws a NullPointerException naming the first missing id. The root must be a
 * RelativeLayout, since bind casts it.
 */
package com.syrino.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.syrino.android.R;

public final class SelectCommunityFragmentBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ListView communityListview;

  @NonNull
  public final LinearLayout topSearchLayout;

  private SelectCommunityFragmentBinding(@NonNull RelativeLayout rootView,
      @NonNull ListView communityListview, @NonNull LinearLayout topSearchLayout) {
    this.rootView = rootView;
    this.communityListview = communityListview;
    this.topSearchLayout = topSearchLayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SelectCommunityFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SelectCommunityFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the returned view as the inflated root rather than parent, and parent
    // still shapes the root's layout parameters.
    View root = inflater.inflate(R.layout.select_community_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SelectCommunityFragmentBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    // A break from either check skips the return, and id keeps the id of the lookup that failed.
    missingId: {
      id = R.id.community_listview;
      ListView communityListview = rootView.findViewById(id);
      if (communityListview == null) {
        break missingId;
      }

      id = R.id.top_search_layout;
      LinearLayout topSearchLayout = rootView.findViewById(id);
      if (topSearchLayout == null) {
        break missingId;
      }

      return new SelectCommunityFragmentBinding((RelativeLayout) rootView, communityListview,
          topSearchLayout);
    }
    // For example, if community_listview is present but top_search_layout is absent, the break
    // fires at the second check and the message names top_search_layout.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
