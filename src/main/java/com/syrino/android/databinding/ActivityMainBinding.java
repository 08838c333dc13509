/*
 * Holds typed references to the views of the activity_main layout, whose root is a DrawerLayout.
 * inflate builds the view tree and passes it to bind. bind looks up each required child by id and
 * either returns a binding or throws, naming the first id it could not find.
 */
package com.syrino.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewbinding.ViewBinding;

import com.syrino.android.R;
import com.syrino.android.views.ui.CustomTextView;

/**
 * A view binding for the {@code activity_main} layout.
 *
 * <p>For each view in the layout which has an ID, this class provides a public {@code final} field
 * referencing that view.
 */
public final class ActivityMainBinding implements ViewBinding {
  /**
   * The root returned by getRoot; drawerLayout below refers to the same object.
   */
  @NonNull
  private final DrawerLayout rootView;

  @NonNull
  public final FrameLayout activityFragmentContainer;

  @NonNull
  public final CustomTextView debugView;

  @NonNull
  public final FrameLayout drawerFragmentContainer;

  @NonNull
  public final DrawerLayout drawerLayout;

  private ActivityMainBinding(@NonNull DrawerLayout rootView,
      @NonNull FrameLayout activityFragmentContainer, @NonNull CustomTextView debugView,
      @NonNull FrameLayout drawerFragmentContainer, @NonNull DrawerLayout drawerLayout) {
    this.rootView = rootView;
    this.activityFragmentContainer = activityFragmentContainer;
    this.debugView = debugView;
    this.drawerFragmentContainer = drawerFragmentContainer;
    this.drawerLayout = drawerLayout;
  }

  @Override
  @NonNull
  public DrawerLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToParent false so the parent only supplies layout parameters; the view
    // is then added by hand, which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out of this labelled block with id still holding the missing
    // view's id, which the code after the block turns into a resource name.
    missingId: {
      // Lookups run in a fixed order, so only the first missing view is reported even when several
      // are absent.
      id = R.id.activity_fragment_container;
      FrameLayout activityFragmentContainer = rootView.findViewById(id);
      if (activityFragmentContainer == null) {
        break missingId;
      }

      id = R.id.debug_view;
      CustomTextView debugView = rootView.findViewById(id);
      if (debugView == null) {
        break missingId;
      }

      id = R.id.drawer_fragment_container;
      FrameLayout drawerFragmentContainer = rootView.findViewById(id);
      if (drawerFragmentContainer == null) {
        break missingId;
      }

      // The drawer layout is the root view itself, so it gets no lookup; a root of any other type
      // makes this cast throw ClassCastException.
      DrawerLayout drawerLayout = (DrawerLayout) rootView;

      return new ActivityMainBinding((DrawerLayout) rootView, activityFragmentContainer, debugView,
          drawerFragmentContainer, drawerLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Reached only through a break, never after a successful return.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
