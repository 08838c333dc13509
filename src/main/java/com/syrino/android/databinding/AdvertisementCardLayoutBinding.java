/*
 * Binding for the advertisement_card_layout layout, a FrameLayout root that contains an ad card
 * with images, a medal, title and description text, an action button and a dismiss control. bind
 * looks up twelve child views by id in a fixed order and stops at the first one missing, throwing
 * a NullPointerException with its resource name. Otherwise it builds the binding with every
 * reference set, and the root doubles as containerLayout.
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
import com.syrino.android.views.ui.AsyncRoundedImageView;
import com.syrino.android.views.ui.CustomTextView;
import com.syrino.android.views.ui.IconView;

/**
 * A view binding for the {@code advertisement_card_layout} layout.
 *
 * <p>For each view in the layout which has an ID, this class provides a public {@code final} field
 * referencing that view.
 */
public final class AdvertisementCardLayoutBinding implements ViewBinding {
  /**
   * The root returned by getRoot; containerLayout below is the same object.
   */
  @NonNull
  private final FrameLayout rootView;

  /**
   * Typed as the custom IconView, so the view in the layout must be that class or a subclass, or
   * the lookup's assignment in bind throws ClassCastException.
   */
  @NonNull
  public final IconView adActionButtonIcon;

  @NonNull
  public final LinearLayout adActionButtonLayout;

  @NonNull
  public final CustomTextView adActionButtonTextView;

  @NonNull
  public final FrameLayout adButtonImageLayout;

  @NonNull
  public final CustomTextView adDescriptionTextView;

  /**
   * The dismiss and arrow controls are plain ImageViews, unlike the custom async image views
   * below.
   */
  @NonNull
  public final ImageView adDismissPromptButton;

  @NonNull
  public final ImageView adDownwardArrowView;

  /**
   * Typed as AsyncRoundedImageView; a view of another class under this id makes bind throw
   * ClassCastException at the lookup.
   */
  @NonNull
  public final AsyncRoundedImageView adImageView;

  @NonNull
  public final RelativeLayout adLayout;

  /**
   * Typed as AsyncCircularImageView, with the same class requirement as adImageView.
   */
  @NonNull
  public final AsyncCircularImageView adMedalImage;

  @NonNull
  public final FrameLayout adMedalLayout;

  @NonNull
  public final CustomTextView adTitleTextView;

  /**
   * The root view itself, exposed under this name alongside getRoot.
   */
  @NonNull
  public final FrameLayout containerLayout;

  /**
   * Private: instances come only from bind, after every reference has been checked as non-null.
   */
  private AdvertisementCardLayoutBinding(@NonNull FrameLayout rootView,
      @NonNull IconView adActionButtonIcon, @NonNull LinearLayout adActionButtonLayout,
      @NonNull CustomTextView adActionButtonTextView, @NonNull FrameLayout adButtonImageLayout,
      @NonNull CustomTextView adDescriptionTextView, @NonNull ImageView adDismissPromptButton,
      @NonNull ImageView adDownwardArrowView, @NonNull AsyncRoundedImageView adImageView,
      @NonNull RelativeLayout adLayout, @NonNull AsyncCircularImageView adMedalImage,
      @NonNull FrameLayout adMedalLayout, @NonNull CustomTextView adTitleTextView,
      @NonNull FrameLayout containerLayout) {
    this.rootView = rootView;
    this.adActionButtonIcon = adActionButtonIcon;
    this.adActionButtonLayout = adActionButtonLayout;
    this.adActionButtonTextView = adActionButtonTextView;
    this.adButtonImageLayout = adButtonImageLayout;
    this.adDescriptionTextView = adDescriptionTextView;
    this.adDismissPromptButton = adDismissPromptButton;
    this.adDownwardArrowView = adDownwardArrowView;
    this.adImageView = adImageView;
    this.adLayout = adLayout;
    this.adMedalImage = adMedalImage;
    this.adMedalLayout = adMedalLayout;
    this.adTitleTextView = adTitleTextView;
    this.containerLayout = containerLayout;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdvertisementCardLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdvertisementCardLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching so the parent's layout parameters apply; it is attached
    // afterwards only on request, which needs a non-null parent.
    View root = inflater.inflate(R.layout.advertisement_card_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdvertisementCardLayoutBinding bind(@NonNull View rootView) {
    // Holds the id of the current lookup, so after a break it names the view that was missing.
    int id;
    // Every lookup below follows one pattern: set id, find the view, and break out of this block
    // if it is absent.
    missingId: {
      // Lookups run in alphabetical order of field name, and only the first absent view is
      // reported even if several are missing.
      id = R.id.ad_action_button_icon;
      IconView adActionButtonIcon = rootView.findViewById(id);
      if (adActionButtonIcon == null) {
        break missingId;
      }

      id = R.id.ad_action_button_layout;
      LinearLayout adActionButtonLayout = rootView.findViewById(id);
      if (adActionButtonLayout == null) {
        break missingId;
      }

      id = R.id.ad_action_button_text_view;
      CustomTextView adActionButtonTextView = rootView.findViewById(id);
      if (adActionButtonTextView == null) {
        break missingId;
      }

      id = R.id.ad_button_image_layout;
      FrameLayout adButtonImageLayout = rootView.findViewById(id);
      if (adButtonImageLayout == null) {
        break missingId;
      }

      id = R.id.ad_description_text_view;
      CustomTextView adDescriptionTextView = rootView.findViewById(id);
      if (adDescriptionTextView == null) {
        break missingId;
      }

      // A plain ImageView lookup; any ImageView subclass under this id also passes.
      id = R.id.ad_dismiss_prompt_button;
      ImageView adDismissPromptButton = rootView.findViewById(id);
      if (adDismissPromptButton == null) {
        break missingId;
      }

      id = R.id.ad_downward_arrow_view;
      ImageView adDownwardArrowView = rootView.findViewById(id);
      if (adDownwardArrowView == null) {
        break missingId;
      }

      id = R.id.ad_image_view;
      AsyncRoundedImageView adImageView = rootView.findViewById(id);
      if (adImageView == null) {
        break missingId;
      }

      // The card's RelativeLayout, looked up like the other children rather than taken from the
      // root.
      id = R.id.ad_layout;
      RelativeLayout adLayout = rootView.findViewById(id);
      if (adLayout == null) {
        break missingId;
      }

      id = R.id.ad_medal_image;
      AsyncCircularImageView adMedalImage = rootView.findViewById(id);
      if (adMedalImage == null) {
        break missingId;
      }

      id = R.id.ad_medal_layout;
      FrameLayout adMedalLayout = rootView.findViewById(id);
      if (adMedalLayout == null) {
        break missingId;
      }

      id = R.id.ad_title_text_view;
      CustomTextView adTitleTextView = rootView.findViewById(id);
      if (adTitleTextView == null) {
        break missingId;
      }

      // No lookup for the container: the root FrameLayout serves as containerLayout, so it needs
      // no id check.
      FrameLayout containerLayout = (FrameLayout) rootView;

      // Reached only when all twelve lookups succeeded, so every argument is non-null.
      return new AdvertisementCardLayoutBinding((FrameLayout) rootView, adActionButtonIcon,
          adActionButtonLayout, adActionButtonTextView, adButtonImageLayout, adDescriptionTextView,
          adDismissPromptButton, adDownwardArrowView, adImageView, adLayout, adMedalImage,
          adMedalLayout, adTitleTextView, containerLayout);
    }
    // Reached only through a break; getResourceName turns the numeric id into its
    // package:type/name form for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
