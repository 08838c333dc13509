/*
 * Wraps the container_simple_fragment layout, exposing its FrameLayout root and a LinearLayout
 * child found by the container id. inflate builds the tree and always ends in bind, so both routes
 * share the single check that the child exists.
 */
package com.syrino.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.syrino.android.R;

public final class ContainerSimpleFragmentBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Non-null once built, because bind throws instead of constructing when the lookup fails.
   */
  @NonNull
  public final LinearLayout container;

  private ContainerSimpleFragmentBinding(@NonNull FrameLayout rootView,
      @NonNull LinearLayout container) {
    this.rootView = rootView;
    this.container = container;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContainerSimpleFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * With attachToParent false, the caller must add getRoot to a parent itself; with true, parent
   * must be non-null.
   */
  @NonNull
  public static ContainerSimpleFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.container_simple_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContainerSimpleFragmentBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = us.zoom.androidlib.R.id.container;
      LinearLayout container = rootView.findViewById(us.zoom.androidlib.R.id.container);
      if (container == null) {
        break missingId;
      }

      // A ClassCastException here means the tree passed to bind does not have a FrameLayout at its
      // top.
      return new ContainerSimpleFragmentBinding((FrameLayout) rootView, container);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
