/*
 * Gives the community_switch_list_item layout's five child views typed fields on one object. The
 * inflate overloads build the tree from that layout and call bind. bind looks up each id beneath
 * the root in a fixed order and throws with the first missing id's resource name. An instance
 * therefore exists only when all five views were found.
 */
package com.syrino.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.syrino.android.R;
import com.syrino.android.views.ui.AsyncCircularImageView;
import com.syrino.android.views.ui.CustomTextView;

/**
 * getRoot returns the root as a RelativeLayout, matching the cast made in bind.
 */
public final class CommunitySwitchListItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView actionIcon;

  @NonNull
  public final FrameLayout actionLayout;

  @NonNull
  public final AsyncCircularImageView communityIcon;

  @NonNull
  public final CustomTextView communityTextview;

  @NonNull
  public final FrameLayout imageContainer;

  /**
   * Private, so callers obtain an instance only through inflate or bind.
   */
  private CommunitySwitchListItemBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView actionIcon, @NonNull FrameLayout actionLayout,
      @NonNull AsyncCircularImageView communityIcon, @NonNull CustomTextView communityTextview,
      @NonNull FrameLayout imageContainer) {
    this.rootView = rootView;
    this.actionIcon = actionIcon;
    this.actionLayout = actionLayout;
    this.communityIcon = communityIcon;
    this.communityTextview = communityTextview;
    this.imageContainer = imageContainer;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CommunitySwitchListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CommunitySwitchListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only shapes layout params here, and attaching is left to the next step. A null
    // parent with attachToParent true fails at addView.
    View root = inflater.inflate(R.layout.community_switch_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CommunitySwitchListItemBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be named in the exception.
    int id;
    missingId: {
      id = R.id.action_icon;
      // action_icon is checked before action_layout. If both are absent, the exception names
      // action_icon.
      ImageView actionIcon = rootView.findViewById(id);
      if (actionIcon == null) {
        break missingId;
      }

      id = R.id.action_layout;
      FrameLayout actionLayout = rootView.findViewById(id);
      if (actionLayout == null) {
        break missingId;
      }

      id = R.id.community_icon;
      AsyncCircularImageView communityIcon = rootView.findViewById(id);
      if (communityIcon == null) {
        break missingId;
      }

      id = R.id.community_textview;
      CustomTextView communityTextview = rootView.findViewById(id);
      if (communityTextview == null) {
        break missingId;
      }

      id = R.id.image_container;
      FrameLayout imageContainer = rootView.findViewById(id);
      if (imageContainer == null) {
        break missingId;
      }

      // A root of any class other than RelativeLayout throws ClassCastException here, after every
      // id has been found.
      return new CommunitySwitchListItemBinding((RelativeLayout) rootView, actionIcon, actionLayout,
          communityIcon, communityTextview, imageContainer);
    }
    // Reached only by a break. If only image_container is absent, id is R.id.image_container when
    // this line runs.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
