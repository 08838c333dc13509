/*
 * Wraps the container_immersive_dialog layout, whose root FrameLayout is the only exposed view:
 * container and getRoot return the same object. bind does no id lookups, so it fails only on a
 * null root or a root of another type.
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

import java.util.Objects;

public final class ContainerImmersiveDialogBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Same object as rootView.
   */
  @NonNull
  public final FrameLayout container;

  private ContainerImmersiveDialogBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout container) {
    this.rootView = rootView;
    this.container = container;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContainerImmersiveDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContainerImmersiveDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.container_immersive_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContainerImmersiveDialogBinding bind(@NonNull View rootView) {
    // Casting null would succeed and leave both fields null, so this check is what stops a binding
    // from being built around a null root.
    Objects.requireNonNull(rootView, "rootView");
    FrameLayout container = (FrameLayout) rootView;

    return new ContainerImmersiveDialogBinding((FrameLayout) rootView, container);
  }
}
