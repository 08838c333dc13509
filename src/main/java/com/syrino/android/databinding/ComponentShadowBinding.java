/*
 * Wraps the component_shadow layout, whose root view is the only view exposed. Inflation runs
 * through bind, which does no id lookup, so it never fails because a child is missing.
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

public final class ComponentShadowBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final View shadow;

  private ComponentShadowBinding(@NonNull View rootView, @NonNull View shadow) {
    this.rootView = rootView;
    this.shadow = shadow;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ComponentShadowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ComponentShadowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToParent true, parent must be non-null because addView is called on it.
    View root = inflater.inflate(R.layout.component_shadow, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ComponentShadowBinding bind(@NonNull View rootView) {
    // A null root fails here with a NullPointerException whose message is "rootView". Any view
    // type is accepted because no cast is made.
    Objects.requireNonNull(rootView, "rootView");
    // The root view is the shadow view itself.
    return new ComponentShadowBinding(rootView, rootView);
  }
}
