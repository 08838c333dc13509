/*
 * Binds the thumbnail_view_layout layout: a FrameLayout root with a rounded image view and a play
 * icon. Both inflate paths end in bind, which finds the two children and builds the object only if
 * both exist, so its public fields are never null.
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
import com.syrino.android.views.ui.AsyncRoundedImageView;
import com.syrino.android.views.ui.IconView;

public final class ThumbnailViewLayoutBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final AsyncRoundedImageView imageView;

  @NonNull
  public final IconView playIcon;

  private ThumbnailViewLayoutBinding(@NonNull FrameLayout rootView,
      @NonNull AsyncRoundedImageView imageView, @NonNull IconView playIcon) {
    this.rootView = rootView;
    this.imageView = imageView;
    this.playIcon = playIcon;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ThumbnailViewLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root is detached and has no container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ThumbnailViewLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attach is false so that parent only resolves layout params; when attachToParent is true,
    // addView attaches the view, which needs a non-null parent.
    View root = inflater.inflate(R.layout.thumbnail_view_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ThumbnailViewLayoutBinding bind(@NonNull View rootView) {
    int id;
    // The image is looked up before the icon, so when both are missing the message names
    // image_view.
    missingId: {
      id = R.id.image_view;
      AsyncRoundedImageView imageView = rootView.findViewById(R.id.image_view);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.play_icon;
      IconView playIcon = rootView.findViewById(R.id.play_icon);
      if (playIcon == null) {
        break missingId;
      }

      // The cast expects the layout root to be a FrameLayout; another root type throws
      // ClassCastException.
      return new ThumbnailViewLayoutBinding((FrameLayout) rootView, imageView, playIcon);
    }
    // The numeric id of the missing view becomes its resource name in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
