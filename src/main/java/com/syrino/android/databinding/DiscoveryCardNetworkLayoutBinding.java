/*
 * Binds discovery_card_network_layout, a RelativeLayout root with six required child views, into
 * typed public fields. inflate inflates the layout and passes its root to bind. bind looks up each
 * view by ID and builds the instance through the private constructor only when all six are found;
 * otherwise it throws, naming the first missing ID.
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

public final class DiscoveryCardNetworkLayoutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * The same bottom_layout ID and DiscoveryBottomView type appear in the poll, post and topic card
   * bindings, so code that handles this view can treat all four cards alike.
   */
  @NonNull
  public final DiscoveryBottomView bottomLayout;

  @NonNull
  public final RelativeLayout communityLayout;

  @NonNull
  public final AsyncCircularImageView communityLogo;

  @NonNull
  public final BadgeView communityPrivacyBadge;

  @NonNull
  public final CustomTextView communitySubtitleTextview;

  @NonNull
  public final CustomTextView communityTitleTextview;

  /**
   * Private, so every instance comes from bind and all six fields are non-null by the time a
   * caller reads them.
   */
  private DiscoveryCardNetworkLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull DiscoveryBottomView bottomLayout, @NonNull RelativeLayout communityLayout,
      @NonNull AsyncCircularImageView communityLogo, @NonNull BadgeView communityPrivacyBadge,
      @NonNull CustomTextView communitySubtitleTextview,
      @NonNull CustomTextView communityTitleTextview) {
    this.rootView = rootView;
    this.bottomLayout = bottomLayout;
    this.communityLayout = communityLayout;
    this.communityLogo = communityLogo;
    this.communityPrivacyBadge = communityPrivacyBadge;
    this.communitySubtitleTextview = communitySubtitleTextview;
    this.communityTitleTextview = communityTitleTextview;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DiscoveryCardNetworkLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DiscoveryCardNetworkLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the returned view is the layout root that bind expects. Attaching
    // by hand afterwards requires a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.discovery_card_network_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DiscoveryCardNetworkLayoutBinding bind(@NonNull View rootView) {
    // id always holds the ID being looked up, so when a break leaves the labeled block it still
    // names the view that failed.
    int id;
    missingId: {
      id = R.id.bottom_layout;
      // findViewById searches rootView and its descendants, and its result is cast to the declared
      // type. A view found under this ID but of another class raises ClassCastException instead of
      // the missing-view error.
      DiscoveryBottomView bottomLayout = rootView.findViewById(id);
      if (bottomLayout == null) {
        break missingId;
      }

      id = R.id.community_layout;
      RelativeLayout communityLayout = rootView.findViewById(id);
      if (communityLayout == null) {
        break missingId;
      }

      id = R.id.community_logo;
      AsyncCircularImageView communityLogo = rootView.findViewById(id);
      if (communityLogo == null) {
        break missingId;
      }

      id = R.id.community_privacy_badge;
      BadgeView communityPrivacyBadge = rootView.findViewById(id);
      if (communityPrivacyBadge == null) {
        break missingId;
      }

      id = R.id.community_subtitle_textview;
      CustomTextView communitySubtitleTextview = rootView.findViewById(id);
      if (communitySubtitleTextview == null) {
        break missingId;
      }

      id = R.id.community_title_textview;
      CustomTextView communityTitleTextview = rootView.findViewById(id);
      if (communityTitleTextview == null) {
        break missingId;
      }

      // The cast assumes the inflated root is a RelativeLayout; any other root type fails here
      // with ClassCastException.
      return new DiscoveryCardNetworkLayoutBinding((RelativeLayout) rootView, bottomLayout,
          communityLayout, communityLogo, communityPrivacyBadge, communitySubtitleTextview,
          communityTitleTextview);
    }
    // Example: if bottom_layout is found but community_layout is not, id equals
    // R.id.community_layout and the message ends with a name of the form
    // package:id/community_layout. The lookups after it are never run.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
