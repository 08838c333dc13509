/*
 * Gives the community_list_item layout's four child views typed fields on one object. inflate
 * builds the tree from that layout and passes the root to bind. bind resolves the ids in order and
 * throws at the first missing one, naming it by its resource name, so a returned instance holds
 * only non-null views.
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
import com.syrino.android.views.ui.CustomTextView;

/**
 * The root is private, exposed through getRoot as a RelativeLayout.
 */
public final class CommunityListItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final CustomTextView communityDescription;

  @NonNull
  public final AsyncCircularImageView communityIcon;

  @NonNull
  public final CustomTextView communityTextview;

  @NonNull
  public final CustomTextView privacyBadge;

  /**
   * Private and called only from bind, after each lookup has come back non-null.
   */
  private CommunityListItemBinding(@NonNull RelativeLayout rootView,
      @NonNull CustomTextView communityDescription,
      @NonNull AsyncCircularImageView communityIcon, @NonNull CustomTextView communityTextview,
      @NonNull CustomTextView privacyBadge) {
    this.rootView = rootView;
    this.communityDescription = communityDescription;
    this.communityIcon = communityIcon;
    this.communityTextview = communityTextview;
    this.privacyBadge = privacyBadge;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CommunityListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CommunityListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToParent true, the parent must be non-null, or addView throws a
    // NullPointerException.
    View root = inflater.inflate(R.layout.community_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CommunityListItemBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be named in the exception.
    int id;
    missingId: {
      id = R.id.community_description;
      CustomTextView communityDescription = rootView.findViewById(id);
      if (communityDescription == null) {
        break missingId;
      }

      id = R.id.community_icon;
      // Cast to AsyncCircularImageView, so a view of another class under community_icon throws
      // ClassCastException rather than the missing-view exception.
      AsyncCircularImageView communityIcon = rootView.findViewById(id);
      if (communityIcon == null) {
        break missingId;
      }

      id = R.id.community_textview;
      CustomTextView communityTextview = rootView.findViewById(id);
      if (communityTextview == null) {
        break missingId;
      }

      id = R.id.privacy_badge;
      CustomTextView privacyBadge = rootView.findViewById(id);
      if (privacyBadge == null) {
        break missingId;
      }

      // The root cast to RelativeLayout is checked only here, after all four ids are found.
      return new CommunityListItemBinding((RelativeLayout) rootView, communityDescription,
          communityIcon, communityTextview, privacyBadge);
    }
    // If privacy_badge is the only absent id, the first three lookups pass and the break leaves id
    // as R.id.privacy_badge, whose resource name fills the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
