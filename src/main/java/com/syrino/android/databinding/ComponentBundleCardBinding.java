/*
 * Binds the component_bundle_card layout, a LinearLayout root holding an image, a play icon, a
 * header container, text views, a price, a badge, stacked avatars and two buttons. inflate creates
 * the view tree and hands it to bind, which resolves ten children by id in a fixed sequence, stops
 * at the first one absent and throws with that id's resource name. The root is exposed twice,
 * through getRoot() and as componentBundleCard, and the private constructor sets each public field
 * once.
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
import com.syrino.android.views.ui.AsyncImageView;
import com.syrino.android.views.ui.BadgeView;
import com.syrino.android.views.ui.ButtonView;
import com.syrino.android.views.ui.CustomTextView;
import com.syrino.android.views.ui.IconView;
import com.syrino.android.views.ui.PrefixedStackedAvatarView;
import com.syrino.android.views.ui.PriceView;

public final class ComponentBundleCardBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ButtonView actionButton;

  @NonNull
  public final PrefixedStackedAvatarView avatars;

  @NonNull
  public final LinearLayout componentBundleCard;

  @NonNull
  public final FrameLayout headerContainer;

  @NonNull
  public final AsyncImageView image;

  @NonNull
  public final ButtonView moreDetailsButton;

  @NonNull
  public final IconView playButton;

  @NonNull
  public final PriceView price;

  @NonNull
  public final BadgeView purchasedBadge;

  @NonNull
  public final CustomTextView salesPitch;

  @NonNull
  public final CustomTextView title;

  /**
   * Only bind calls this constructor, after checking each looked-up view for null, so callers can
   * use any field without a null check.
   */
  private ComponentBundleCardBinding(@NonNull LinearLayout rootView,
      @NonNull ButtonView actionButton, @NonNull PrefixedStackedAvatarView avatars,
      @NonNull LinearLayout componentBundleCard, @NonNull FrameLayout headerContainer,
      @NonNull AsyncImageView image, @NonNull ButtonView moreDetailsButton,
      @NonNull IconView playButton, @NonNull PriceView price, @NonNull BadgeView purchasedBadge,
      @NonNull CustomTextView salesPitch, @NonNull CustomTextView title) {
    this.rootView = rootView;
    this.actionButton = actionButton;
    this.avatars = avatars;
    this.componentBundleCard = componentBundleCard;
    this.headerContainer = headerContainer;
    this.image = image;
    this.moreDetailsButton = moreDetailsButton;
    this.playButton = playButton;
    this.price = price;
    this.purchasedBadge = purchasedBadge;
    this.salesPitch = salesPitch;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ComponentBundleCardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ComponentBundleCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View view = inflater.inflate(R.layout.component_bundle_card, parent, false);
    if (attachToParent) {
      parent.addView(view);
    }
    return bind(view);
  }

  @NonNull
  public static ComponentBundleCardBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view to report it.
    int id;
    // The order of the checks below decides which id is reported: if both action_button and title
    // are missing, the message names action_button, because the block exits there first.
    missingId: {
      id = R.id.action_button;
      ButtonView actionButton = rootView.findViewById(id);
      if (actionButton == null) {
        break missingId;
      }

      id = R.id.avatars;
      PrefixedStackedAvatarView avatars = rootView.findViewById(id);
      if (avatars == null) {
        break missingId;
      }

      // Taking the root here does not interrupt the sequence; later lookups still go through
      // rootView.findViewById, which searches the root and its descendants.
      LinearLayout componentBundleCard = (LinearLayout) rootView;

      id = R.id.header_container;
      FrameLayout headerContainer = rootView.findViewById(id);
      if (headerContainer == null) {
        break missingId;
      }

      // This id and the one for title come from R classes outside the app's own package; the view
      // found must still be an AsyncImageView, or the assignment from findViewById's generic
      // result throws ClassCastException.
      id = com.facebook.R.id.image;
      AsyncImageView image = rootView.findViewById(id);
      if (image == null) {
        break missingId;
      }

      id = R.id.more_details_button;
      ButtonView moreDetailsButton = rootView.findViewById(id);
      if (moreDetailsButton == null) {
        break missingId;
      }

      id = R.id.play_button;
      IconView playButton = rootView.findViewById(id);
      if (playButton == null) {
        break missingId;
      }

      id = com.syrino.melissaradke.R.id.price;
      PriceView price = rootView.findViewById(id);
      if (price == null) {
        break missingId;
      }

      id = R.id.purchased_badge;
      BadgeView purchasedBadge = rootView.findViewById(id);
      if (purchasedBadge == null) {
        break missingId;
      }

      id = R.id.sales_pitch;
      CustomTextView salesPitch = rootView.findViewById(id);
      if (salesPitch == null) {
        break missingId;
      }

      id = butterknife.R.id.title;
      CustomTextView title = rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      // Arguments follow the constructor's alphabetical parameter order; swapping two of the same
      // type, such as the two ButtonViews or the two CustomTextViews, would still compile but bind
      // the wrong views.
      return new ComponentBundleCardBinding((LinearLayout) rootView, actionButton, avatars,
          componentBundleCard, headerContainer, image, moreDetailsButton, playButton, price,
          purchasedBadge, salesPitch, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
