/*
 * Binds discovery_card_post_layout, a RelativeLayout root with eleven required child views, into
 * public fields: text views, async image views, two RelativeLayout containers and a
 * DiscoveryBottomView. inflate creates the view tree and passes its root to bind. bind checks the
 * eleven IDs one at a time in a fixed order and throws on the first one that is absent, so a
 * returned instance never has a null field. The binding keeps no state beyond these references.
 */
package com.syrino.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.syrino.android.R;
import com.syrino.android.views.ui.AsyncCircularImageView;
import com.syrino.android.views.ui.AsyncImageView;
import com.syrino.android.views.ui.AsyncRoundedImageView;
import com.syrino.android.views.ui.CustomTextView;
import com.syrino.android.views.ui.DiscoveryBottomView;

public final class DiscoveryCardPostLayoutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final DiscoveryBottomView bottomLayout;

  @NonNull
  public final AsyncCircularImageView postAvatarImage;

  @NonNull
  public final RelativeLayout postLayout;

  /**
   * postLinkIconImageview is an AsyncImageView, while postLinkImage and postMainImage are
   * AsyncRoundedImageView. Each lookup casts to its exact declared type, so a view of another
   * class under these IDs raises ClassCastException.
   */
  @NonNull
  public final AsyncImageView postLinkIconImageview;

  @NonNull
  public final AsyncRoundedImageView postLinkImage;

  /**
   * bind checks only that each ID is present, not whether the view is visible, so views hidden at
   * runtime must still exist in the layout.
   */
  @NonNull
  public final RelativeLayout postLinkLayout;

  @NonNull
  public final CustomTextView postLinkSourceTextview;

  @NonNull
  public final CustomTextView postLinkTextview;

  @NonNull
  public final AsyncRoundedImageView postMainImage;

  @NonNull
  public final CustomTextView postNameTextView;

  @NonNull
  public final CustomTextView postTextView;

  /**
   * Arguments are positional and must follow the order used by bind's call. Several share a type,
   * such as postLinkImage and postMainImage or the four CustomTextView fields, so swapping two of
   * them still compiles but binds the wrong views.
   */
  private DiscoveryCardPostLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull DiscoveryBottomView bottomLayout,
      @NonNull AsyncCircularImageView postAvatarImage, @NonNull RelativeLayout postLayout,
      @NonNull AsyncImageView postLinkIconImageview, @NonNull AsyncRoundedImageView postLinkImage,
      @NonNull RelativeLayout postLinkLayout, @NonNull CustomTextView postLinkSourceTextview,
      @NonNull CustomTextView postLinkTextview, @NonNull AsyncRoundedImageView postMainImage,
      @NonNull CustomTextView postNameTextView, @NonNull CustomTextView postTextView) {
    this.rootView = rootView;
    this.bottomLayout = bottomLayout;
    this.postAvatarImage = postAvatarImage;
    this.postLayout = postLayout;
    this.postLinkIconImageview = postLinkIconImageview;
    this.postLinkImage = postLinkImage;
    this.postLinkLayout = postLinkLayout;
    this.postLinkSourceTextview = postLinkSourceTextview;
    this.postLinkTextview = postLinkTextview;
    this.postMainImage = postMainImage;
    this.postNameTextView = postNameTextView;
    this.postTextView = postTextView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DiscoveryCardPostLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DiscoveryCardPostLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the call returns the layout root for bind rather than parent.
    // Attaching by hand means a non-null parent is required when attachToParent is true.
    View root = inflater.inflate(R.layout.discovery_card_post_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DiscoveryCardPostLayoutBinding bind(@NonNull View rootView) {
    // id tracks the lookup in progress, so the throw after the block reports exactly the view that
    // was not found.
    int id;
    missingId: {
      id = R.id.bottom_layout;
      DiscoveryBottomView bottomLayout = rootView.findViewById(id);
      if (bottomLayout == null) {
        break missingId;
      }

      id = R.id.post_avatar_image;
      AsyncCircularImageView postAvatarImage = rootView.findViewById(id);
      if (postAvatarImage == null) {
        break missingId;
      }

      id = R.id.post_layout;
      RelativeLayout postLayout = rootView.findViewById(id);
      if (postLayout == null) {
        break missingId;
      }

      id = R.id.post_link_icon_imageview;
      AsyncImageView postLinkIconImageview = rootView.findViewById(id);
      if (postLinkIconImageview == null) {
        break missingId;
      }

      id = R.id.post_link_image;
      AsyncRoundedImageView postLinkImage = rootView.findViewById(id);
      if (postLinkImage == null) {
        break missingId;
      }

      id = R.id.post_link_layout;
      RelativeLayout postLinkLayout = rootView.findViewById(id);
      if (postLinkLayout == null) {
        break missingId;
      }

      id = R.id.post_link_source_textview;
      CustomTextView postLinkSourceTextview = rootView.findViewById(id);
      if (postLinkSourceTextview == null) {
        break missingId;
      }

      id = R.id.post_link_textview;
      CustomTextView postLinkTextview = rootView.findViewById(id);
      if (postLinkTextview == null) {
        break missingId;
      }

      // Example: if the layout lacked post_main_image, the first eight lookups succeed, id becomes
      // R.id.post_main_image, and the break skips post_name_text_view and post_text_view.
      id = R.id.post_main_image;
      AsyncRoundedImageView postMainImage = rootView.findViewById(id);
      if (postMainImage == null) {
        break missingId;
      }

      id = R.id.post_name_text_view;
      CustomTextView postNameTextView = rootView.findViewById(id);
      if (postNameTextView == null) {
        break missingId;
      }

      id = R.id.post_text_view;
      CustomTextView postTextView = rootView.findViewById(id);
      if (postTextView == null) {
        break missingId;
      }

      // The cast requires the root of discovery_card_post_layout to be a RelativeLayout; otherwise
      // ClassCastException is thrown here.
      return new DiscoveryCardPostLayoutBinding((RelativeLayout) rootView, bottomLayout,
          postAvatarImage, postLayout, postLinkIconImageview, postLinkImage, postLinkLayout,
          postLinkSourceTextview, postLinkTextview, postMainImage, postNameTextView, postTextView);
    }
    // getResourceName yields a package:id/entry name, so the message identifies the missing view
    // by its layout ID rather than by an integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
