/*
 * Binds the views of social_button_layout so code can set a button's icon and label through typed
 * fields. inflate builds the view tree, adds it to a parent when asked, and passes it to bind.
 * bind looks up the icon and the text by id and returns the binding, or throws naming the first
 * view it could not find. Each binding holds the views of one inflated button, so several buttons
 * need one binding each.
 */
package com.syrino.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.syrino.android.R;
import com.syrino.android.views.ui.CustomTextView;

/**
 * Holds the views of social_button_layout: the icon and the label of one social sign-in button.
 * The root LinearLayout is the clickable button itself.
 */
public final class SocialButtonLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * A plain platform ImageView, rather than one of the app's async image views.
   */
  @NonNull
  public final ImageView socialButtonIcon;

  @NonNull
  public final CustomTextView socialButtonText;

  private SocialButtonLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView socialButtonIcon, @NonNull CustomTextView socialButtonText) {
    this.rootView = rootView;
    this.socialButtonIcon = socialButtonIcon;
    this.socialButtonText = socialButtonText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SocialButtonLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SocialButtonLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so bind() sees the layout root; attaching with a null parent throws
    // NullPointerException.
    View root = inflater.inflate(R.layout.social_button_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SocialButtonLayoutBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id, reported if that view is missing.
    int id;
    // The icon is checked before the text, so a layout missing both fails naming
    // social_button_icon.
    missingId: {
      id = R.id.social_button_icon;
      ImageView socialButtonIcon = rootView.findViewById(id);
      if (socialButtonIcon == null) {
        break missingId;
      }

      id = R.id.social_button_text;
      CustomTextView socialButtonText = rootView.findViewById(id);
      if (socialButtonText == null) {
        break missingId;
      }

      // This throws ClassCastException if the layout's root is not a LinearLayout.
      return new SocialButtonLayoutBinding((LinearLayout) rootView, socialButtonIcon,
          socialButtonText);
    }
    // Throws rather than returning null, so callers never receive a binding with a missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
