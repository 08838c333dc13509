/*
 * Gives the cheer_list_item layout's views typed fields on one object. Both inflate overloads
 * build the tree and hand its root to bind. bind resolves each child id beneath that root in a
 * fixed order and throws at the first one missing. The root view is exposed twice: privately
 * through getRoot and publicly as parentLayout, and both refer to the same RelativeLayout object.
 */
package com.syrino.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.syrino.android.R;
import com.syrino.android.views.ui.AsyncCircularImageView;
import com.syrino.android.views.ui.CustomTextView;

/**
 * Instances exist only as the result of bind, so every public field is non-null.
 */
public final class CheerListItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AsyncCircularImageView avatarImageView;

  @NonNull
  public final RelativeLayout cheerButtonLayout;

  @NonNull
  public final ImageView cheerIcon;

  @NonNull
  public final View endEmptySpace;

  @NonNull
  public final RelativeLayout moreLayout;

  @NonNull
  public final CustomTextView moreTextView;

  /**
   * The same object as rootView, not a separate child found by id.
   */
  @NonNull
  public final RelativeLayout parentLayout;

  @NonNull
  public final View startEmptySpace;

  /**
   * Private, so callers must go through inflate or bind.
   */
  private CheerListItemBinding(@NonNull RelativeLayout rootView,
      @NonNull AsyncCircularImageView avatarImageView,
      @NonNull RelativeLayout cheerButtonLayout, @NonNull ImageView cheerIcon,
      @NonNull View endEmptySpace, @NonNull RelativeLayout moreLayout,
      @NonNull CustomTextView moreTextView, @NonNull RelativeLayout parentLayout,
      @NonNull View startEmptySpace) {
    this.rootView = rootView;
    this.avatarImageView = avatarImageView;
    this.cheerButtonLayout = cheerButtonLayout;
    this.cheerIcon = cheerIcon;
    this.endEmptySpace = endEmptySpace;
    this.moreLayout = moreLayout;
    this.moreTextView = moreTextView;
    this.parentLayout = parentLayout;
    this.startEmptySpace = startEmptySpace;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CheerListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CheerListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToParent true, the parent must be non-null, or addView throws a
    // NullPointerException. The parent is still passed here so that layout params fit it.
    View root = inflater.inflate(R.layout.cheer_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CheerListItemBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be named in the exception.
    int id;
    missingId: {
      id = R.id.avatar_image_view;
      // findViewById's result is cast to the variable's declared type, so a view of another class
      // under this id throws ClassCastException instead of reaching the null check.
      AsyncCircularImageView avatarImageView = rootView.findViewById(id);
      if (avatarImageView == null) {
        break missingId;
      }

      id = R.id.cheer_button_layout;
      RelativeLayout cheerButtonLayout = rootView.findViewById(id);
      if (cheerButtonLayout == null) {
        break missingId;
      }

      id = R.id.cheer_icon;
      ImageView cheerIcon = rootView.findViewById(id);
      if (cheerIcon == null) {
        break missingId;
      }

      id = R.id.end_empty_space;
      View endEmptySpace = rootView.findViewById(id);
      if (endEmptySpace == null) {
        break missingId;
      }

      id = R.id.more_layout;
      RelativeLayout moreLayout = rootView.findViewById(id);
      if (moreLayout == null) {
        break missingId;
      }

      id = R.id.more_text_view;
      CustomTextView moreTextView = rootView.findViewById(id);
      if (moreTextView == null) {
        break missingId;
      }

      // There is no lookup here because the root itself fills this field, so it can never be
      // reported as missing. A root that is not a RelativeLayout fails here with
      // ClassCastException before start_empty_space is checked.
      RelativeLayout parentLayout = (RelativeLayout) rootView;

      id = R.id.start_empty_space;
      View startEmptySpace = rootView.findViewById(id);
      if (startEmptySpace == null) {
        break missingId;
      }

      return new CheerListItemBinding((RelativeLayout) rootView, avatarImageView, cheerButtonLayout,
          cheerIcon, endEmptySpace, moreLayout, moreTextView, parentLayout, startEmptySpace);
    }
    // Only the first missing id is named. If both more_layout and start_empty_space are absent,
    // the loop stops at more_layout, and that is the name the message carries.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
