/*
 * Wraps the component_chat_typing layout: a FrameLayout root and a CustomTextView under
 * indicator_text, exposed as a public final field. inflate creates the views and optionally
 * attaches them to a parent, then bind checks for the text view.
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

public final class ComponentChatTypingBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final CustomTextView indicatorText;

  private ComponentChatTypingBinding(@NonNull FrameLayout rootView,
      @NonNull CustomTextView indicatorText) {
    this.rootView = rootView;
    this.indicatorText = indicatorText;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ComponentChatTypingBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and false, so the null parent never reaches addView.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ComponentChatTypingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.component_chat_typing, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ComponentChatTypingBinding bind(@NonNull View rootView) {
    // On a missing view, break out with its id so it can be reported by name.
    int id;
    missingId: {
      // If indicator_text is absent, the break leaves this id set, and the exception below names
      // it.
      id = R.id.indicator_text;
      CustomTextView indicatorText = rootView.findViewById(id);
      if (indicatorText == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a FrameLayout, matching getRoot's return type.
      return new ComponentChatTypingBinding((FrameLayout) rootView, indicatorText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
