/*
 * Binds the select_network_complex_header layout to typed references. inflate builds the view tree
 * and hands its root to bind, which is also usable on a tree inflated elsewhere. bind looks up
 * each required child by ID and stores it in a final field. If a child is missing, bind throws a
 * NullPointerException naming the first absent ID, so a binding object exists only when every
 * child was found.
 */
package com.syrino.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.syrino.android.R;
import com.syrino.android.views.ui.AsyncCircularImageView;
import com.syrino.android.views.ui.CustomTextView;

public final class SelectNetworkComplexHeaderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Set from the root itself cast to LinearLayout, so it is the same object that getRoot returns.
   */
  @NonNull
  public final LinearLayout headerContainer;

  @NonNull
  public final AsyncCircularImageView previousCommunityIcon;

  @NonNull
  public final RelativeLayout previousCommunityLayout;

  @NonNull
  public final CustomTextView previousCommunityTitle;

  @NonNull
  public final CustomTextView signBackTextview;

  /**
   * Only bind calls this, and only after every lookup has succeeded.
   */
  private SelectNetworkComplexHeaderBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout headerContainer, @NonNull AsyncCircularImageView previousCommunityIcon,
      @NonNull RelativeLayout previousCommunityLayout,
      @NonNull CustomTextView previousCommunityTitle,
      @NonNull CustomTextView signBackTextview) {
    this.rootView = rootView;
    this.headerContainer = headerContainer;
    this.previousCommunityIcon = previousCommunityIcon;
    this.previousCommunityLayout = previousCommunityLayout;
    this.previousCommunityTitle = previousCommunityTitle;
    this.signBackTextview = signBackTextview;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SelectNetworkComplexHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, no layout params are generated from a container and the view is not attached
    // anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SelectNetworkComplexHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed so the root can take layout params from it, but attaching is left to
    // the next step; attachToParent true therefore needs a non-null parent.
    View root = inflater.inflate(R.layout.select_network_complex_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SelectNetworkComplexHeaderBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; a missing one breaks out to the exception below.
    int id;
    missingId: {
      // If the root is not a LinearLayout, this cast fails with ClassCastException before any
      // child is looked up.
      LinearLayout headerContainer = (LinearLayout) rootView;

      id = R.id.previous_community_icon;
      AsyncCircularImageView previousCommunityIcon = rootView.findViewById(id);
      if (previousCommunityIcon == null) {
        break missingId;
      }

      id = R.id.previous_community_layout;
      RelativeLayout previousCommunityLayout = rootView.findViewById(id);
      if (previousCommunityLayout == null) {
        break missingId;
      }

      id = R.id.previous_community_title;
      CustomTextView previousCommunityTitle = rootView.findViewById(id);
      if (previousCommunityTitle == null) {
        break missingId;
      }

      id = R.id.sign_back_textview;
      CustomTextView signBackTextview = rootView.findViewById(id);
      if (signBackTextview == null) {
        break missingId;
      }

      return new SelectNetworkComplexHeaderBinding((LinearLayout) rootView, headerContainer,
          previousCommunityIcon, previousCommunityLayout, previousCommunityTitle,
          signBackTextview);
    }
    // id still holds the last ID tried, which is the one not found; for example, if the icon and
    // layout are found but the title is not, the message names previous_community_title.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
