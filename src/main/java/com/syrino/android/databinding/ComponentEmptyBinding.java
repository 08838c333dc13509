/*
 * Wraps the root of the component_empty layout, which has no child views to look up, so bind only
 * checks for null and accepts a root of any View type.
 */
package com.syrino.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.syrino.android.R;

import java.util.Objects;

public final class ComponentEmptyBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  private ComponentEmptyBinding(@NonNull View rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ComponentEmptyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ComponentEmptyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params; a null parent with attachToParent true throws at
    // addView.
    View root = inflater.inflate(R.layout.component_empty, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ComponentEmptyBinding bind(@NonNull View rootView) {
    // Replaces the per-ID lookups the other bindings use: a null root fails here with the message
    // rootView instead of later.
    Objects.requireNonNull(rootView, "rootView");
    return new ComponentEmptyBinding(rootView);
  }
}
