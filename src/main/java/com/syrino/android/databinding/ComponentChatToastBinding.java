/*
 * Binds the component_chat_toast layout: a RelativeLayout root, an avatar container, single and
 * stacked avatar views and a text view. bind checks avatar_container, toast_avatar_image,
 * toast_stacked_avatar_image and toast_text in turn, and throws naming the first id not found.
 * textComponent is not looked up by id; it is the root itself, so it and getRoot refer to the same
 * object.
 */
package com.syrino.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.syrino.android.R;
import com.syrino.android.views.ui.AvatarView;
import com.syrino.android.views.ui.CustomTextView;
import com.syrino.android.views.ui.StackedAvatarView;

public final class ComponentChatToastBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final FrameLayout avatarContainer;

  /**
   * Same object as the root returned by getRoot, set from the cast in bind.
   */
  @NonNull
  public final RelativeLayout textComponent;

  @NonNull
  public final AvatarView toastAvatarImage;

  @NonNull
  public final StackedAvatarView toastStackedAvatarImage;

  @NonNull
  public final CustomTextView toastText;

  private ComponentChatToastBinding(@NonNull RelativeLayout rootView,
      @NonNull FrameLayout avatarContainer, @NonNull RelativeLayout textComponent,
      @NonNull AvatarView toastAvatarImage, @NonNull StackedAvatarView toastStackedAvatarImage,
      @NonNull CustomTextView toastText) {
    this.rootView = rootView;
    this.avatarContainer = avatarContainer;
    this.textComponent = textComponent;
    this.toastAvatarImage = toastAvatarImage;
    this.toastStackedAvatarImage = toastStackedAvatarImage;
    this.toastText = toastText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ComponentChatToastBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ComponentChatToastBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent true with a null parent throws at addView. With a parent and false, the root
    // is sized for that parent but left detached.
    View root = inflater.inflate(R.layout.component_chat_toast, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ComponentChatToastBinding bind(@NonNull View rootView) {
    // On a missing view, break out with its id so it can be reported by name.
    int id;
    missingId: {
      id = R.id.avatar_container;
      FrameLayout avatarContainer = rootView.findViewById(id);
      if (avatarContainer == null) {
        break missingId;
      }

      // No lookup and no null check here: the root is cast and reused as textComponent, so
      // changing the root's type in the layout breaks this cast as well as the one at the return.
      RelativeLayout textComponent = (RelativeLayout) rootView;

      id = R.id.toast_avatar_image;
      AvatarView toastAvatarImage = rootView.findViewById(id);
      if (toastAvatarImage == null) {
        break missingId;
      }

      id = R.id.toast_stacked_avatar_image;
      StackedAvatarView toastStackedAvatarImage = rootView.findViewById(id);
      if (toastStackedAvatarImage == null) {
        break missingId;
      }

      id = R.id.toast_text;
      CustomTextView toastText = rootView.findViewById(id);
      if (toastText == null) {
        break missingId;
      }

      return new ComponentChatToastBinding((RelativeLayout) rootView, avatarContainer,
          textComponent, toastAvatarImage, toastStackedAvatarImage, toastText);
    }
    // id holds whichever of the four looked-up ids failed; textComponent can never be the one
    // reported, as it has no id lookup.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
