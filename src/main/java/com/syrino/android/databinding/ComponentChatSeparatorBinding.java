/*
 * Wraps the component_chat_separator layout, a FrameLayout holding a CustomTextView found under
 * the timestamp id. Both inflate overloads end in bind, which throws NullPointerException naming
 * the id if that view is missing.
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

public final class ComponentChatSeparatorBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Public and final, so callers set its content directly, while the binding never changes which
   * view it points to.
   */
  @NonNull
  public final CustomTextView timestamp;

  private ComponentChatSeparatorBinding(@NonNull FrameLayout rootView,
      @NonNull CustomTextView timestamp) {
    this.rootView = rootView;
    this.timestamp = timestamp;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ComponentChatSeparatorBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience form that neither receives a parent nor attaches, leaving the caller to add
    // getRoot to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ComponentChatSeparatorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.component_chat_separator, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ComponentChatSeparatorBinding bind(@NonNull View rootView) {
    // On a missing view, break out with its id so it can be reported by name.
    int id;
    missingId: {
      id = R.id.timestamp;
      CustomTextView timestamp = rootView.findViewById(id);
      if (timestamp == null) {
        break missingId;
      }

      // Reached only when the lookup succeeded; a root that is not a FrameLayout fails on this
      // cast instead.
      return new ComponentChatSeparatorBinding((FrameLayout) rootView, timestamp);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
