/*
 * Holds typed references to the views of the feed_detail_cheer_view layout, so callers can reach
 * them without their own lookups. Creation runs one way: either inflate builds the layout and
 * passes its root to bind, or a caller passes an already inflated root straight to bind. bind
 * looks up each child by ID in a fixed order and stops at the first one it cannot find, throwing
 * with that ID's resource name. Otherwise it hands every view to the private constructor. The
 * resulting object only stores those references and exposes the root through getRoot.
 */
package com.syrino.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.syrino.android.R;
import com.syrino.android.views.ui.AsyncCircularImageView;
import com.syrino.android.views.ui.CustomTextView;
import com.syrino.android.views.ui.SpaceHorizontalListView;

public final class FeedDetailCheerViewBinding implements ViewBinding {
  /**
   * Typed as LinearLayout because bind casts the root to that type; a root of any other type fails
   * there with a ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final View bottomCommentsDivider;

  @NonNull
  public final RelativeLayout cheerButton;

  @NonNull
  public final RelativeLayout cheerCollapseLayout;

  @NonNull
  public final RelativeLayout cheerDetailLayout;

  @NonNull
  public final ImageView cheerIcon;

  @NonNull
  public final SpaceHorizontalListView cheerListView;

  @NonNull
  public final CustomTextView cheerNameTextView;

  /**
   * Not looked up by ID: bind casts the root itself into this field, so this field and getRoot
   * refer to one view.
   */
  @NonNull
  public final LinearLayout detailedCheerLayout;

  @NonNull
  public final RelativeLayout expandButton;

  @NonNull
  public final ImageView expandImageView;

  @NonNull
  public final CustomTextView expandTextView;

  @NonNull
  public final LinearLayout fewCheersLayout;

  @NonNull
  public final AsyncCircularImageView firstAvatarImageView;

  @NonNull
  public final CustomTextView firstOneTextView;

  @NonNull
  public final AsyncCircularImageView secondAvatarImageView;

  @NonNull
  public final CustomTextView singleCheerNameTextView;

  @NonNull
  public final AsyncCircularImageView thirdAvatarImageView;

  @NonNull
  public final View topCommentsDivider;

  /**
   * Only reached from bind, after every lookup has returned a non-null view, which is what lets
   * every field be marked NonNull.
   */
  private FeedDetailCheerViewBinding(@NonNull LinearLayout rootView,
      @NonNull View bottomCommentsDivider, @NonNull RelativeLayout cheerButton,
      @NonNull RelativeLayout cheerCollapseLayout, @NonNull RelativeLayout cheerDetailLayout,
      @NonNull ImageView cheerIcon, @NonNull SpaceHorizontalListView cheerListView,
      @NonNull CustomTextView cheerNameTextView, @NonNull LinearLayout detailedCheerLayout,
      @NonNull RelativeLayout expandButton, @NonNull ImageView expandImageView,
      @NonNull CustomTextView expandTextView, @NonNull LinearLayout fewCheersLayout,
      @NonNull AsyncCircularImageView firstAvatarImageView, @NonNull CustomTextView firstOneTextView,
      @NonNull AsyncCircularImageView secondAvatarImageView,
      @NonNull CustomTextView singleCheerNameTextView,
      @NonNull AsyncCircularImageView thirdAvatarImageView, @NonNull View topCommentsDivider) {
    this.rootView = rootView;
    this.bottomCommentsDivider = bottomCommentsDivider;
    this.cheerButton = cheerButton;
    this.cheerCollapseLayout = cheerCollapseLayout;
    this.cheerDetailLayout = cheerDetailLayout;
    this.cheerIcon = cheerIcon;
    this.cheerListView = cheerListView;
    this.cheerNameTextView = cheerNameTextView;
    this.detailedCheerLayout = detailedCheerLayout;
    this.expandButton = expandButton;
    this.expandImageView = expandImageView;
    this.expandTextView = expandTextView;
    this.fewCheersLayout = fewCheersLayout;
    this.firstAvatarImageView = firstAvatarImageView;
    this.firstOneTextView = firstOneTextView;
    this.secondAvatarImageView = secondAvatarImageView;
    this.singleCheerNameTextView = singleCheerNameTextView;
    this.thirdAvatarImageView = thirdAvatarImageView;
    this.topCommentsDivider = topCommentsDivider;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no layout parameters from a container and is not
   * attached anywhere.
   */
  @NonNull
  public static FeedDetailCheerViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FeedDetailCheerViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach. The parent, when given, is used only so the root
    // receives layout parameters that suit it, and attaching is done by hand below so bind sees
    // the same root either way.
    View root = inflater.inflate(R.layout.feed_detail_cheer_view, parent, false);
    // With attachToParent true the root is added as the last child of parent, so parent must then
    // be non-null.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Works on any root whose subtree holds every required ID, whether inflated here or elsewhere;
   * nothing is cached, so each call repeats every lookup.
   */
  @NonNull
  public static FeedDetailCheerViewBinding bind(@NonNull View rootView) {
    // Any missing view breaks out so its resource name can be reported.
    int id;
    missingId: {
      // Lookups run in field order and the first miss wins: if cheer_icon and expand_button were
      // both absent, only cheer_icon would be reported, since the block exits before expand_button
      // is searched.
      id = R.id.bottom_comments_divider;
      View bottomCommentsDivider = rootView.findViewById(id);
      if (bottomCommentsDivider == null) {
        break missingId;
      }

      // This ID and some later ones come from a second R class, not com.syrino.android.R; both
      // must resolve to IDs present in the inflated layout.
      id = com.syrino.melissaradke.R.id.cheer_button;
      // findViewById searches the whole subtree, so these views may sit at any depth; the cast
      // assumes the found view has the declared type and throws ClassCastException otherwise.
      RelativeLayout cheerButton = (RelativeLayout) rootView.findViewById(id);
      if (cheerButton == null) {
        break missingId;
      }

      id = R.id.cheer_collapse_layout;
      RelativeLayout cheerCollapseLayout = (RelativeLayout) rootView.findViewById(id);
      if (cheerCollapseLayout == null) {
        break missingId;
      }

      id = R.id.cheer_detail_layout;
      RelativeLayout cheerDetailLayout = (RelativeLayout) rootView.findViewById(id);
      if (cheerDetailLayout == null) {
        break missingId;
      }

      id = com.syrino.melissaradke.R.id.cheer_icon;
      ImageView cheerIcon = (ImageView) rootView.findViewById(id);
      if (cheerIcon == null) {
        break missingId;
      }

      id = R.id.cheer_list_view;
      SpaceHorizontalListView cheerListView = (SpaceHorizontalListView) rootView.findViewById(id);
      if (cheerListView == null) {
        break missingId;
      }

      id = R.id.cheer_name_text_view;
      CustomTextView cheerNameTextView = (CustomTextView) rootView.findViewById(id);
      if (cheerNameTextView == null) {
        break missingId;
      }

      // No lookup here, so this view cannot trigger the missing-view path; id still holds the
      // previous value at this point.
      LinearLayout detailedCheerLayout = (LinearLayout) rootView;

      id = R.id.expand_button;
      RelativeLayout expandButton = (RelativeLayout) rootView.findViewById(id);
      if (expandButton == null) {
        break missingId;
      }

      id = R.id.expand_image_view;
      ImageView expandImageView = (ImageView) rootView.findViewById(id);
      if (expandImageView == null) {
        break missingId;
      }

      id = R.id.expand_text_view;
      CustomTextView expandTextView = (CustomTextView) rootView.findViewById(id);
      if (expandTextView == null) {
        break missingId;
      }

      id = R.id.few_cheers_layout;
      LinearLayout fewCheersLayout = (LinearLayout) rootView.findViewById(id);
      if (fewCheersLayout == null) {
        break missingId;
      }

      id = R.id.first_avatar_image_view;
      AsyncCircularImageView firstAvatarImageView = (AsyncCircularImageView) rootView.findViewById(id);
      if (firstAvatarImageView == null) {
        break missingId;
      }

      id = R.id.first_one_text_view;
      CustomTextView firstOneTextView = (CustomTextView) rootView.findViewById(id);
      if (firstOneTextView == null) {
        break missingId;
      }

      id = R.id.second_avatar_image_view;
      AsyncCircularImageView secondAvatarImageView = (AsyncCircularImageView) rootView.findViewById(id);
      if (secondAvatarImageView == null) {
        break missingId;
      }

      id = R.id.single_cheer_name_text_view;
      CustomTextView singleCheerNameTextView = (CustomTextView) rootView.findViewById(id);
      if (singleCheerNameTextView == null) {
        break missingId;
      }

      id = R.id.third_avatar_image_view;
      AsyncCircularImageView thirdAvatarImageView = (AsyncCircularImageView) rootView.findViewById(id);
      if (thirdAvatarImageView == null) {
        break missingId;
      }

      id = R.id.top_comments_divider;
      View topCommentsDivider = rootView.findViewById(id);
      if (topCommentsDivider == null) {
        break missingId;
      }

      // Reached only when no lookup broke out, so every argument passed here is non-null.
      return new FeedDetailCheerViewBinding((LinearLayout) rootView, bottomCommentsDivider,
          cheerButton, cheerCollapseLayout, cheerDetailLayout, cheerIcon, cheerListView,
          cheerNameTextView, detailedCheerLayout, expandButton, expandImageView, expandTextView,
          fewCheersLayout, firstAvatarImageView, firstOneTextView, secondAvatarImageView,
          singleCheerNameTextView, thirdAvatarImageView, topCommentsDivider);
    }
    // getResourceName turns the numeric ID into its resource name, so the message names the view
    // rather than a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown as NullPointerException so a layout that lacks a required view fails at bind time
    // instead of later at first use.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
