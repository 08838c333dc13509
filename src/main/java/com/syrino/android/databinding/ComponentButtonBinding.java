/*
 * Wraps the component_button layout, whose root is itself a ButtonView, so there are no child
 * lookups.
 */
package com.syrino.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.syrino.android.R;
import com.syrino.android.views.ui.ButtonView;

public final class ComponentButtonBinding implements ViewBinding {
  @NonNull
  private final ButtonView rootView;

  private ComponentButtonBinding(@NonNull ButtonView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public ButtonView getRoot() {
    return rootView;
  }

  @NonNull
  public static ComponentButtonBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ComponentButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View view = inflater.inflate(R.layout.component_button, parent, false);
    if (attachToParent) {
      parent.addView(view);
    }
    return bind(view);
  }

  @NonNull
  public static ComponentButtonBinding bind(@NonNull View rootView) {
    // The only failure checked here is a null root, reported with the message rootView; a non-null
    // root of another type fails at the cast below with ClassCastException.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new ComponentButtonBinding((ButtonView) rootView);
  }
}
