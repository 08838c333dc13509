/*
 * Gives typed access to the parts of an article card built from discovery_card_article_layout.
 * These are a circular avatar image, a rounded image, a plain view, three text views, an inner
 * RelativeLayout and a DiscoveryBottomView. inflate creates the tree and hands it to bind. bind
 * checks the eight children in declaration order, builds the binding only if every one is found,
 * and otherwise throws with the name of the first missing ID.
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
import com.syrino.android.views.ui.AsyncRoundedImageView;
import com.syrino.android.views.ui.CustomTextView;
import com.syrino.android.views.ui.DiscoveryBottomView;

public final class DiscoveryCardArticleLayoutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AsyncCircularImageView articleAvatarImageView;

  /**
   * Declared as a plain View, so any view class carrying this ID in the layout satisfies the
   * lookup.
   */
  @NonNull
  public final View articleDarkView;

  @NonNull
  public final CustomTextView articleDescriptionTextView;

  @NonNull
  public final AsyncRoundedImageView articleImageView;

  @NonNull
  public final RelativeLayout articleLayout;

  @NonNull
  public final CustomTextView articleNameTextView;

  @NonNull
  public final CustomTextView articleTextView;

  /**
   * Uses the same bottom_layout ID and DiscoveryBottomView type as the group card binding, so both
   * card kinds expose their bottom view under the same field name.
   */
  @NonNull
  public final DiscoveryBottomView bottomLayout;

  private DiscoveryCardArticleLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull AsyncCircularImageView articleAvatarImageView, @NonNull View articleDarkView,
      @NonNull CustomTextView articleDescriptionTextView,
      @NonNull AsyncRoundedImageView articleImageView, @NonNull RelativeLayout articleLayout,
      @NonNull CustomTextView articleNameTextView, @NonNull CustomTextView articleTextView,
      @NonNull DiscoveryBottomView bottomLayout) {
    this.rootView = rootView;
    this.articleAvatarImageView = articleAvatarImageView;
    this.articleDarkView = articleDarkView;
    this.articleDescriptionTextView = articleDescriptionTextView;
    this.articleImageView = articleImageView;
    this.articleLayout = articleLayout;
    this.articleNameTextView = articleNameTextView;
    this.articleTextView = articleTextView;
    this.bottomLayout = bottomLayout;
  }

  @NonNull
  @Override
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DiscoveryCardArticleLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Detached inflation: there is no parent for layout params and nothing is attached, so the
    // caller places getRoot() itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DiscoveryCardArticleLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches; the parent only supplies layout params for the root. The explicit
    // addView below is the single attach point, and it needs a non-null parent.
    View root = inflater.inflate(R.layout.discovery_card_article_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DiscoveryCardArticleLayoutBinding bind(@NonNull View rootView) {
    // Breaks out on the first missing view so its ID can be reported.
    int id;
    missingId: {
      id = R.id.article_avatar_image_view;
      AsyncCircularImageView articleAvatarImageView = rootView.findViewById(id);
      if (articleAvatarImageView == null) {
        break missingId;
      }

      id = R.id.article_dark_view;
      View articleDarkView = rootView.findViewById(id);
      if (articleDarkView == null) {
        break missingId;
      }

      id = R.id.article_description_text_view;
      CustomTextView articleDescriptionTextView = rootView.findViewById(id);
      if (articleDescriptionTextView == null) {
        break missingId;
      }

      id = R.id.article_image_view;
      AsyncRoundedImageView articleImageView = rootView.findViewById(id);
      if (articleImageView == null) {
        break missingId;
      }

      id = R.id.article_layout;
      RelativeLayout articleLayout = rootView.findViewById(id);
      if (articleLayout == null) {
        break missingId;
      }

      id = R.id.article_name_text_view;
      CustomTextView articleNameTextView = rootView.findViewById(id);
      if (articleNameTextView == null) {
        break missingId;
      }

      id = R.id.article_text_view;
      CustomTextView articleTextView = rootView.findViewById(id);
      if (articleTextView == null) {
        break missingId;
      }

      id = R.id.bottom_layout;
      DiscoveryBottomView bottomLayout = rootView.findViewById(id);
      if (bottomLayout == null) {
        break missingId;
      }

      // All eight views were found, so the binding is built. The root must be a RelativeLayout,
      // otherwise the cast throws ClassCastException.
      return new DiscoveryCardArticleLayoutBinding((RelativeLayout) rootView, articleAvatarImageView,
          articleDarkView, articleDescriptionTextView, articleImageView, articleLayout,
          articleNameTextView, articleTextView, bottomLayout);
    }
    // id still names the lookup that returned null. For example, if article_image_view is missing,
    // the message reports it and no later IDs are checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
