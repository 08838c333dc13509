/*
 * Gives typed access to the parts of the component_attribution layout: up to three circular images
 * in a container, plus a title and a subtitle text. inflate builds the view tree and passes its
 * root to bind. bind fills every field, or throws, naming the first id it cannot find. The root
 * LinearLayout is exposed twice, once privately through getRoot and once as a public field.
 */
package com.syrino.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.syrino.android.R;
import com.syrino.android.views.ui.AsyncCircularImageView;
import com.syrino.android.views.ui.CustomTextView;

public final class ComponentAttributionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * This points to the same LinearLayout as rootView.
   */
  @NonNull
  public final LinearLayout attributionTitleComponent;

  @NonNull
  public final AsyncCircularImageView image;

  /**
   * This is the FrameLayout found under image_container; the code does not check that the three
   * images sit inside it.
   */
  @NonNull
  public final FrameLayout imageContainer;

  @NonNull
  public final AsyncCircularImageView secondImage;

  @NonNull
  public final CustomTextView subtitleTextview;

  @NonNull
  public final AsyncCircularImageView thirdImage;

  @NonNull
  public final CustomTextView titleTextview;

  private ComponentAttributionBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout attributionTitleComponent, @NonNull AsyncCircularImageView image,
      @NonNull FrameLayout imageContainer, @NonNull AsyncCircularImageView secondImage,
      @NonNull CustomTextView subtitleTextview, @NonNull AsyncCircularImageView thirdImage,
      @NonNull CustomTextView titleTextview) {
    this.rootView = rootView;
    this.attributionTitleComponent = attributionTitleComponent;
    this.image = image;
    this.imageContainer = imageContainer;
    this.secondImage = secondImage;
    this.subtitleTextview = subtitleTextview;
    this.thirdImage = thirdImage;
    this.titleTextview = titleTextview;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ComponentAttributionBinding inflate(@NonNull LayoutInflater inflater) {
    // Leaves the root unparented, so it has no layout params from a container until the caller
    // attaches it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ComponentAttributionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false stops the inflater from attaching the root, so the return value is the
    // attribution root and not the parent.
    View root = inflater.inflate(R.layout.component_attribution, parent, false);
    if (attachToParent) {
      // If attachToParent is true, parent must not be null; otherwise this call throws a
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ComponentAttributionBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // Taken from the root, not looked up by id, so it needs no null check; a root of another
      // type throws a ClassCastException here.
      LinearLayout attributionTitleComponent = (LinearLayout) rootView;

      id = R.id.image;
      // The image ids are checked in alphabetical order, not by position: image, then second_image
      // after image_container, then third_image after subtitle_textview.
      AsyncCircularImageView image = (AsyncCircularImageView) rootView.findViewById(id);
      if (image == null) {
        break missingId;
      }

      id = R.id.image_container;
      FrameLayout imageContainer = (FrameLayout) rootView.findViewById(id);
      if (imageContainer == null) {
        break missingId;
      }

      id = R.id.second_image;
      AsyncCircularImageView secondImage = (AsyncCircularImageView) rootView.findViewById(id);
      if (secondImage == null) {
        break missingId;
      }

      id = R.id.subtitle_textview;
      CustomTextView subtitleTextview = (CustomTextView) rootView.findViewById(id);
      if (subtitleTextview == null) {
        break missingId;
      }

      id = R.id.third_image;
      AsyncCircularImageView thirdImage = (AsyncCircularImageView) rootView.findViewById(id);
      if (thirdImage == null) {
        break missingId;
      }

      id = R.id.title_textview;
      CustomTextView titleTextview = (CustomTextView) rootView.findViewById(id);
      if (titleTextview == null) {
        break missingId;
      }

      return new ComponentAttributionBinding((LinearLayout) rootView, attributionTitleComponent,
          image, imageContainer, secondImage, subtitleTextview, thirdImage, titleTextview);
    }
    // id still holds the value from the lookup that returned null. It is resolved to a name so the
    // error identifies the view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
