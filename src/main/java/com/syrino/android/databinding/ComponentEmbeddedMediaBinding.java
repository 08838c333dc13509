/*
 * Binds the views of the component_embedded_media layout, whose root is a ConstraintLayout, to
 * final fields. inflate creates the layout, optionally attaches it, then passes it to bind. bind
 * walks nine child IDs in a fixed order, stops at the first one findViewById cannot resolve, and
 * throws with that ID's resource name. The root is exposed both through getRoot and as
 * componentContentMedia.
 */
package com.syrino.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.syrino.android.R;
import com.syrino.android.views.ui.AsyncImageView;
import com.syrino.android.views.ui.AsyncRoundedImageView;
import com.syrino.android.views.ui.CustomTextView;
import com.syrino.android.views.ui.IconView;

public final class ComponentEmbeddedMediaBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final IconView closeButton;

  /**
   * Same object as rootView; bind casts the root once for this field and again for the
   * constructor.
   */
  @NonNull
  public final ConstraintLayout componentContentMedia;

  @NonNull
  public final CustomTextView descriptionTextview;

  /**
   * Typed as plain View, so any view class carrying this ID satisfies bind.
   */
  @NonNull
  public final View embeddedLinkBorderBg;

  @NonNull
  public final View faviconBg;

  @NonNull
  public final AsyncImageView faviconImageview;

  @NonNull
  public final CustomTextView faviconTextview;

  @NonNull
  public final AsyncRoundedImageView imageView;

  @NonNull
  public final IconView infoIcon;

  @NonNull
  public final CustomTextView titleTextview;

  private ComponentEmbeddedMediaBinding(@NonNull ConstraintLayout rootView,
      @NonNull IconView closeButton, @NonNull ConstraintLayout componentContentMedia,
      @NonNull CustomTextView descriptionTextview, @NonNull View embeddedLinkBorderBg,
      @NonNull View faviconBg, @NonNull AsyncImageView faviconImageview,
      @NonNull CustomTextView faviconTextview, @NonNull AsyncRoundedImageView imageView,
      @NonNull IconView infoIcon, @NonNull CustomTextView titleTextview) {
    this.rootView = rootView;
    this.closeButton = closeButton;
    this.componentContentMedia = componentContentMedia;
    this.descriptionTextview = descriptionTextview;
    this.embeddedLinkBorderBg = embeddedLinkBorderBg;
    this.faviconBg = faviconBg;
    this.faviconImageview = faviconImageview;
    this.faviconTextview = faviconTextview;
    this.imageView = imageView;
    this.infoIcon = infoIcon;
    this.titleTextview = titleTextview;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * No parent is given, so the root is neither attached nor given container layout params.
   */
  @NonNull
  public static ComponentEmbeddedMediaBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ComponentEmbeddedMediaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params here; attaching is done separately so bind gets the
    // layout root, not parent.
    View root = inflater.inflate(R.layout.component_embedded_media, parent, false);
    // attachToParent true requires a non-null parent, or addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ComponentEmbeddedMediaBinding bind(@NonNull View rootView) {
    int id;
    // id always holds the ID being checked, so after a break it names the missing view. For
    // example, if close_button resolves but description_textview does not, the message names
    // description_textview.
    missingId: {
      // close_button is checked before the root is cast, so a layout missing it reports the
      // missing ID even when the root is not a ConstraintLayout.
      id = R.id.close_button;
      IconView closeButton = rootView.findViewById(id);
      if (closeButton == null) {
        break missingId;
      }

      // A root that is not a ConstraintLayout throws ClassCastException here, after close_button
      // passed but before the remaining lookups.
      ConstraintLayout componentContentMedia = (ConstraintLayout) rootView;

      id = R.id.description_textview;
      CustomTextView descriptionTextview = rootView.findViewById(id);
      if (descriptionTextview == null) {
        break missingId;
      }

      id = R.id.embedded_link_border_bg;
      View embeddedLinkBorderBg = rootView.findViewById(id);
      if (embeddedLinkBorderBg == null) {
        break missingId;
      }

      id = R.id.favicon_bg;
      View faviconBg = rootView.findViewById(id);
      if (faviconBg == null) {
        break missingId;
      }

      id = R.id.favicon_imageview;
      AsyncImageView faviconImageview = rootView.findViewById(id);
      if (faviconImageview == null) {
        break missingId;
      }

      id = R.id.favicon_textview;
      CustomTextView faviconTextview = rootView.findViewById(id);
      if (faviconTextview == null) {
        break missingId;
      }

      id = R.id.image_view;
      AsyncRoundedImageView imageView = rootView.findViewById(id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.info_icon;
      IconView infoIcon = rootView.findViewById(id);
      if (infoIcon == null) {
        break missingId;
      }

      id = R.id.title_textview;
      CustomTextView titleTextview = rootView.findViewById(id);
      if (titleTextview == null) {
        break missingId;
      }

      // Reached only after all nine lookups succeed.
      return new ComponentEmbeddedMediaBinding((ConstraintLayout) rootView, closeButton,
          componentContentMedia, descriptionTextview, embeddedLinkBorderBg, faviconBg,
          faviconImageview, faviconTextview, imageView, infoIcon, titleTextview);
    }
    // Turns the failing numeric ID into its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
