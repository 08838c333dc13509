/*
 * Gives typed access to one item of the avatar bar: an avatar, first-name and last-name texts, and
 * a see-more icon. inflate creates the item's tree and hands it to bind. bind finds the four
 * children and builds the binding only if all of them exist. The root and its children stay fixed
 * for the life of the binding.
 */
package com.syrino.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.imageview.ShapeableImageView;
import com.syrino.android.R;
import com.syrino.android.views.ui.AvatarView;
import com.syrino.android.views.ui.CustomTextView;

public final class ComponentAvatarBarItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AvatarView avatar;

  @NonNull
  public final CustomTextView firstNameTextview;

  @NonNull
  public final CustomTextView lastNameTextview;

  /**
   * This is a Material Components ShapeableImageView, so a plain ImageView with this id fails the
   * cast in bind.
   */
  @NonNull
  public final ShapeableImageView seeMoreIcon;

  private ComponentAvatarBarItemBinding(@NonNull LinearLayout rootView,
      @NonNull AvatarView avatar, @NonNull CustomTextView firstNameTextview,
      @NonNull CustomTextView lastNameTextview, @NonNull ShapeableImageView seeMoreIcon) {
    this.rootView = rootView;
    this.avatar = avatar;
    this.firstNameTextview = firstNameTextview;
    this.lastNameTextview = lastNameTextview;
    this.seeMoreIcon = seeMoreIcon;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ComponentAvatarBarItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses a null parent. This suits code that attaches the item itself later, though the root
    // then has no layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ComponentAvatarBarItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes inflate return the item root; attachment happens only below, and only
    // when requested.
    View root = inflater.inflate(R.layout.component_avatar_bar_item, parent, false);
    if (attachToParent) {
      // If attachToParent is true and parent is null, this call throws a NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ComponentAvatarBarItemBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.avatar;
      // If the avatar is missing, the exception names avatar, even when later children are missing
      // too.
      AvatarView avatar = (AvatarView) rootView.findViewById(id);
      if (avatar == null) {
        break missingId;
      }

      id = R.id.first_name_textview;
      CustomTextView firstNameTextview = (CustomTextView) rootView.findViewById(id);
      if (firstNameTextview == null) {
        break missingId;
      }

      id = R.id.last_name_textview;
      CustomTextView lastNameTextview = (CustomTextView) rootView.findViewById(id);
      if (lastNameTextview == null) {
        break missingId;
      }

      id = R.id.see_more_icon;
      ShapeableImageView seeMoreIcon = (ShapeableImageView) rootView.findViewById(id);
      if (seeMoreIcon == null) {
        break missingId;
      }

      return new ComponentAvatarBarItemBinding((LinearLayout) rootView, avatar, firstNameTextview,
          lastNameTextview, seeMoreIcon);
    }
    // Converts the id where the lookup failed into a resource name for the thrown exception.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
