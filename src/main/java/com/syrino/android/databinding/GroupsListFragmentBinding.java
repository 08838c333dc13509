/*
 * Binds the groups_list_fragment layout's CustomTextView, SwipeRefreshWithOverscroll and
 * MNRecyclerView to typed fields. inflate creates the layout and calls bind. bind looks the views
 * up in that order, throws naming the first missing ID, and otherwise returns a binding around the
 * RelativeLayout root.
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
import com.syrino.android.views.ui.CustomTextView;
import com.syrino.android.views.ui.MNRecyclerView;
import com.syrino.android.views.ui.SwipeRefreshWithOverscroll;

public final class GroupsListFragmentBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final CustomTextView emptyTextview;

  @NonNull
  public final SwipeRefreshWithOverscroll pullRefreshLayout;

  @NonNull
  public final MNRecyclerView recyclerview;

  private GroupsListFragmentBinding(@NonNull RelativeLayout rootView,
      @NonNull CustomTextView emptyTextview,
      @NonNull SwipeRefreshWithOverscroll pullRefreshLayout,
      @NonNull MNRecyclerView recyclerview) {
    this.rootView = rootView;
    this.emptyTextview = emptyTextview;
    this.pullRefreshLayout = pullRefreshLayout;
    this.recyclerview = recyclerview;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GroupsListFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GroupsListFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent, when given, only supplies layout parameters; the root is attached manually below if
    // attachToParent is true.
    View root = inflater.inflate(R.layout.groups_list_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GroupsListFragmentBinding bind(@NonNull View rootView) {
    // Any missing view breaks out so its resource name can be reported.
    int id;
    missingId: {
      // Order decides the error: with recyclerview and empty_textview both missing, the message
      // names empty_textview because it is searched first.
      id = R.id.empty_textview;
      CustomTextView emptyTextview = (CustomTextView) rootView.findViewById(id);
      if (emptyTextview == null) {
        break missingId;
      }

      id = R.id.pull_refresh_layout;
      // findViewById searches the whole tree, so recyclerview may sit inside this container or
      // beside it; bind does not check how the views are nested.
      SwipeRefreshWithOverscroll pullRefreshLayout = (SwipeRefreshWithOverscroll) rootView.findViewById(id);
      if (pullRefreshLayout == null) {
        break missingId;
      }

      id = R.id.recyclerview;
      MNRecyclerView recyclerview = (MNRecyclerView) rootView.findViewById(id);
      if (recyclerview == null) {
        break missingId;
      }

      // Only reached when all three lookups found a view; the root cast then requires a
      // RelativeLayout.
      return new GroupsListFragmentBinding((RelativeLayout) rootView, emptyTextview,
          pullRefreshLayout, recyclerview);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
