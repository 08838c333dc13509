/*
 * Binds a promo card layout with a LinearLayout root and ten looked-up children: an action layout,
 * an avatar layout, an avatar image, an avatar placeholder, a badge, a price view, title and
 * subtitle text, and left and right buttons. inflate creates the view tree and hands it to bind,
 * which throws, naming the first missing id. promoCardComponent is the root itself rather than a
 * looked-up child, so it and getRoot return the same object.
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
import com.syrino.android.views.ui.BadgeView;
import com.syrino.android.views.ui.ButtonView;
import com.syrino.android.views.ui.CustomTextView;
import com.syrino.android.views.ui.PriceView;

public final class ComponentPromoCardBinding implements ViewBinding {
  /**
   * Shared with promoCardComponent: bind passes the cast root into both constructor slots.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout actionLayout;

  @NonNull
  public final AsyncCircularImageView avatarImage;

  @NonNull
  public final FrameLayout avatarLayout;

  /**
   * Same AsyncCircularImageView type as avatarImage but a separate view with its own id, so the
   * two can be swapped without any type error.
   */
  @NonNull
  public final AsyncCircularImageView avatarPlaceholder;

  @NonNull
  public final BadgeView badge;

  @NonNull
  public final ButtonView leftButton;

  @NonNull
  public final PriceView priceView;

  @NonNull
  public final LinearLayout promoCardComponent;

  @NonNull
  public final ButtonView rightButton;

  @NonNull
  public final CustomTextView subtitleText;

  @NonNull
  public final CustomTextView titleText;

  private ComponentPromoCardBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout actionLayout, @NonNull AsyncCircularImageView avatarImage,
      @NonNull FrameLayout avatarLayout, @NonNull AsyncCircularImageView avatarPlaceholder,
      @NonNull BadgeView badge, @NonNull ButtonView leftButton, @NonNull PriceView priceView,
      @NonNull LinearLayout promoCardComponent, @NonNull ButtonView rightButton,
      @NonNull CustomTextView subtitleText, @NonNull CustomTextView titleText) {
    this.rootView = rootView;
    this.actionLayout = actionLayout;
    this.avatarImage = avatarImage;
    this.avatarLayout = avatarLayout;
    this.avatarPlaceholder = avatarPlaceholder;
    this.badge = badge;
    this.leftButton = leftButton;
    this.priceView = priceView;
    this.promoCardComponent = promoCardComponent;
    this.rightButton = rightButton;
    this.subtitleText = subtitleText;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ComponentPromoCardBinding inflate(@NonNull LayoutInflater inflater) {
    // Null parent and no attaching: the caller is responsible for adding the returned root to a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ComponentPromoCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if any, only supplies layout params. Attaching is done by addView below, so the
    // method returns the card's own root.
    View root = inflater.inflate(R.layout.component_promo_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ComponentPromoCardBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its resource name.
    int id;
    missingId: {
      // Ids are checked in a fixed order, each assigned to id before its lookup. If avatar_layout
      // is missing, the first two lookups pass and the exception names R.id.avatar_layout.
      id = R.id.action_layout;
      LinearLayout actionLayout = rootView.findViewById(id);
      if (actionLayout == null) {
        break missingId;
      }

      id = R.id.avatar_image;
      AsyncCircularImageView avatarImage = rootView.findViewById(id);
      if (avatarImage == null) {
        break missingId;
      }

      id = R.id.avatar_layout;
      FrameLayout avatarLayout = rootView.findViewById(id);
      if (avatarLayout == null) {
        break missingId;
      }

      id = R.id.avatar_placeholder;
      AsyncCircularImageView avatarPlaceholder = rootView.findViewById(id);
      if (avatarPlaceholder == null) {
        break missingId;
      }

      id = R.id.badge;
      BadgeView badge = rootView.findViewById(id);
      if (badge == null) {
        break missingId;
      }

      id = R.id.left_button;
      ButtonView leftButton = rootView.findViewById(id);
      if (leftButton == null) {
        break missingId;
      }

      id = R.id.price_view;
      PriceView priceView = rootView.findViewById(id);
      if (priceView == null) {
        break missingId;
      }

      // Taken from the root instead of looked up, so no id is set. A root that is not a
      // LinearLayout throws ClassCastException here, before right_button, subtitle_text and
      // title_text are checked.
      LinearLayout promoCardComponent = (LinearLayout) rootView;

      id = R.id.right_button;
      ButtonView rightButton = rootView.findViewById(id);
      if (rightButton == null) {
        break missingId;
      }

      id = R.id.subtitle_text;
      CustomTextView subtitleText = rootView.findViewById(id);
      if (subtitleText == null) {
        break missingId;
      }

      id = R.id.title_text;
      CustomTextView titleText = rootView.findViewById(id);
      if (titleText == null) {
        break missingId;
      }

      // Only reached after every lookup returned a view.
      return new ComponentPromoCardBinding((LinearLayout) rootView, actionLayout, avatarImage,
          avatarLayout, avatarPlaceholder, badge, leftButton, priceView, promoCardComponent,
          rightButton, subtitleText, titleText);
    }
    // Resolves the failing id to its full package:type/entry name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
