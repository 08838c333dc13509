/*
 * Holds typed references to the views of the discovery_member_item layout so callers can reach
 * them without repeated lookups. Either inflate overload builds the view tree and hands it to
 * bind. bind looks up each required child by ID and fails fast with a NullPointerException naming
 * the first absent ID; otherwise it wraps the views in a new instance. The root must be a
 * LinearLayout, and it also serves as smallProfileLayout.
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
import com.syrino.android.views.ui.AsyncCircularImageView;
import com.syrino.android.views.ui.CustomTextView;

public final class DiscoveryMemberItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AsyncCircularImageView avatarImageView;

  @NonNull
  public final ImageView moreButton;

  @NonNull
  public final LinearLayout nameLayout;

  @NonNull
  public final CustomTextView nameTextView;

  /**
   * Not looked up by ID: bind stores the root view itself here, so changes to this layout also
   * change the root.
   */
  @NonNull
  public final LinearLayout smallProfileLayout;

  private DiscoveryMemberItemBinding(@NonNull LinearLayout rootView,
      @NonNull AsyncCircularImageView avatarImageView, @NonNull ImageView moreButton,
      @NonNull LinearLayout nameLayout, @NonNull CustomTextView nameTextView,
      @NonNull LinearLayout smallProfileLayout) {
    this.rootView = rootView;
    this.avatarImageView = avatarImageView;
    this.moreButton = moreButton;
    this.nameLayout = nameLayout;
    this.nameTextView = nameTextView;
    this.smallProfileLayout = smallProfileLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DiscoveryMemberItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DiscoveryMemberItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false means the inflater only borrows parent for layout params; attaching happens
    // separately below. When attachToParent is true, parent must be non-null, since addView is
    // called on it.
    View root = inflater.inflate(R.layout.discovery_member_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DiscoveryMemberItemBinding bind(@NonNull View rootView) {
    int id;
    // A lookup that returns null breaks out of this labeled block to the throw below. Because id
    // still holds that lookup's ID, the message names the exact view that was absent.
    missingId: {
      id = R.id.avatar_image_view;
      AsyncCircularImageView avatarImageView = (AsyncCircularImageView) rootView.findViewById(id);
      if (avatarImageView == null) {
        break missingId;
      }

      // This ID is read from a separate R class rather than the one imported above, so the lookup
      // matches whatever integer that class holds.
      id = com.syrino.melissaradke.R.id.more_button;
      ImageView moreButton = (ImageView) rootView.findViewById(id);
      if (moreButton == null) {
        break missingId;
      }

      id = R.id.name_layout;
      LinearLayout nameLayout = (LinearLayout) rootView.findViewById(id);
      if (nameLayout == null) {
        break missingId;
      }

      id = R.id.name_text_view;
      CustomTextView nameTextView = (CustomTextView) rootView.findViewById(id);
      if (nameTextView == null) {
        break missingId;
      }

      // The root is cast, not searched, so binding a root that is not a LinearLayout raises
      // ClassCastException rather than the missing-view error.
      LinearLayout smallProfileLayout = (LinearLayout) rootView;

      return new DiscoveryMemberItemBinding((LinearLayout) rootView, avatarImageView, moreButton,
          nameLayout, nameTextView, smallProfileLayout);
    }
    // getResourceName turns the int ID into its full package:type/entry name; a missing
    // name_text_view is reported by that name instead of a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
