/*
 * Binds the group card from discovery_card_group_layout: a shared bottom view, an inner layout, a
 * circular logo image, a privacy badge and three text views. inflate creates the tree and hands it
 * to bind. bind resolves the seven children in declaration order and builds the binding only when
 * every one exists. Otherwise it throws with the resource name of the first missing ID. The final
 * fields keep the binding tied to the single tree passed to bind.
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
import com.syrino.android.views.ui.BadgeView;
import com.syrino.android.views.ui.CustomTextView;
import com.syrino.android.views.ui.DiscoveryBottomView;

public final class DiscoveryCardGroupLayoutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final DiscoveryBottomView bottomLayout;

  @NonNull
  public final RelativeLayout groupLayout;

  @NonNull
  public final AsyncCircularImageView groupLogo;

  @NonNull
  public final BadgeView groupPrivacyBadge;

  @NonNull
  public final CustomTextView groupSubtitleTextview;

  @NonNull
  public final CustomTextView groupSuperTitleTextview;

  @NonNull
  public final CustomTextView groupTitleTextview;

  private DiscoveryCardGroupLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull DiscoveryBottomView bottomLayout, @NonNull RelativeLayout groupLayout,
      @NonNull AsyncCircularImageView groupLogo, @NonNull BadgeView groupPrivacyBadge,
      @NonNull CustomTextView groupSubtitleTextview,
      @NonNull CustomTextView groupSuperTitleTextview,
      @NonNull CustomTextView groupTitleTextview) {
    this.rootView = rootView;
    this.bottomLayout = bottomLayout;
    this.groupLayout = groupLayout;
    this.groupLogo = groupLogo;
    this.groupPrivacyBadge = groupPrivacyBadge;
    this.groupSubtitleTextview = groupSubtitleTextview;
    this.groupSuperTitleTextview = groupSuperTitleTextview;
    this.groupTitleTextview = groupTitleTextview;
  }

  @NonNull
  @Override
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DiscoveryCardGroupLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root has no container layout params and must be attached
    // by the caller.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DiscoveryCardGroupLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here; inflation itself never attaches. When
    // attachToParent is true, the parent must be non-null for addView.
    View root = inflater.inflate(R.layout.discovery_card_group_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DiscoveryCardGroupLayoutBinding bind(@NonNull View rootView) {
    // Breaks out on the first missing view so its ID can be reported.
    int id;
    missingId: {
      // bottom_layout is checked first, so if it is missing, the message names it even when the
      // group views are also absent.
      id = R.id.bottom_layout;
      DiscoveryBottomView bottomLayout = rootView.findViewById(id);
      if (bottomLayout == null) {
        break missingId;
      }

      id = R.id.group_layout;
      RelativeLayout groupLayout = rootView.findViewById(id);
      if (groupLayout == null) {
        break missingId;
      }

      id = R.id.group_logo;
      AsyncCircularImageView groupLogo = rootView.findViewById(id);
      if (groupLogo == null) {
        break missingId;
      }

      id = R.id.group_privacy_badge;
      BadgeView groupPrivacyBadge = rootView.findViewById(id);
      if (groupPrivacyBadge == null) {
        break missingId;
      }

      id = R.id.group_subtitle_textview;
      CustomTextView groupSubtitleTextview = rootView.findViewById(id);
      if (groupSubtitleTextview == null) {
        break missingId;
      }

      id = R.id.group_super_title_textview;
      CustomTextView groupSuperTitleTextview = rootView.findViewById(id);
      if (groupSuperTitleTextview == null) {
        break missingId;
      }

      id = R.id.group_title_textview;
      CustomTextView groupTitleTextview = rootView.findViewById(id);
      if (groupTitleTextview == null) {
        break missingId;
      }

      // Reached only when all seven views were found. The root must be a RelativeLayout, otherwise
      // the cast throws ClassCastException.
      return new DiscoveryCardGroupLayoutBinding((RelativeLayout) rootView, bottomLayout,
          groupLayout, groupLogo, groupPrivacyBadge, groupSubtitleTextview,
          groupSuperTitleTextview, groupTitleTextview);
    }
    // id holds the ID of the failed lookup. For example, a missing group_logo yields a message
    // naming group_logo, and no later checks are run.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
