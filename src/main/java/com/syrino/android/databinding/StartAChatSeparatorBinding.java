/*
 * Wraps the start_a_chat_separator layout, exposing only its root view. inflate builds the view
 * and hands it to bind, which just checks it for null and stores it.
 */
package com.syrino.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.syrino.android.R;

public final class StartAChatSeparatorBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  private StartAChatSeparatorBinding(@NonNull View rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static StartAChatSeparatorBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached, with no parent; the caller adds getRoot() to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StartAChatSeparatorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.start_a_chat_separator, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StartAChatSeparatorBinding bind(@NonNull View rootView) {
    // No child ids are looked up, so a view of any type is accepted as the root; only null is
    // rejected, with the parameter name as the message.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new StartAChatSeparatorBinding(rootView);
  }
}
