/*
 * Collects the views of the search_community_fragment layout into typed, non-null fields. inflate
 * builds the tree from that layout and hands it to bind, which looks up seven child ids in a fixed
 * order and only then calls the private constructor. An instance therefore exists only when all
 * seven views were found. The root must be a RelativeLayout because bind casts it, and a missing
 * view makes bind throw a NullPointerException naming the first id that failed.
 */
package com.syrino.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.syrino.android.R;
import com.syrino.android.views.ui.BottomBarView;
import com.syrino.android.views.ui.CustomEditText;
import com.syrino.android.views.ui.CustomTextView;

public final class SearchCommunityFragmentBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final BottomBarView bottomBar;

  @NonNull
  public final ImageView clearSearchButton;

  @NonNull
  public final ImageView closeResultsButton;

  @NonNull
  public final CustomEditText communityEdittext;

  @NonNull
  public final ListView communityListview;

  @NonNull
  public final LinearLayout searchBarLayout;

  @NonNull
  public final CustomTextView searchHintTextview;

  /**
   * Private, so each instance comes from bind with every argument already null-checked.
   */
  private SearchCommunityFragmentBinding(@NonNull RelativeLayout rootView,
      @NonNull BottomBarView bottomBar, @NonNull ImageView clearSearchButton,
      @NonNull ImageView closeResultsButton, @NonNull CustomEditText communityEdittext,
      @NonNull ListView communityListview, @NonNull LinearLayout searchBarLayout,
      @NonNull CustomTextView searchHintTextview) {
    this.rootView = rootView;
    this.bottomBar = bottomBar;
    this.clearSearchButton = clearSearchButton;
    this.closeResultsButton = closeResultsButton;
    this.communityEdittext = communityEdittext;
    this.communityListview = communityListview;
    this.searchBarLayout = searchBarLayout;
    this.searchHintTextview = searchHintTextview;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SearchCommunityFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SearchCommunityFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false is passed so the inflater returns the new view rather than parent; attaching, when
    // asked for, is done separately on the next lines.
    View root = inflater.inflate(R.layout.search_community_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SearchCommunityFragmentBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    // Every check that fails leaves the block through its break, so only a full pass reaches the
    // constructor call.
    missingId: {
      id = R.id.bottom_bar;
      BottomBarView bottomBar = rootView.findViewById(id);
      if (bottomBar == null) {
        break missingId;
      }

      id = R.id.clear_search_button;
      ImageView clearSearchButton = rootView.findViewById(id);
      if (clearSearchButton == null) {
        break missingId;
      }

      id = R.id.close_results_button;
      ImageView closeResultsButton = rootView.findViewById(id);
      if (closeResultsButton == null) {
        break missingId;
      }

      id = R.id.community_edittext;
      CustomEditText communityEdittext = rootView.findViewById(id);
      if (communityEdittext == null) {
        break missingId;
      }

      id = R.id.community_listview;
      // If a view with this id is not a ListView, the assignment throws ClassCastException instead
      // of reaching the missing-view path.
      ListView communityListview = rootView.findViewById(id);
      if (communityListview == null) {
        break missingId;
      }

      id = R.id.search_bar_layout;
      LinearLayout searchBarLayout = rootView.findViewById(id);
      if (searchBarLayout == null) {
        break missingId;
      }

      id = R.id.search_hint_textview;
      CustomTextView searchHintTextview = rootView.findViewById(id);
      if (searchHintTextview == null) {
        break missingId;
      }

      // The root cast here needs a RelativeLayout root; any other root type throws
      // ClassCastException after all seven lookups have passed.
      return new SearchCommunityFragmentBinding((RelativeLayout) rootView, bottomBar,
          clearSearchButton, closeResultsButton, communityEdittext, communityListview,
          searchBarLayout, searchHintTextview);
    }
    // For example, if bottom_bar is absent, the very first check breaks out, id is still
    // R.id.bottom_bar, and the message names that id even if later views are missing too.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
