/*
 * Binds the image-with-title layout to typed fields. The LinearLayout root holds an avatar, a
 * badge, context and title texts, an image, a FrameLayout, a play button and a RelativeLayout.
 * inflate builds the tree and optionally adds it to a parent. bind then finds the eight children
 * in a fixed order and throws on the first missing one with its resource name. Otherwise it wraps
 * them, with the root cast to LinearLayout.
 */
package com.syrino.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.syrino.android.R;
import com.syrino.android.views.ui.AsyncCircularImageView;
import com.syrino.android.views.ui.AsyncImageView;
import com.syrino.android.views.ui.BadgeView;
import com.syrino.android.views.ui.CustomTextView;

/**
 * The context field is a CustomTextView bound by id, not an Android Context. Every field is final
 * and set once in the constructor.
 */
public final class ComponentImageTitleBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AsyncCircularImageView avatar;

  @NonNull
  public final BadgeView badgeLayout;

  @NonNull
  public final CustomTextView context;

  @NonNull
  public final AsyncImageView image;

  @NonNull
  public final FrameLayout imageLayout;

  @NonNull
  public final ImageView playButton;

  @NonNull
  public final CustomTextView title;

  @NonNull
  public final RelativeLayout upperLayout;

  /**
   * Called only from bind once all eight lookups have succeeded, so no argument is null.
   */
  private ComponentImageTitleBinding(@NonNull LinearLayout rootView,
      @NonNull AsyncCircularImageView avatar, @NonNull BadgeView badgeLayout,
      @NonNull CustomTextView context, @NonNull AsyncImageView image,
      @NonNull FrameLayout imageLayout, @NonNull ImageView playButton,
      @NonNull CustomTextView title, @NonNull RelativeLayout upperLayout) {
    this.rootView = rootView;
    this.avatar = avatar;
    this.badgeLayout = badgeLayout;
    this.context = context;
    this.image = image;
    this.imageLayout = imageLayout;
    this.playButton = playButton;
    this.title = title;
    this.upperLayout = upperLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ComponentImageTitleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ComponentImageTitleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent is passed only so the inflater can build layout params for the root. Attaching is
    // done by addView and needs a non-null parent.
    View root = inflater.inflate(R.layout.component_image_title, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ComponentImageTitleBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.avatar;
      AsyncCircularImageView avatar = rootView.findViewById(id);
      if (avatar == null) {
        break missingId;
      }

      id = R.id.badge_layout;
      BadgeView badgeLayout = rootView.findViewById(id);
      if (badgeLayout == null) {
        break missingId;
      }

      id = R.id.context;
      CustomTextView context = rootView.findViewById(id);
      if (context == null) {
        break missingId;
      }

      // The image, image_layout and title ids come from other packages' R classes; findViewById
      // matches on integers only.
      id = com.facebook.R.id.image;
      AsyncImageView image = rootView.findViewById(id);
      if (image == null) {
        break missingId;
      }

      id = com.syrino.melissaradke.R.id.image_layout;
      FrameLayout imageLayout = rootView.findViewById(id);
      if (imageLayout == null) {
        break missingId;
      }

      id = R.id.play_button;
      ImageView playButton = rootView.findViewById(id);
      if (playButton == null) {
        break missingId;
      }

      id = butterknife.R.id.title;
      CustomTextView title = rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      id = R.id.upper_layout;
      RelativeLayout upperLayout = rootView.findViewById(id);
      if (upperLayout == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a LinearLayout, even though every
      // lookup succeeded.
      return new ComponentImageTitleBinding((LinearLayout) rootView, avatar, badgeLayout, context,
          image, imageLayout, playButton, title, upperLayout);
    }
    // Example: with avatar, badge_layout and context found but image absent, id holds the image id
    // at the break. The message therefore names that entry rather than a later one such as title.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
