/*
 * Binds the root and three children of the component_selectable_member_list_item layout: an
 * avatar, a checkbox icon and a user name text. Inflating routes through bind, which looks the
 * children up by id and exposes them in final public fields.
 */
package com.syrino.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.syrino.android.R;
import com.syrino.android.views.ui.AvatarView;
import com.syrino.android.views.ui.CustomTextView;

public final class ComponentSelectableMemberListItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AvatarView avatarImage;

  @NonNull
  public final AppCompatImageView checkboxIcon;

  @NonNull
  public final CustomTextView userNameTextview;

  private ComponentSelectableMemberListItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull AvatarView avatarImage, @NonNull AppCompatImageView checkboxIcon,
      @NonNull CustomTextView userNameTextview) {
    this.rootView = rootView;
    this.avatarImage = avatarImage;
    this.checkboxIcon = checkboxIcon;
    this.userNameTextview = userNameTextview;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ComponentSelectableMemberListItemBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root is left detached and gets no layout parameters from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ComponentSelectableMemberListItemBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated unattached so the parent can supply layout parameters. A true
    // attachToParent then requires a non-null parent for addView.
    View root = inflater.inflate(R.layout.component_selectable_member_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ComponentSelectableMemberListItemBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The three lookups run in field order. The first null breaks out, and id then names that view
    // in the exception message, so later views are not searched.
    missingId: {
      id = R.id.avatar_image;
      AvatarView avatarImage = rootView.findViewById(id);
      if (avatarImage == null) {
        break missingId;
      }

      id = R.id.checkbox_icon;
      AppCompatImageView checkboxIcon = rootView.findViewById(id);
      if (checkboxIcon == null) {
        break missingId;
      }

      id = R.id.user_name_textview;
      CustomTextView userNameTextview = rootView.findViewById(id);
      if (userNameTextview == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout, or the cast throws ClassCastException.
      return new ComponentSelectableMemberListItemBinding((ConstraintLayout) rootView, avatarImage,
          checkboxIcon, userNameTextview);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
