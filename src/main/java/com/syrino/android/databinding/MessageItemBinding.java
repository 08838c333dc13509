/*
 * Binds the required views of the message_item layout to final fields under a LinearLayout root.
 * inflate builds the tree without attaching it, adds it to the parent only on request, then hands
 * it to bind. bind looks up each ID in a fixed order inside a labeled block. The first null breaks
 * out with that ID still recorded, and a NullPointerException naming it is thrown, so a returned
 * binding has all eight fields set.
 */
package com.syrino.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;

import com.syrino.android.R;
import com.syrino.android.views.ui.AsyncCircularImageView;
import com.syrino.android.views.ui.AsyncRoundedImageView;
import com.syrino.android.views.ui.CustomTextView;
import com.syrino.android.views.ui.SpinnerView;

public final class MessageItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AsyncCircularImageView avatarImageview;

  @NonNull
  public final CustomTextView dateTextView;

  @NonNull
  public final AsyncRoundedImageView imageView;

  @NonNull
  public final RelativeLayout loadingLayout;

  /**
   * Typed as the AndroidX LinearLayoutCompat, so the view with ID message_layout must be that
   * class or a subclass; otherwise the assignment in bind fails with ClassCastException.
   */
  @NonNull
  public final LinearLayoutCompat messageLayout;

  @NonNull
  public final SpinnerView progressBar;

  @NonNull
  public final CustomTextView textView;

  @NonNull
  public final CustomTextView tryAgainButton;

  private MessageItemBinding(@NonNull LinearLayout rootView,
      @NonNull AsyncCircularImageView avatarImageview, @NonNull CustomTextView dateTextView,
      @NonNull AsyncRoundedImageView imageView, @NonNull RelativeLayout loadingLayout,
      @NonNull LinearLayoutCompat messageLayout, @NonNull SpinnerView progressBar,
      @NonNull CustomTextView textView, @NonNull CustomTextView tryAgainButton) {
    this.rootView = rootView;
    this.avatarImageview = avatarImageview;
    this.dateTextView = dateTextView;
    this.imageView = imageView;
    this.loadingLayout = loadingLayout;
    this.messageLayout = messageLayout;
    this.progressBar = progressBar;
    this.textView = textView;
    this.tryAgainButton = tryAgainButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MessageItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attaching, so the caller must add the returned root to a
    // container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MessageItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot true would return the parent rather than the new row. Attaching
    // is therefore done separately with addView, which needs a non-null parent.
    View root = inflater.inflate(R.layout.message_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MessageItemBinding bind(@NonNull View rootView) {
    // Reused for every lookup; when a check breaks out, its current value is the one reported. For
    // example, a layout lacking try_again_button fails only after the seven earlier views were
    // found, and the message names try_again_button.
    int id;
    missingId: {
      id = R.id.avatar_imageview;
      AsyncCircularImageView avatarImageview = rootView.findViewById(id);
      if (avatarImageview == null) {
        break missingId;
      }

      id = R.id.date_text_view;
      CustomTextView dateTextView = rootView.findViewById(id);
      if (dateTextView == null) {
        break missingId;
      }

      id = R.id.image_view;
      AsyncRoundedImageView imageView = rootView.findViewById(id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.loading_layout;
      RelativeLayout loadingLayout = rootView.findViewById(id);
      if (loadingLayout == null) {
        break missingId;
      }

      id = R.id.message_layout;
      LinearLayoutCompat messageLayout = rootView.findViewById(id);
      if (messageLayout == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      SpinnerView progressBar = rootView.findViewById(id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.text_view;
      CustomTextView textView = rootView.findViewById(id);
      if (textView == null) {
        break missingId;
      }

      id = R.id.try_again_button;
      CustomTextView tryAgainButton = rootView.findViewById(id);
      if (tryAgainButton == null) {
        break missingId;
      }

      // The root cast requires the layout's root element to be a LinearLayout.
      return new MessageItemBinding((LinearLayout) rootView, avatarImageview, dateTextView,
          imageView, loadingLayout, messageLayout, progressBar, textView, tryAgainButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
