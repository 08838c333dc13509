/*
 * Binds the image box layout, a FrameLayout root with an AsyncRoundedImageView and a play
 * IconView, to typed fields. inflate creates and optionally attaches the tree. bind looks up the
 * image, takes the root itself as imageBox, then looks up the play icon, throwing at the first
 * missing view with its resource name.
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

public final class ComponentImageBoxBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final AsyncRoundedImageView image;

  @NonNull
  public final FrameLayout imageBox;

  @NonNull
  public final IconView playIcon;

  private ComponentImageBoxBinding(@NonNull FrameLayout rootView,
      @NonNull AsyncRoundedImageView image, @NonNull FrameLayout imageBox,
      @NonNull IconView playIcon) {
    this.rootView = rootView;
    this.image = image;
    this.imageBox = imageBox;
    this.playIcon = playIcon;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ComponentImageBoxBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ComponentImageBoxBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent supplies layout params only. When attachToParent is true, parent must be non-null for
    // addView.
    View root = inflater.inflate(R.layout.component_image_box, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ComponentImageBoxBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // The image and play icon ids come from other packages' R classes; only the integer value
      // matters to findViewById.
      id = com.facebook.R.id.image;
      AsyncRoundedImageView image = rootView.findViewById(id);
      if (image == null) {
        break missingId;
      }

      // The root doubles as imageBox, so no lookup or id assignment happens here. A missing play
      // icon still reports play_icon, because id is set just below.
      FrameLayout imageBox = (FrameLayout) rootView;

      id = com.syrino.melissaradke.R.id.play_icon;
      IconView playIcon = rootView.findViewById(id);
      if (playIcon == null) {
        break missingId;
      }

      return new ComponentImageBoxBinding((FrameLayout) rootView, image, imageBox, playIcon);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
