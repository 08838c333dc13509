/*
 * Wraps the component_badge_flow layout, whose root is itself the FlowLayout that holds badges. No
 * child lookups are needed, so bind only casts the root.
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

import org.apmem.tools.layouts.FlowLayout;

public final class ComponentBadgeFlowBinding implements ViewBinding {
  @NonNull
  private final FlowLayout rootFlowLayout;

  @NonNull
  public final FlowLayout badgeContainer;

  private ComponentBadgeFlowBinding(@NonNull FlowLayout rootFlowLayout,
      @NonNull FlowLayout badgeContainer) {
    this.rootFlowLayout = rootFlowLayout;
    this.badgeContainer = badgeContainer;
  }

  @Override
  @NonNull
  public FlowLayout getRoot() {
    return rootFlowLayout;
  }

  @NonNull
  public static ComponentBadgeFlowBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ComponentBadgeFlowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false returns the FlowLayout root itself, which bind then casts.
    View root = inflater.inflate(R.layout.component_badge_flow, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ComponentBadgeFlowBinding bind(@NonNull View rootView) {
    // A null root fails here with a NullPointerException whose message is "rootView", not with a
    // missing-view message.
    Objects.requireNonNull(rootView, "rootView");

    FlowLayout rootFlowLayout = (FlowLayout) rootView;

    // Both fields hold the same FlowLayout, so badgeContainer and getRoot() return one object.
    return new ComponentBadgeFlowBinding((FlowLayout) rootView, rootFlowLayout);
  }
}
