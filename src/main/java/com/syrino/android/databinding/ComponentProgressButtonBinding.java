/*
 * Binds the progress button layout: a LinearLayout root with an image layout, an icon-spinner
 * layout, a play icon, a progress bar, a spinner, title and subtitle text views, a text layout and
 * a right icon. inflate builds the tree and passes the root to bind, which looks up ten children
 * by id in a fixed order and throws, naming the first missing id. progressButtonComponent is never
 * looked up; it is the root view itself, so it and getRoot refer to the same object.
 */
package com.syrino.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.syrino.android.R;
import com.syrino.android.views.ui.AsyncRoundedImageView;
import com.syrino.android.views.ui.CustomTextView;
import com.syrino.android.views.ui.IconView;
import com.syrino.android.views.ui.SpinnerView;

public final class ComponentProgressButtonBinding implements ViewBinding {
  /**
   * Same object as progressButtonComponent, because bind passes the root in both positions.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout iconSpinnerLayout;

  @NonNull
  public final FrameLayout imageLayout;

  @NonNull
  public final IconView playIcon;

  @NonNull
  public final ProgressBar progressBar;

  /**
   * Taken from the root rather than found by id, so it is never missing once the root cast
   * succeeds.
   */
  @NonNull
  public final LinearLayout progressButtonComponent;

  @NonNull
  public final AsyncRoundedImageView progressButtonImage;

  @NonNull
  public final ImageView rightIconImageview;

  @NonNull
  public final SpinnerView spinner;

  @NonNull
  public final CustomTextView subtitleTextview;

  @NonNull
  public final LinearLayout textLayout;

  @NonNull
  public final CustomTextView titleTextview;

  private ComponentProgressButtonBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout iconSpinnerLayout, @NonNull FrameLayout imageLayout,
      @NonNull IconView playIcon, @NonNull ProgressBar progressBar,
      @NonNull LinearLayout progressButtonComponent,
      @NonNull AsyncRoundedImageView progressButtonImage, @NonNull ImageView rightIconImageview,
      @NonNull SpinnerView spinner, @NonNull CustomTextView subtitleTextview,
      @NonNull LinearLayout textLayout, @NonNull CustomTextView titleTextview) {
    this.rootView = rootView;
    this.iconSpinnerLayout = iconSpinnerLayout;
    this.imageLayout = imageLayout;
    this.playIcon = playIcon;
    this.progressBar = progressBar;
    this.progressButtonComponent = progressButtonComponent;
    this.progressButtonImage = progressButtonImage;
    this.rightIconImageview = rightIconImageview;
    this.spinner = spinner;
    this.subtitleTextview = subtitleTextview;
    this.textLayout = textLayout;
    this.titleTextview = titleTextview;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ComponentProgressButtonBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, layout params declared on the root element are not applied, since no
    // container exists to generate them.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ComponentProgressButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false keeps the return value as the button's own root; attaching is done below
    // so bind still receives that root.
    View root = inflater.inflate(R.layout.component_progress_button, parent, false);
    // A true flag needs a non-null parent, because addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ComponentProgressButtonBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its resource name.
    int id;
    missingId: {
      // Each lookup sets id first, so a break leaves id at the failing lookup. For example, a
      // missing play_icon after two successful lookups reports R.id.play_icon.
      id = R.id.icon_spinner_layout;
      FrameLayout iconSpinnerLayout = rootView.findViewById(id);
      if (iconSpinnerLayout == null) {
        break missingId;
      }

      id = R.id.image_layout;
      FrameLayout imageLayout = rootView.findViewById(id);
      if (imageLayout == null) {
        break missingId;
      }

      id = R.id.play_icon;
      IconView playIcon = rootView.findViewById(id);
      if (playIcon == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      ProgressBar progressBar = rootView.findViewById(id);
      if (progressBar == null) {
        break missingId;
      }

      // No id is assigned here because nothing is looked up: the root is cast directly. A root
      // that is not a LinearLayout throws ClassCastException at this point, before the remaining
      // lookups run.
      LinearLayout progressButtonComponent = (LinearLayout) rootView;

      id = R.id.progress_button_image;
      AsyncRoundedImageView progressButtonImage = rootView.findViewById(id);
      if (progressButtonImage == null) {
        break missingId;
      }

      id = R.id.right_icon_imageview;
      ImageView rightIconImageview = rootView.findViewById(id);
      if (rightIconImageview == null) {
        break missingId;
      }

      id = R.id.spinner;
      SpinnerView spinner = rootView.findViewById(id);
      if (spinner == null) {
        break missingId;
      }

      id = R.id.subtitle_textview;
      CustomTextView subtitleTextview = rootView.findViewById(id);
      if (subtitleTextview == null) {
        break missingId;
      }

      id = R.id.text_layout;
      LinearLayout textLayout = rootView.findViewById(id);
      if (textLayout == null) {
        break missingId;
      }

      id = R.id.title_textview;
      CustomTextView titleTextview = rootView.findViewById(id);
      if (titleTextview == null) {
        break missingId;
      }

      // Reached only when all ten lookups succeed; the root appears twice, once as the binding
      // root and once as progressButtonComponent.
      return new ComponentProgressButtonBinding((LinearLayout) rootView, iconSpinnerLayout,
          imageLayout, playIcon, progressBar, progressButtonComponent, progressButtonImage,
          rightIconImageview, spinner, subtitleTextview, textLayout, titleTextview);
    }
    // Turns the failing id into its full package:type/entry resource name for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
