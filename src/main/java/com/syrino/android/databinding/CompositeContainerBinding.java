/*
 * Binds the composite_container layout, whose only exposed element is its LinearLayout root. bind
 * performs no child lookups: the root is cast once and stored in both fields. As a result
 * getRoot() and baseCompositeComponent return the same object, and views added through one show up
 * in the other.
 */
package com.syrino.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.syrino.android.R;

public final class CompositeContainerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Same instance as rootView, not a child; see bind.
   */
  @NonNull
  public final LinearLayout baseCompositeComponent;

  private CompositeContainerBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout baseCompositeComponent) {
    this.rootView = rootView;
    this.baseCompositeComponent = baseCompositeComponent;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CompositeContainerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CompositeContainerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.composite_container, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CompositeContainerBinding bind(@NonNull View rootView) {
    // This is the only failure bind checks for: a null root throws NullPointerException with the
    // message "rootView".
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Both arguments are the same cast root; a root that is not a LinearLayout throws
    // ClassCastException.
    return new CompositeContainerBinding((LinearLayout) rootView, (LinearLayout) rootView);
  }
}
