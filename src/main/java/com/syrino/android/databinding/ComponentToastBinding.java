/*
 * Wraps the component_toast layout: a FrameLayout root holding a CustomTextView. bind stores the
 * root both as the private root and as the public textComponent field, then finds the text view by
 * ID. It returns the binding, or throws a NullPointerException naming the ID if the view is
 * absent. Both inflate overloads end in bind.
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
import com.syrino.android.views.ui.CustomTextView;

public final class ComponentToastBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Refers to the same FrameLayout as getRoot.
   */
  @NonNull
  public final FrameLayout textComponent;

  @NonNull
  public final CustomTextView toastText;

  private ComponentToastBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout textComponent,
      @NonNull CustomTextView toastText) {
    this.rootView = rootView;
    this.textComponent = textComponent;
    this.toastText = toastText;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ComponentToastBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ComponentToastBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.component_toast, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ComponentToastBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The cast runs before any lookup, so a root that is not a FrameLayout throws
      // ClassCastException before toast_text is checked.
      FrameLayout textComponent = (FrameLayout) rootView;

      id = R.id.toast_text;
      CustomTextView toastText = rootView.findViewById(id);
      if (toastText == null) {
        break missingId;
      }

      return new ComponentToastBinding((FrameLayout) rootView, textComponent, toastText);
    }
    // Only reached via the break, so id here is always R.id.toast_text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
