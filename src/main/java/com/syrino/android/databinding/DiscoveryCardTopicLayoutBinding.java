/*
 * Binds discovery_card_topic_layout, a RelativeLayout root with eight required child views, into
 * public fields, including a CustomButton and two views typed only as View. inflate builds the
 * tree and calls bind. bind resolves every ID in a fixed order and constructs the binding only if
 * all are found; otherwise it throws with the name of the first missing ID.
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
import com.syrino.android.views.ui.AsyncRoundedImageView;
import com.syrino.android.views.ui.CustomButton;
import com.syrino.android.views.ui.CustomTextView;
import com.syrino.android.views.ui.DiscoveryBottomView;

public final class DiscoveryCardTopicLayoutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final DiscoveryBottomView bottomLayout;

  /**
   * Typed as plain View, so any view class under topic_color_bar is accepted, and through this
   * field only View methods are available without a cast.
   */
  @NonNull
  public final View topicColorBar;

  @NonNull
  public final CustomButton topicFollowButton;

  /**
   * Like topicColorBar, a plain View; bind checks only that the ID exists.
   */
  @NonNull
  public final View topicImageTint;

  @NonNull
  public final AsyncRoundedImageView topicImageView;

  @NonNull
  public final RelativeLayout topicLayout;

  @NonNull
  public final CustomTextView topicNameTextView;

  @NonNull
  public final CustomTextView topicSuperTitleTextView;

  /**
   * Arguments are positional. Adjacent ones share types, such as the two View parameters and the
   * two CustomTextView parameters, so reordering them compiles but binds the wrong views.
   */
  private DiscoveryCardTopicLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull DiscoveryBottomView bottomLayout, @NonNull View topicColorBar,
      @NonNull CustomButton topicFollowButton, @NonNull View topicImageTint,
      @NonNull AsyncRoundedImageView topicImageView, @NonNull RelativeLayout topicLayout,
      @NonNull CustomTextView topicNameTextView,
      @NonNull CustomTextView topicSuperTitleTextView) {
    this.rootView = rootView;
    this.bottomLayout = bottomLayout;
    this.topicColorBar = topicColorBar;
    this.topicFollowButton = topicFollowButton;
    this.topicImageTint = topicImageTint;
    this.topicImageView = topicImageView;
    this.topicLayout = topicLayout;
    this.topicNameTextView = topicNameTextView;
    this.topicSuperTitleTextView = topicSuperTitleTextView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DiscoveryCardTopicLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DiscoveryCardTopicLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated unattached so bind receives the layout root. When attachToParent is
    // true, parent must be non-null for the addView call.
    View root = inflater.inflate(R.layout.discovery_card_topic_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DiscoveryCardTopicLayoutBinding bind(@NonNull View rootView) {
    // id keeps the ID of the lookup in progress, so after a break it names the failing view.
    int id;
    missingId: {
      id = R.id.bottom_layout;
      DiscoveryBottomView bottomLayout = rootView.findViewById(id);
      if (bottomLayout == null) {
        break missingId;
      }

      id = R.id.topic_color_bar;
      View topicColorBar = rootView.findViewById(id);
      if (topicColorBar == null) {
        break missingId;
      }

      id = R.id.topic_follow_button;
      CustomButton topicFollowButton = rootView.findViewById(id);
      if (topicFollowButton == null) {
        break missingId;
      }

      id = R.id.topic_image_tint;
      // Because the declared type is View, the generic findViewById result needs no narrower cast,
      // and no ClassCastException can arise for this lookup.
      View topicImageTint = rootView.findViewById(id);
      if (topicImageTint == null) {
        break missingId;
      }

      id = R.id.topic_image_view;
      AsyncRoundedImageView topicImageView = rootView.findViewById(id);
      if (topicImageView == null) {
        break missingId;
      }

      id = R.id.topic_layout;
      RelativeLayout topicLayout = rootView.findViewById(id);
      if (topicLayout == null) {
        break missingId;
      }

      id = R.id.topic_name_text_view;
      CustomTextView topicNameTextView = rootView.findViewById(id);
      if (topicNameTextView == null) {
        break missingId;
      }

      id = R.id.topic_super_title_text_view;
      CustomTextView topicSuperTitleTextView = rootView.findViewById(id);
      if (topicSuperTitleTextView == null) {
        break missingId;
      }

      // The cast requires the inflated root to be a RelativeLayout; any other root raises
      // ClassCastException.
      return new DiscoveryCardTopicLayoutBinding((RelativeLayout) rootView, bottomLayout,
          topicColorBar, topicFollowButton, topicImageTint, topicImageView, topicLayout,
          topicNameTextView, topicSuperTitleTextView);
    }
    // Example: if topic_follow_button is missing, the first two lookups succeed, the third breaks,
    // and the message names topic_follow_button; the remaining five IDs are not checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
