/*
 * Holds typed references to the bottom bar, list, separator and two text views of the
 * creator_category_fragment layout, rooted at a LinearLayout. inflate builds the tree and calls
 * bind. bind resolves every child by ID in a fixed order and builds the binding only when all five
 * exist; otherwise it throws, naming the first one missing. The fields are final, so a binding
 * stays tied to the single tree it was built from.
 */
package com.syrino.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.syrino.android.R;
import com.syrino.android.views.ui.BottomBarView;
import com.syrino.android.views.ui.CustomTextView;
import com.syrino.android.views.ui.MNRecyclerView;

public final class CreatorCategoryFragmentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final BottomBarView bottomBar;

  @NonNull
  public final MNRecyclerView recyclerView;

  @NonNull
  public final View separator;

  @NonNull
  public final CustomTextView subtitleTextview;

  @NonNull
  public final CustomTextView titleTextview;

  private CreatorCategoryFragmentBinding(@NonNull LinearLayout rootView,
      @NonNull BottomBarView bottomBar, @NonNull MNRecyclerView recyclerView,
      @NonNull View separator, @NonNull CustomTextView subtitleTextview,
      @NonNull CustomTextView titleTextview) {
    this.rootView = rootView;
    this.bottomBar = bottomBar;
    this.recyclerView = recyclerView;
    this.separator = separator;
    this.subtitleTextview = subtitleTextview;
    this.titleTextview = titleTextview;
  }

  @NonNull
  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CreatorCategoryFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // The detached case: no parent and nothing attached, so the caller must add getRoot() to a
    // container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CreatorCategoryFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Giving the parent with attach set to false lets the inflater derive layout params for the
    // root from that container without adding it. Adding is done only by the explicit addView
    // below.
    View root = inflater.inflate(R.layout.creator_category_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CreatorCategoryFragmentBinding bind(@NonNull View rootView) {
    // Breaks out on the first missing view so its ID can be reported.
    int id;
    missingId: {
      id = R.id.bottom_bar;
      BottomBarView bottomBar = rootView.findViewById(id);
      if (bottomBar == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      MNRecyclerView recyclerView = rootView.findViewById(id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.separator;
      View separator = rootView.findViewById(id);
      if (separator == null) {
        break missingId;
      }

      // These two IDs come from the com.syrino.melissaradke R class, not
      // com.syrino.android.R; the lookup only succeeds if the layout uses those same ID
      // values.
      id = com.syrino.melissaradke.R.id.subtitle_textview;
      CustomTextView subtitleTextview = rootView.findViewById(id);
      if (subtitleTextview == null) {
        break missingId;
      }

      id = com.syrino.melissaradke.R.id.title_textview;
      CustomTextView titleTextview = rootView.findViewById(id);
      if (titleTextview == null) {
        break missingId;
      }

      // Reached only when all five lookups returned views. The root must be a LinearLayout,
      // otherwise the cast throws ClassCastException.
      return new CreatorCategoryFragmentBinding((LinearLayout) rootView, bottomBar, recyclerView,
          separator, subtitleTextview, titleTextview);
    }
    // id still holds the last ID tried, which is the missing one. For example, if the separator
    // lookup fails, the message names separator even when both text views are also absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
