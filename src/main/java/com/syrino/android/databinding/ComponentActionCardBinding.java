/*
 * Gives typed access to the views of the component_action_card layout: an emoji, an image, a title
 * and subtitle, a button made of an image and text, a divider and a spinner. inflate builds the
 * tree, and bind resolves every child into a final field. A single exception reports the first id,
 * in bind's lookup order, that has no matching view. A finished binding therefore never holds a
 * null reference.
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
import com.syrino.android.views.ui.AsyncImageView;
import com.syrino.android.views.ui.CustomTextView;
import com.syrino.android.views.ui.SpinnerView;

public final class ComponentActionCardBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * This is the same object as rootView, exposed under a second, public name.
   */
  @NonNull
  public final LinearLayout actionCardComponent;

  @NonNull
  public final CustomTextView actionEmoji;

  @NonNull
  public final AsyncImageView actionImage;

  @NonNull
  public final FrameLayout actionPictureLayout;

  @NonNull
  public final CustomTextView actionSubtitle;

  @NonNull
  public final CustomTextView actionTitle;

  @NonNull
  public final ImageView buttonImage;

  @NonNull
  public final RelativeLayout buttonLayout;

  @NonNull
  public final CustomTextView buttonText;

  /**
   * Typed only as View, so any widget with this id is accepted.
   */
  @NonNull
  public final View line;

  @NonNull
  public final SpinnerView spinner;

  private ComponentActionCardBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout actionCardComponent, @NonNull CustomTextView actionEmoji,
      @NonNull AsyncImageView actionImage, @NonNull FrameLayout actionPictureLayout,
      @NonNull CustomTextView actionSubtitle, @NonNull CustomTextView actionTitle,
      @NonNull ImageView buttonImage, @NonNull RelativeLayout buttonLayout,
      @NonNull CustomTextView buttonText, @NonNull View line, @NonNull SpinnerView spinner) {
    this.rootView = rootView;
    this.actionCardComponent = actionCardComponent;
    this.actionEmoji = actionEmoji;
    this.actionImage = actionImage;
    this.actionPictureLayout = actionPictureLayout;
    this.actionSubtitle = actionSubtitle;
    this.actionTitle = actionTitle;
    this.buttonImage = buttonImage;
    this.buttonLayout = buttonLayout;
    this.buttonText = buttonText;
    this.line = line;
    this.spinner = spinner;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ComponentActionCardBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses a null parent and false, so the card is neither attached nor given layout params from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ComponentActionCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the returned view as the card's root; a true value would return the
    // parent, and bind would then search the wrong tree.
    View root = inflater.inflate(R.layout.component_action_card, parent, false);
    if (attachToParent) {
      // If attachToParent is true, parent must be non-null, otherwise this call throws a
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ComponentActionCardBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // The root needs no lookup and cannot trigger the break; a root that is not a LinearLayout
      // fails here with a ClassCastException.
      LinearLayout actionCardComponent = (LinearLayout) rootView;

      // Lookups run in alphabetical order of id. If action_emoji and spinner are both missing,
      // only action_emoji is reported.
      id = R.id.action_emoji;
      CustomTextView actionEmoji = (CustomTextView) rootView.findViewById(id);
      if (actionEmoji == null) {
        break missingId;
      }

      id = R.id.action_image;
      AsyncImageView actionImage = (AsyncImageView) rootView.findViewById(id);
      if (actionImage == null) {
        break missingId;
      }

      id = R.id.action_picture_layout;
      FrameLayout actionPictureLayout = (FrameLayout) rootView.findViewById(id);
      if (actionPictureLayout == null) {
        break missingId;
      }

      id = R.id.action_subtitle;
      CustomTextView actionSubtitle = (CustomTextView) rootView.findViewById(id);
      if (actionSubtitle == null) {
        break missingId;
      }

      id = R.id.action_title;
      CustomTextView actionTitle = (CustomTextView) rootView.findViewById(id);
      if (actionTitle == null) {
        break missingId;
      }

      id = R.id.button_image;
      ImageView buttonImage = (ImageView) rootView.findViewById(id);
      if (buttonImage == null) {
        break missingId;
      }

      id = R.id.button_layout;
      RelativeLayout buttonLayout = (RelativeLayout) rootView.findViewById(id);
      if (buttonLayout == null) {
        break missingId;
      }

      id = R.id.button_text;
      CustomTextView buttonText = (CustomTextView) rootView.findViewById(id);
      if (buttonText == null) {
        break missingId;
      }

      id = R.id.line;
      // No cast is applied here, so only a missing id stops this step.
      View line = rootView.findViewById(id);
      if (line == null) {
        break missingId;
      }

      id = R.id.spinner;
      SpinnerView spinner = (SpinnerView) rootView.findViewById(id);
      if (spinner == null) {
        break missingId;
      }

      return new ComponentActionCardBinding((LinearLayout) rootView, actionCardComponent,
          actionEmoji, actionImage, actionPictureLayout, actionSubtitle, actionTitle, buttonImage,
          buttonLayout, buttonText, line, spinner);
    }
    // At this point, id still holds the id assigned just before the failing lookup.
    // getResourceName turns it into a readable name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
