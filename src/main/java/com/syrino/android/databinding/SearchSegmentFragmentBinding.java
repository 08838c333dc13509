/*
 * Collects the views of the search_segment_fragment layout into typed fields, with its top bar
 * subtree held as a nested ComponentTitleBinding. inflate builds the view tree and passes it to
 * bind. bind checks five ids in order, binds the top bar through its own bind, and then calls the
 * private constructor. If any id is missing, bind throws a NullPointerException naming the first
 * one, and a root that is not a RelativeLayout fails the final cast.
 */
package com.syrino.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.syrino.android.R;
import com.syrino.android.views.ui.CustomEditText;

public final class SearchSegmentFragmentBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final View dividerView;

  @NonNull
  public final ImageView searchIcon;

  @NonNull
  public final CustomEditText segmentEdit;

  @NonNull
  public final ListView segmentList;

  /**
   * A binding over the top_bar_layout subtree rather than the view itself; bind builds it with
   * ComponentTitleBinding.bind.
   */
  @NonNull
  public final ComponentTitleBinding topBarLayout;

  private SearchSegmentFragmentBinding(@NonNull RelativeLayout rootView,
      @NonNull View dividerView, @NonNull ImageView searchIcon,
      @NonNull CustomEditText segmentEdit, @NonNull ListView segmentList,
      @NonNull ComponentTitleBinding topBarLayout) {
    this.rootView = rootView;
    this.dividerView = dividerView;
    this.searchIcon = searchIcon;
    this.segmentEdit = segmentEdit;
    this.segmentList = segmentList;
    this.topBarLayout = topBarLayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SearchSegmentFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SearchSegmentFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach so it returns the inflated view, which bind needs as its
    // root; attaching happens on the next lines only when requested.
    View root = inflater.inflate(R.layout.search_segment_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SearchSegmentFragmentBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.divider_view;
      View dividerView = rootView.findViewById(id);
      if (dividerView == null) {
        break missingId;
      }

      id = R.id.search_icon;
      ImageView searchIcon = rootView.findViewById(id);
      if (searchIcon == null) {
        break missingId;
      }

      id = R.id.segment_edit;
      CustomEditText segmentEdit = rootView.findViewById(id);
      if (segmentEdit == null) {
        break missingId;
      }

      id = R.id.segment_list;
      ListView segmentList = rootView.findViewById(id);
      if (segmentList == null) {
        break missingId;
      }

      id = R.id.top_bar_layout;
      View topBarLayout = rootView.findViewById(id);
      if (topBarLayout == null) {
        break missingId;
      }
      // Called only after the included view was found non-null, and just before construction.
      ComponentTitleBinding binding_topBarLayout = ComponentTitleBinding.bind(topBarLayout);

      return new SearchSegmentFragmentBinding((RelativeLayout) rootView, dividerView, searchIcon,
          segmentEdit, segmentList, binding_topBarLayout);
    }
    // For example, if segment_list is absent, the three earlier checks pass, the break fires at
    // segment_list, and top_bar_layout is never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
