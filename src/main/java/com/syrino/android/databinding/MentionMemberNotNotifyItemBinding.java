/*
 * Gives typed access to the five required child views of mention_member_not_notify_item, which has
 * a LinearLayout root. inflate creates the tree detached, adds it to the given parent if asked,
 * and passes the root to bind. bind searches the root and its descendants for each ID in
 * declaration order. If any view is absent, it stops at once and throws a NullPointerException
 * carrying that ID's resource name, so a partly filled binding is never returned.
 */
package com.syrino.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.syrino.android.R;
import com.syrino.android.views.ui.AsyncCircularImageView;
import com.syrino.android.views.ui.CustomTextView;

public final class MentionMemberNotNotifyItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AsyncCircularImageView avatarImage;

  @NonNull
  public final RelativeLayout contentLayout;

  @NonNull
  public final CustomTextView nameText;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final CustomTextView segmentText;

  private MentionMemberNotNotifyItemBinding(@NonNull LinearLayout rootView,
      @NonNull AsyncCircularImageView avatarImage, @NonNull RelativeLayout contentLayout,
      @NonNull CustomTextView nameText, @NonNull ProgressBar progressBar,
      @NonNull CustomTextView segmentText) {
    this.rootView = rootView;
    this.avatarImage = avatarImage;
    this.contentLayout = contentLayout;
    this.nameText = nameText;
    this.progressBar = progressBar;
    this.segmentText = segmentText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MentionMemberNotNotifyItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MentionMemberNotNotifyItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the returned view is the new root, not the parent. The parent is
    // still used to build the root's layout params before the optional addView below.
    View root = inflater.inflate(R.layout.mention_member_not_notify_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MentionMemberNotNotifyItemBinding bind(@NonNull View rootView) {
    int id;
    // Each break jumps past the return to the error path, with id still set to the view that was
    // not found. For example, a missing segment_text, checked last, is reported only after the
    // other four views were found.
    missingId: {
      id = R.id.avatar_image;
      AsyncCircularImageView avatarImage = rootView.findViewById(id);
      if (avatarImage == null) {
        break missingId;
      }

      id = R.id.content_layout;
      RelativeLayout contentLayout = rootView.findViewById(id);
      if (contentLayout == null) {
        break missingId;
      }

      id = R.id.name_text;
      CustomTextView nameText = rootView.findViewById(id);
      if (nameText == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      ProgressBar progressBar = rootView.findViewById(id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.segment_text;
      CustomTextView segmentText = rootView.findViewById(id);
      if (segmentText == null) {
        break missingId;
      }

      return new MentionMemberNotNotifyItemBinding((LinearLayout) rootView, avatarImage,
          contentLayout, nameText, progressBar, segmentText);
    }
    // Turns the integer ID into its full resource name, so the exception message identifies the
    // layout entry rather than a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
