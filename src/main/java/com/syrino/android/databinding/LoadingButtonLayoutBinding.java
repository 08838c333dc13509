/*
 * Holds direct references to the four children of an inflated loading-button layout so callers can
 * skip repeated lookups. Either inflate overload inflates the layout and passes the root to bind.
 * bind looks up each child by id in a fixed order and builds the instance only when all four are
 * found. Otherwise it throws a NullPointerException that names the missing id; the fields never
 * change after construction.
 */
package com.syrino.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.syrino.android.R;
import com.syrino.android.views.ui.CustomTextView;

import de.hdodenhof.circleimageview.CircleImageView;

public final class LoadingButtonLayoutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final CustomTextView contentTextView;

  @NonNull
  public final CircleImageView iconCircularImage;

  @NonNull
  public final ImageView iconImageView;

  @NonNull
  public final ProgressBar progressBar;

  private LoadingButtonLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull CustomTextView contentTextView, @NonNull CircleImageView iconCircularImage,
      @NonNull ImageView iconImageView, @NonNull ProgressBar progressBar) {
    this.rootView = rootView;
    this.contentTextView = contentTextView;
    this.iconCircularImage = iconCircularImage;
    this.iconImageView = iconImageView;
    this.progressBar = progressBar;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LoadingButtonLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LoadingButtonLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent without attaching lets the inflater build layout params from the parent, and
    // the addView below does the attaching only when asked.
    View root = inflater.inflate(R.layout.loading_button_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LoadingButtonLayoutBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id, reported if that view is missing.
    int id;
    // Each step sets id before it searches, so breaking out leaves the failing id behind; e.g. if
    // the text view and circular image are found but icon_image_view is not, the message names
    // icon_image_view and the progress bar is never searched.
    missingId: {
      id = R.id.content_text_view;
      CustomTextView contentTextView = rootView.findViewById(id);
      if (contentTextView == null) {
        break missingId;
      }

      id = R.id.icon_circular_image;
      CircleImageView iconCircularImage = rootView.findViewById(id);
      if (iconCircularImage == null) {
        break missingId;
      }

      id = R.id.icon_image_view;
      ImageView iconImageView = rootView.findViewById(id);
      if (iconImageView == null) {
        break missingId;
      }

      // This id is taken from com.facebook.R, not from the app's own R class.
      id = com.facebook.R.id.progress_bar;
      ProgressBar progressBar = rootView.findViewById(id);
      if (progressBar == null) {
        break missingId;
      }

      // The cast requires the bound root to be a RelativeLayout; any other root type throws
      // ClassCastException here.
      return new LoadingButtonLayoutBinding((RelativeLayout) rootView, contentTextView,
          iconCircularImage, iconImageView, progressBar);
    }
    // getResourceName turns the int id into its full package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
