/*
 * Wraps the layout whose LinearLayout root holds a debug_message text view and a dismiss_icon icon
 * view. inflate builds the view tree and hands it to bind, which resolves both children in a fixed
 * order and keeps them as final fields. If either child is absent, bind throws a
 * NullPointerException naming that resource instead of returning a partly filled binding.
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
import com.syrino.android.views.ui.IconView;

public final class ComponentUnimplementedBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CustomTextView debugMessage;

  @NonNull
  public final IconView dismissIcon;

  private ComponentUnimplementedBinding(@NonNull LinearLayout rootView,
      @NonNull CustomTextView debugMessage, @NonNull IconView dismissIcon) {
    this.rootView = rootView;
    this.debugMessage = debugMessage;
    this.dismissIcon = dismissIcon;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ComponentUnimplementedBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params from a container and is not attached
    // anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ComponentUnimplementedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.component_unimplemented, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ComponentUnimplementedBinding bind(@NonNull View rootView) {
    int id;
    // Checks run in field order, so if both views are absent the error names debug_message, the
    // first one tried.
    missingId: {
      CustomTextView debugMessage = rootView.findViewById(R.id.debug_message);
      if (debugMessage == null) {
        id = R.id.debug_message;
        break missingId;
      }
      IconView dismissIcon = rootView.findViewById(R.id.dismiss_icon);
      if (dismissIcon == null) {
        id = R.id.dismiss_icon;
        break missingId;
      }
      return new ComponentUnimplementedBinding((LinearLayout) rootView, debugMessage, dismissIcon);
    }
    // getResourceName turns the int id into its package:type/entry name, so the message reads
    // "Missing required view with ID: " followed by a name ending in id/dismiss_icon, rather than
    // a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
