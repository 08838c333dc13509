/*
 * Holds the twelve views of the horizontal_face_item layout as typed fields: action icon and
 * label, avatar, bio, job, name, the detail and follow containers, the followed marker, and the
 * location row with its icon and text. inflate builds the layout and hands its root to bind. bind
 * looks up each view by ID in a fixed order and either returns a complete binding or throws when
 * one is missing. Code using the binding can therefore treat every field as present.
 */
package com.syrino.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.syrino.android.R;
import com.syrino.android.views.ui.AsyncCircularImageView;
import com.syrino.android.views.ui.CustomTextView;

public final class HorizontalFaceItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView actionImageview;

  @NonNull
  public final CustomTextView actionTextview;

  @NonNull
  public final AsyncCircularImageView avatarImageView;

  @NonNull
  public final CustomTextView bioTextview;

  @NonNull
  public final RelativeLayout detailLayout;

  @NonNull
  public final LinearLayout followLayout;

  @NonNull
  public final ImageView followedImageView;

  @NonNull
  public final CustomTextView jobTextview;

  @NonNull
  public final ImageView locImageview;

  @NonNull
  public final LinearLayout locLayout;

  @NonNull
  public final CustomTextView locTextview;

  @NonNull
  public final CustomTextView nameTextview;

  /**
   * Takes views that are already resolved; only bind calls it, after every lookup has succeeded.
   */
  private HorizontalFaceItemBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView actionImageview, @NonNull CustomTextView actionTextview,
      @NonNull AsyncCircularImageView avatarImageView, @NonNull CustomTextView bioTextview,
      @NonNull RelativeLayout detailLayout, @NonNull LinearLayout followLayout,
      @NonNull ImageView followedImageView, @NonNull CustomTextView jobTextview,
      @NonNull ImageView locImageview, @NonNull LinearLayout locLayout,
      @NonNull CustomTextView locTextview, @NonNull CustomTextView nameTextview) {
    this.rootView = rootView;
    this.actionImageview = actionImageview;
    this.actionTextview = actionTextview;
    this.avatarImageView = avatarImageView;
    this.bioTextview = bioTextview;
    this.detailLayout = detailLayout;
    this.followLayout = followLayout;
    this.followedImageView = followedImageView;
    this.jobTextview = jobTextview;
    this.locImageview = locImageview;
    this.locLayout = locLayout;
    this.locTextview = locTextview;
    this.nameTextview = nameTextview;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HorizontalFaceItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut for a detached root with no parent layout params; the caller adds the view
    // somewhere itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HorizontalFaceItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates unattached and attaches afterwards if asked, so bind sees the same root view
    // either way. attachToParent true requires a non-null parent.
    View root = inflater.inflate(R.layout.horizontal_face_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HorizontalFaceItemBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block acts as a single failure exit: any null lookup breaks out with id still
    // set to that view's ID, skipping the constructor call. For example, a layout missing both
    // bio_textview and job_textview reports only bio_textview, the earlier one.
    missingId: {
      id = R.id.action_imageview;
      ImageView actionImageview = rootView.findViewById(id);
      if (actionImageview == null) {
        break missingId;
      }

      id = R.id.action_textview;
      CustomTextView actionTextview = rootView.findViewById(id);
      if (actionTextview == null) {
        break missingId;
      }

      id = R.id.avatar_image_view;
      AsyncCircularImageView avatarImageView = rootView.findViewById(id);
      if (avatarImageView == null) {
        break missingId;
      }

      id = R.id.bio_textview;
      CustomTextView bioTextview = rootView.findViewById(id);
      if (bioTextview == null) {
        break missingId;
      }

      id = R.id.detail_layout;
      RelativeLayout detailLayout = rootView.findViewById(id);
      if (detailLayout == null) {
        break missingId;
      }

      id = R.id.follow_layout;
      LinearLayout followLayout = rootView.findViewById(id);
      if (followLayout == null) {
        break missingId;
      }

      id = R.id.followed_image_view;
      ImageView followedImageView = rootView.findViewById(id);
      if (followedImageView == null) {
        break missingId;
      }

      id = R.id.job_textview;
      CustomTextView jobTextview = rootView.findViewById(id);
      if (jobTextview == null) {
        break missingId;
      }

      id = R.id.loc_imageview;
      ImageView locImageview = rootView.findViewById(id);
      if (locImageview == null) {
        break missingId;
      }

      id = R.id.loc_layout;
      LinearLayout locLayout = rootView.findViewById(id);
      if (locLayout == null) {
        break missingId;
      }

      id = R.id.loc_textview;
      CustomTextView locTextview = rootView.findViewById(id);
      if (locTextview == null) {
        break missingId;
      }

      id = R.id.name_textview;
      CustomTextView nameTextview = rootView.findViewById(id);
      if (nameTextview == null) {
        break missingId;
      }

      // All twelve lookups succeeded. The root must be a RelativeLayout or the cast throws
      // ClassCastException.
      return new HorizontalFaceItemBinding((RelativeLayout) rootView, actionImageview,
          actionTextview, avatarImageView, bioTextview, detailLayout, followLayout,
          followedImageView, jobTextview, locImageview, locLayout, locTextview, nameTextview);
    }
    // Builds the message from the resource name of the ID left in id, and throws
    // NullPointerException rather than returning a partial binding.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
