/*
 * Holds typed references to the component_split_button layout: a LinearLayout root with a plain
 * View divider and two CustomTextView children. The inflate overloads inflate that layout and hand
 * the result to bind. bind resolves the three IDs in order and returns the binding, or throws on
 * the first one not found.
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
import com.syrino.android.views.ui.CustomTextView;

public final class ComponentSplitButtonBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final View divider;

  @NonNull
  public final CustomTextView leftActionButton;

  @NonNull
  public final CustomTextView rightActionButton;

  private ComponentSplitButtonBinding(@NonNull LinearLayout rootView, @NonNull View divider,
      @NonNull CustomTextView leftActionButton, @NonNull CustomTextView rightActionButton) {
    this.rootView = rootView;
    this.divider = divider;
    this.leftActionButton = leftActionButton;
    this.rightActionButton = rightActionButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ComponentSplitButtonBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root's layout params are not built from any container and
    // the view is left detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ComponentSplitButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.component_split_button, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ComponentSplitButtonBinding bind(@NonNull View rootView) {
    int id;
    // On a null lookup the labeled break skips the return, and id still holds the ID that failed.
    // For example, when only the left action button is absent, id is R.id.left_action_button and
    // that ID is reported below.
    missingId: {
      id = R.id.divider;
      View divider = rootView.findViewById(id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.left_action_button;
      CustomTextView leftActionButton = rootView.findViewById(id);
      if (leftActionButton == null) {
        break missingId;
      }

      id = R.id.right_action_button;
      CustomTextView rightActionButton = rootView.findViewById(id);
      if (rightActionButton == null) {
        break missingId;
      }

      // The cast to LinearLayout happens only after all three views are found, so a root of
      // another type fails here with ClassCastException.
      return new ComponentSplitButtonBinding((LinearLayout) rootView, divider, leftActionButton,
          rightActionButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
