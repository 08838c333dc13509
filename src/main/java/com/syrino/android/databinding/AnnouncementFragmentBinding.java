/*
 * Binds the announcement_fragment layout: a RelativeLayout root holding an MNRecyclerView and an
 * included title component wrapped as a ComponentTitleBinding. Both inflate methods feed bind,
 * which looks up the two views and throws naming the first missing id; otherwise it returns the
 * filled holder.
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
import com.syrino.android.views.ui.MNRecyclerView;

public final class AnnouncementFragmentBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final MNRecyclerView recyclerview;

  @NonNull
  public final ComponentTitleBinding topBarLayout;

  private AnnouncementFragmentBinding(@NonNull RelativeLayout rootView,
      @NonNull MNRecyclerView recyclerview, @NonNull ComponentTitleBinding topBarLayout) {
    this.rootView = rootView;
    this.recyclerview = recyclerview;
    this.topBarLayout = topBarLayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AnnouncementFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflated root carries no container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AnnouncementFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent true requires a non-null parent, since attachment is done by addView after
    // inflating.
    View root = inflater.inflate(R.layout.announcement_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AnnouncementFragmentBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    missingId: {
      // recyclerview is checked before top_bar_layout, so if both are absent the error names
      // recyclerview.
      id = R.id.recyclerview;
      MNRecyclerView recyclerview = rootView.findViewById(id);
      if (recyclerview == null) {
        break missingId;
      }

      id = R.id.top_bar_layout;
      View topBarLayout = rootView.findViewById(id);
      if (topBarLayout == null) {
        break missingId;
      }
      ComponentTitleBinding binding_topBarLayout = ComponentTitleBinding.bind(topBarLayout);

      // The cast requires the root view to be a RelativeLayout, or ClassCastException is thrown.
      return new AnnouncementFragmentBinding((RelativeLayout) rootView, recyclerview,
          binding_topBarLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
