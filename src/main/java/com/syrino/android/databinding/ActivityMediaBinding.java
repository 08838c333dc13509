/*
 * Binding for the activity_media layout, whose only referenced view is its FrameLayout root. bind
 * checks the root for null and casts it; it does no child lookups, so it never fails on a missing
 * id.
 */
package com.syrino.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.syrino.android.R;

/**
 * A view binding for the {@code activity_media} layout.
 *
 * <p>For each view in the layout which has an ID, this class provides a public {@code final} field
 * referencing that view.
 */
public final class ActivityMediaBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * The same object as rootView, exposed under its layout name.
   */
  @NonNull
  public final FrameLayout activityFragmentContainer;

  private ActivityMediaBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout activityFragmentContainer) {
    this.rootView = rootView;
    this.activityFragmentContainer = activityFragmentContainer;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMediaBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMediaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToParent false keeps the parent's layout parameters without attaching;
    // attaching happens explicitly below.
    View root = inflater.inflate(R.layout.activity_media, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMediaBinding bind(@NonNull View rootView) {
    // With no child lookups nothing else dereferences rootView, so without this check a null root
    // would pass the casts and produce a binding with null fields.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The cast throws ClassCastException if the layout's root is not a FrameLayout.
    FrameLayout activityFragmentContainer = (FrameLayout) rootView;

    return new ActivityMediaBinding((FrameLayout) rootView, activityFragmentContainer);
  }
}
