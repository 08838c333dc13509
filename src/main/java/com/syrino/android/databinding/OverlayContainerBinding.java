/*
 * Wraps the overlay_container layout, whose root is a CutoutLayout, and exposes only that root.
 * Both inflate overloads end in bind, which can also be called on a view that already exists.
 */
package com.syrino.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.syrino.android.R;
import com.syrino.android.views.ui.CutoutLayout;

public final class OverlayContainerBinding implements ViewBinding {
  @NonNull
  private final CutoutLayout rootView;

  private OverlayContainerBinding(@NonNull CutoutLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public CutoutLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static OverlayContainerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static OverlayContainerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent with attach set to false gives the root the parent's layout params
    // but returns the root itself, not parent. Attaching is done separately below, so parent must
    // be non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.overlay_container, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OverlayContainerBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new OverlayContainerBinding((CutoutLayout) rootView);
  }
}
