/*
 * Collects the views of the search_location_fragment layout into typed fields, with the top bar
 * subtree exposed as a nested ComponentTitleBinding. inflate builds the tree and calls bind. bind
 * checks six ids in order, binds the included top bar through its own bind, and then calls the
 * private constructor. A missing view stops bind with a NullPointerException naming the first
 * missing id, and the root must be a RelativeLayout because of the final cast.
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
import com.syrino.android.views.ui.CustomTextView;

public final class SearchLocationFragmentBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final View dividerView;

  @NonNull
  public final CustomEditText locationEdit;

  @NonNull
  public final ListView locationList;

  @NonNull
  public final CustomTextView noResultText;

  @NonNull
  public final ImageView searchIcon;

  /**
   * Not a view but a binding over the top_bar_layout subtree, built by ComponentTitleBinding.bind
   * inside this class's bind.
   */
  @NonNull
  public final ComponentTitleBinding topBarLayout;

  private SearchLocationFragmentBinding(@NonNull RelativeLayout rootView,
      @NonNull View dividerView, @NonNull CustomEditText locationEdit,
      @NonNull ListView locationList, @NonNull CustomTextView noResultText,
      @NonNull ImageView searchIcon, @NonNull ComponentTitleBinding topBarLayout) {
    this.rootView = rootView;
    this.dividerView = dividerView;
    this.locationEdit = locationEdit;
    this.locationList = locationList;
    this.noResultText = noResultText;
    this.searchIcon = searchIcon;
    this.topBarLayout = topBarLayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SearchLocationFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SearchLocationFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false keeps root as the new view; parent, if given, only supplies the
    // layout parameters until addView below.
    View root = inflater.inflate(R.layout.search_location_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SearchLocationFragmentBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    // The lookups run in field order, and the first null found ends the block with id left at that
    // view's id.
    missingId: {
      id = R.id.divider_view;
      View dividerView = rootView.findViewById(id);
      if (dividerView == null) {
        break missingId;
      }

      id = R.id.location_edit;
      CustomEditText locationEdit = rootView.findViewById(id);
      if (locationEdit == null) {
        break missingId;
      }

      id = R.id.location_list;
      ListView locationList = rootView.findViewById(id);
      if (locationList == null) {
        break missingId;
      }

      id = R.id.no_result_text;
      CustomTextView noResultText = rootView.findViewById(id);
      if (noResultText == null) {
        break missingId;
      }

      id = R.id.search_icon;
      ImageView searchIcon = rootView.findViewById(id);
      if (searchIcon == null) {
        break missingId;
      }

      id = R.id.top_bar_layout;
      View topBarLayout = rootView.findViewById(id);
      if (topBarLayout == null) {
        break missingId;
      }
      // The nested bind runs only after its root view was found non-null. It is the last step
      // before construction, so any exception it raises comes after all five earlier checks
      // passed.
      ComponentTitleBinding binding_topBarLayout = ComponentTitleBinding.bind(topBarLayout);

      // All six lookups passed here. The nested binding is stored in place of the raw
      // top_bar_layout view.
      return new SearchLocationFragmentBinding((RelativeLayout) rootView, dividerView, locationEdit,
          locationList, noResultText, searchIcon, binding_topBarLayout);
    }
    // For example, if no_result_text is absent, divider_view, location_edit and location_list pass
    // first, and the message names no_result_text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
