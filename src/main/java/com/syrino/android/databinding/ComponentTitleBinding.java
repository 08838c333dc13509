/*
 * Wraps the component_title layout, whose root is a SelfBalancingTitleLayout with no child fields,
 * so bind only checks and casts the root. Both inflate overloads end in bind.
 */
package com.syrino.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.syrino.android.R;
import com.syrino.android.views.ui.SelfBalancingTitleLayout;

public final class ComponentTitleBinding implements ViewBinding {
  @NonNull
  private final SelfBalancingTitleLayout rootView;

  private ComponentTitleBinding(@NonNull SelfBalancingTitleLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public SelfBalancingTitleLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ComponentTitleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ComponentTitleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.component_title, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ComponentTitleBinding bind(@NonNull View rootView) {
    // With no IDs to look up, a null root is caught explicitly and reported as a
    // NullPointerException with the message rootView.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root that is not a SelfBalancingTitleLayout throws ClassCastException here.
    return new ComponentTitleBinding((SelfBalancingTitleLayout) rootView);
  }
}
