/*
 * Binds the search_all_fragment layout, exposing eight child views of a RelativeLayout root. These
 * are a back button and its icon, a clear-search button, a no-result text view, the search edit
 * field, a results list, a spinner and a top bar layout. Inflate builds the tree and passes the
 * root to bind, which looks up each child by ID in field order and casts it to its declared type.
 * Any missing child stops the lookups and makes bind throw a NullPointerException naming that
 * child's ID. Only when every child is found does bind construct the instance.
 */
package com.syrino.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.syrino.android.R;
import com.syrino.android.views.ui.CustomEditText;
import com.syrino.android.views.ui.CustomTextView;
import com.syrino.android.views.ui.MNRecyclerView;
import com.syrino.android.views.ui.SpinnerView;

public final class SearchAllFragmentBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Found by its own ID, separately from backButtonIcon, and both are required.
   */
  @NonNull
  public final FrameLayout backButton;

  @NonNull
  public final ImageView backButtonIcon;

  @NonNull
  public final ImageView clearSearchButton;

  @NonNull
  public final CustomTextView noResultTextview;

  @NonNull
  public final CustomEditText searchEdittext;

  @NonNull
  public final MNRecyclerView searchRecyclerview;

  @NonNull
  public final SpinnerView spinner;

  @NonNull
  public final LinearLayout topBarLayout;

  private SearchAllFragmentBinding(@NonNull RelativeLayout rootView,
      @NonNull FrameLayout backButton, @NonNull ImageView backButtonIcon,
      @NonNull ImageView clearSearchButton, @NonNull CustomTextView noResultTextview,
      @NonNull CustomEditText searchEdittext, @NonNull MNRecyclerView searchRecyclerview,
      @NonNull SpinnerView spinner, @NonNull LinearLayout topBarLayout) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.backButtonIcon = backButtonIcon;
    this.clearSearchButton = clearSearchButton;
    this.noResultTextview = noResultTextview;
    this.searchEdittext = searchEdittext;
    this.searchRecyclerview = searchRecyclerview;
    this.spinner = spinner;
    this.topBarLayout = topBarLayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SearchAllFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SearchAllFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates against parent for layout parameters but never attaches to it here. Attaching
    // happens only through addView when attachToParent is true.
    View root = inflater.inflate(R.layout.search_all_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SearchAllFragmentBinding bind(@NonNull View rootView) {
    int id;
    // id tracks the lookup in progress. For example, if the layout lacked spinner, the first six
    // lookups succeed, id is left at R.id.spinner, and the break skips the return.
    missingId: {
      id = R.id.back_button;
      // findViewById searches the root and its descendants. The cast throws ClassCastException if
      // the view with this ID is not a FrameLayout.
      FrameLayout backButton = (FrameLayout) rootView.findViewById(id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.back_button_icon;
      ImageView backButtonIcon = (ImageView) rootView.findViewById(id);
      if (backButtonIcon == null) {
        break missingId;
      }

      id = R.id.clear_search_button;
      ImageView clearSearchButton = (ImageView) rootView.findViewById(id);
      if (clearSearchButton == null) {
        break missingId;
      }

      id = R.id.no_result_textview;
      CustomTextView noResultTextview = (CustomTextView) rootView.findViewById(id);
      if (noResultTextview == null) {
        break missingId;
      }

      id = R.id.search_edittext;
      CustomEditText searchEdittext = (CustomEditText) rootView.findViewById(id);
      if (searchEdittext == null) {
        break missingId;
      }

      id = R.id.search_recyclerview;
      MNRecyclerView searchRecyclerview = (MNRecyclerView) rootView.findViewById(id);
      if (searchRecyclerview == null) {
        break missingId;
      }

      id = R.id.spinner;
      SpinnerView spinner = (SpinnerView) rootView.findViewById(id);
      if (spinner == null) {
        break missingId;
      }

      id = R.id.top_bar_layout;
      LinearLayout topBarLayout = (LinearLayout) rootView.findViewById(id);
      if (topBarLayout == null) {
        break missingId;
      }

      // Reached only after all eight null checks pass, so every field of the new instance is
      // non-null, as annotated.
      return new SearchAllFragmentBinding((RelativeLayout) rootView, backButton, backButtonIcon,
          clearSearchButton, noResultTextview, searchEdittext, searchRecyclerview, spinner,
          topBarLayout);
    }
    // Turns the remembered ID into its full resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
