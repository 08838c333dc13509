/*
 * Holds typed references to the views of the component_recycler layout, whose root is a
 * SwipeRefreshLayout. Both inflate overloads end in bind, which finds each child by id and builds
 * the instance through the private constructor, so a binding stays tied to the one tree it was
 * built from.
 */
package com.syrino.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;

import com.syrino.android.R;
import com.syrino.android.views.ui.MNRecyclerView;

public final class ComponentRecyclerBinding implements ViewBinding {
  @NonNull
  private final SwipeRefreshLayout rootView;

  @NonNull
  public final FrameLayout emptyStateContainer;

  @NonNull
  public final MNRecyclerView recyclerView;

  @NonNull
  public final RelativeLayout swipeBody;

  /**
   * Same object as rootView, because bind passes the root for both arguments, so the two fields
   * always match.
   */
  @NonNull
  public final SwipeRefreshLayout swipeRefresh;

  private ComponentRecyclerBinding(@NonNull SwipeRefreshLayout rootView,
      @NonNull FrameLayout emptyStateContainer, @NonNull MNRecyclerView recyclerView,
      @NonNull RelativeLayout swipeBody, @NonNull SwipeRefreshLayout swipeRefresh) {
    this.rootView = rootView;
    this.emptyStateContainer = emptyStateContainer;
    this.recyclerView = recyclerView;
    this.swipeBody = swipeBody;
    this.swipeRefresh = swipeRefresh;
  }

  @Override
  @NonNull
  public SwipeRefreshLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ComponentRecyclerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ComponentRecyclerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach set to false lets the parent supply layout parameters without
    // adding the view. When attachToParent is true, parent must be non-null because addView is
    // called on it directly.
    View root = inflater.inflate(R.layout.component_recycler, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ComponentRecyclerBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is set before each search, so a break leaves it naming the view that was not found. If
    // swipe_body is absent, the first two lookups succeed and the error names swipe_body.
    missingId: {
      id = R.id.empty_state_container;
      FrameLayout emptyStateContainer = rootView.findViewById(id);
      if (emptyStateContainer == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      MNRecyclerView recyclerView = rootView.findViewById(id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.swipe_body;
      RelativeLayout swipeBody = rootView.findViewById(id);
      if (swipeBody == null) {
        break missingId;
      }

      // No lookup is needed because the root itself is the refresh layout. A root of any other
      // type fails here with ClassCastException.
      SwipeRefreshLayout swipeRefresh = (SwipeRefreshLayout) rootView;

      return new ComponentRecyclerBinding((SwipeRefreshLayout) rootView, emptyStateContainer,
          recyclerView, swipeBody, swipeRefresh);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
