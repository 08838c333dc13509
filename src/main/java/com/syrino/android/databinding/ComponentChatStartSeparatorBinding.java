/*
 * Wraps the component_chat_start_separator layout, whose root is itself the only bound view. bind
 * stores the same View as both rootView and separator, so no lookup by id happens and no
 * missing-view error can arise.
 */
package com.syrino.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.syrino.android.R;

public final class ComponentChatStartSeparatorBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final View separator;

  private ComponentChatStartSeparatorBinding(@NonNull View rootView, @NonNull View separator) {
    this.rootView = rootView;
    this.separator = separator;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ComponentChatStartSeparatorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ComponentChatStartSeparatorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.component_chat_start_separator, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ComponentChatStartSeparatorBinding bind(@NonNull View rootView) {
    // With no child to look up, this explicit check is the only guard against a null root; its
    // message names the parameter rather than an id.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Any View type is accepted as the root, since no cast is made.
    return new ComponentChatStartSeparatorBinding(rootView, rootView);
  }
}
