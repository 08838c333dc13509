/*
 * Wraps the component_stacked_avatar layout: a FrameLayout root with a single
 * PrefixedStackedAvatarView child. inflate builds the view tree and passes it to bind. bind finds
 * the child by ID and either returns the binding or throws a NullPointerException naming the
 * missing ID.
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
import com.syrino.android.views.ui.PrefixedStackedAvatarView;

public final class ComponentStackedAvatarBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final PrefixedStackedAvatarView stackedAvatar;

  private ComponentStackedAvatarBinding(@NonNull FrameLayout rootView,
      @NonNull PrefixedStackedAvatarView stackedAvatar) {
    this.rootView = rootView;
    this.stackedAvatar = stackedAvatar;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ComponentStackedAvatarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ComponentStackedAvatarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false so the returned view is the layout's own root rather than
    // parent. attachToParent true needs a non-null parent for the addView below.
    View root = inflater.inflate(R.layout.component_stacked_avatar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ComponentStackedAvatarBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.stacked_avatar;
      PrefixedStackedAvatarView stackedAvatar = rootView.findViewById(id);
      if (stackedAvatar == null) {
        break missingId;
      }

      return new ComponentStackedAvatarBinding((FrameLayout) rootView, stackedAvatar);
    }
    // Only reached through the break above, so id is always R.id.stacked_avatar here.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
