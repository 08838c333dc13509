/*
 * Wraps the ambassador_fragment layout in a view binding that holds typed references to its
 * twenty-five views plus a nested ComponentTitleBinding for the top bar. Callers get an instance
 * from one of the inflate methods, or from bind on a view they already inflated. Both inflate
 * paths end in bind, which looks up every view by id and builds the immutable holder through the
 * private constructor. If any lookup fails, bind throws instead of returning a partly filled
 * binding, so every public field is non-null once an instance exists. getRoot hands back the
 * RelativeLayout root.
 */
package com.syrino.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.syrino.android.R;
import com.syrino.android.views.ui.AsyncImageView;
import com.syrino.android.views.ui.CustomTextView;

/**
 * Each public final field holds the view found under the matching id in ambassador_fragment, set
 * once in the constructor and never reassigned.
 */
public final class AmbassadorFragmentBinding implements ViewBinding {
  /**
   * Root of the inflated layout; kept private and exposed only through getRoot, which narrows the
   * ViewBinding return type to RelativeLayout.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout ambassadorCodeLayout;

  @NonNull
  public final CustomTextView ambassadorCodeLink;

  @NonNull
  public final CustomTextView ambassadorCodeLinkCopyButton;

  @NonNull
  public final LinearLayout ambassadorCodeLinkLayout;

  @NonNull
  public final CustomTextView ambassadorCodeSubtitle;

  @NonNull
  public final CustomTextView ambassadorCodeTitle;

  @NonNull
  public final LinearLayout headerLayout;

  /**
   * AsyncImageView is a project view class; this binding only stores the reference and loads
   * nothing into it.
   */
  @NonNull
  public final AsyncImageView headerMedal;

  @NonNull
  public final ProgressBar headerProgress;

  @NonNull
  public final CustomTextView headerSubtitle;

  @NonNull
  public final CustomTextView headerTitle;

  @NonNull
  public final ConstraintLayout memberInfoLayout;

  @NonNull
  public final CustomTextView membersToNextLevelCountTextView;

  @NonNull
  public final CustomTextView membersToNextLevelTextView;

  @NonNull
  public final CustomTextView referredMembersCountTextView;

  @NonNull
  public final CustomTextView referredMembersTextView;

  @NonNull
  public final LinearLayout rewardsCollapsedLayout;

  @NonNull
  public final ImageView rewardsIcon;

  @NonNull
  public final LinearLayout rewardsLayout;

  @NonNull
  public final CustomTextView rewardsSubtitle;

  @NonNull
  public final CustomTextView rewardsTitle;

  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final CustomTextView shareButton;

  @NonNull
  public final CustomTextView shareTitle;

  /**
   * Not a view but a nested binding, built in bind from the view with id top_bar_layout; the title
   * component's views are reached through this object.
   */
  @NonNull
  public final ComponentTitleBinding topBarLayout;

  /**
   * Typed as plain View, so any widget class carrying the id view satisfies bind without a cast
   * failure.
   */
  @NonNull
  public final View view;

  /**
   * Private so instances come only from bind, which has already checked that each argument was
   * found; arguments are stored as given, with no further checks.
   */
  private AmbassadorFragmentBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout ambassadorCodeLayout, @NonNull CustomTextView ambassadorCodeLink,
      @NonNull CustomTextView ambassadorCodeLinkCopyButton,
      @NonNull LinearLayout ambassadorCodeLinkLayout,
      @NonNull CustomTextView ambassadorCodeSubtitle, @NonNull CustomTextView ambassadorCodeTitle,
      @NonNull LinearLayout headerLayout, @NonNull AsyncImageView headerMedal,
      @NonNull ProgressBar headerProgress, @NonNull CustomTextView headerSubtitle,
      @NonNull CustomTextView headerTitle, @NonNull ConstraintLayout memberInfoLayout,
      @NonNull CustomTextView membersToNextLevelCountTextView,
      @NonNull CustomTextView membersToNextLevelTextView,
      @NonNull CustomTextView referredMembersCountTextView,
      @NonNull CustomTextView referredMembersTextView,
      @NonNull LinearLayout rewardsCollapsedLayout, @NonNull ImageView rewardsIcon,
      @NonNull LinearLayout rewardsLayout, @NonNull CustomTextView rewardsSubtitle,
      @NonNull CustomTextView rewardsTitle, @NonNull ScrollView scrollView,
      @NonNull CustomTextView shareButton, @NonNull CustomTextView shareTitle,
      @NonNull ComponentTitleBinding topBarLayout, @NonNull View view) {
    this.rootView = rootView;
    this.ambassadorCodeLayout = ambassadorCodeLayout;
    this.ambassadorCodeLink = ambassadorCodeLink;
    this.ambassadorCodeLinkCopyButton = ambassadorCodeLinkCopyButton;
    this.ambassadorCodeLinkLayout = ambassadorCodeLinkLayout;
    this.ambassadorCodeSubtitle = ambassadorCodeSubtitle;
    this.ambassadorCodeTitle = ambassadorCodeTitle;
    this.headerLayout = headerLayout;
    this.headerMedal = headerMedal;
    this.headerProgress = headerProgress;
    this.headerSubtitle = headerSubtitle;
    this.headerTitle = headerTitle;
    this.memberInfoLayout = memberInfoLayout;
    this.membersToNextLevelCountTextView = membersToNextLevelCountTextView;
    this.membersToNextLevelTextView = membersToNextLevelTextView;
    this.referredMembersCountTextView = referredMembersCountTextView;
    this.referredMembersTextView = referredMembersTextView;
    this.rewardsCollapsedLayout = rewardsCollapsedLayout;
    this.rewardsIcon = rewardsIcon;
    this.rewardsLayout = rewardsLayout;
    this.rewardsSubtitle = rewardsSubtitle;
    this.rewardsTitle = rewardsTitle;
    this.scrollView = scrollView;
    this.shareButton = shareButton;
    this.shareTitle = shareTitle;
    this.topBarLayout = topBarLayout;
    this.view = view;
  }

  /**
   * Satisfies ViewBinding; the covariant RelativeLayout return spares callers a cast.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AmbassadorFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root gets no layout params from a container until some
    // caller adds it to one.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AmbassadorFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToParent false lets LayoutInflater build the root's layout params
    // from the parent without attaching it. Attachment, if requested, happens below by addView, so
    // attachToParent true requires a non-null parent.
    View root = inflater.inflate(R.layout.ambassador_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any attachment and throws if the layout lacks one of the required ids.
    return bind(root);
  }

  @NonNull
  public static AmbassadorFragmentBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // Labeled block: each failed lookup breaks past the return to the throw below, with id still
    // holding the id that failed. Lookups run in this fixed order, so only the first missing view
    // is reported; if both header_medal and rewards_icon were absent, the message would name
    // header_medal.
    missingId: {
      id = R.id.ambassador_code_layout;
      // findViewById searches rootView and its descendants. Its generic return is cast to the
      // declared type on assignment, so a view with the right id but another class fails with
      // ClassCastException here rather than with the missing-view message.
      LinearLayout ambassadorCodeLayout = rootView.findViewById(id);
      if (ambassadorCodeLayout == null) {
        break missingId;
      }

      id = R.id.ambassador_code_link;
      CustomTextView ambassadorCodeLink = rootView.findViewById(id);
      if (ambassadorCodeLink == null) {
        break missingId;
      }

      id = R.id.ambassador_code_link_copy_button;
      CustomTextView ambassadorCodeLinkCopyButton = rootView.findViewById(id);
      if (ambassadorCodeLinkCopyButton == null) {
        break missingId;
      }

      id = R.id.ambassador_code_link_layout;
      LinearLayout ambassadorCodeLinkLayout = rootView.findViewById(id);
      if (ambassadorCodeLinkLayout == null) {
        break missingId;
      }

      id = R.id.ambassador_code_subtitle;
      CustomTextView ambassadorCodeSubtitle = rootView.findViewById(id);
      if (ambassadorCodeSubtitle == null) {
        break missingId;
      }

      id = R.id.ambassador_code_title;
      CustomTextView ambassadorCodeTitle = rootView.findViewById(id);
      if (ambassadorCodeTitle == null) {
        break missingId;
      }

      id = R.id.header_layout;
      LinearLayout headerLayout = rootView.findViewById(id);
      if (headerLayout == null) {
        break missingId;
      }

      id = R.id.header_medal;
      AsyncImageView headerMedal = rootView.findViewById(id);
      if (headerMedal == null) {
        break missingId;
      }

      id = R.id.header_progress;
      ProgressBar headerProgress = rootView.findViewById(id);
      if (headerProgress == null) {
        break missingId;
      }

      id = R.id.header_subtitle;
      CustomTextView headerSubtitle = rootView.findViewById(id);
      if (headerSubtitle == null) {
        break missingId;
      }

      id = R.id.header_title;
      CustomTextView headerTitle = rootView.findViewById(id);
      if (headerTitle == null) {
        break missingId;
      }

      id = R.id.member_info_layout;
      ConstraintLayout memberInfoLayout = rootView.findViewById(id);
      if (memberInfoLayout == null) {
        break missingId;
      }

      id = R.id.members_to_next_level_count_text_view;
      CustomTextView membersToNextLevelCountTextView = rootView.findViewById(id);
      if (membersToNextLevelCountTextView == null) {
        break missingId;
      }

      id = R.id.members_to_next_level_text_view;
      CustomTextView membersToNextLevelTextView = rootView.findViewById(id);
      if (membersToNextLevelTextView == null) {
        break missingId;
      }

      id = R.id.referred_members_count_text_view;
      CustomTextView referredMembersCountTextView = rootView.findViewById(id);
      if (referredMembersCountTextView == null) {
        break missingId;
      }

      id = R.id.referred_members_text_view;
      CustomTextView referredMembersTextView = rootView.findViewById(id);
      if (referredMembersTextView == null) {
        break missingId;
      }

      id = R.id.rewards_collapsed_layout;
      LinearLayout rewardsCollapsedLayout = rootView.findViewById(id);
      if (rewardsCollapsedLayout == null) {
        break missingId;
      }

      id = R.id.rewards_icon;
      ImageView rewardsIcon = rootView.findViewById(id);
      if (rewardsIcon == null) {
        break missingId;
      }

      id = R.id.rewards_layout;
      LinearLayout rewardsLayout = rootView.findViewById(id);
      if (rewardsLayout == null) {
        break missingId;
      }

      id = R.id.rewards_subtitle;
      CustomTextView rewardsSubtitle = rootView.findViewById(id);
      if (rewardsSubtitle == null) {
        break missingId;
      }

      id = R.id.rewards_title;
      CustomTextView rewardsTitle = rootView.findViewById(id);
      if (rewardsTitle == null) {
        break missingId;
      }

      id = R.id.scroll_view;
      ScrollView scrollView = rootView.findViewById(id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.share_button;
      CustomTextView shareButton = rootView.findViewById(id);
      if (shareButton == null) {
        break missingId;
      }

      id = R.id.share_title;
      CustomTextView shareTitle = rootView.findViewById(id);
      if (shareTitle == null) {
        break missingId;
      }

      id = R.id.top_bar_layout;
      // Looked up as a plain View because only the nested binding needs it; an absent include is
      // reported under top_bar_layout before ComponentTitleBinding.bind is ever called.
      View topBarLayout = rootView.findViewById(id);
      if (topBarLayout == null) {
        break missingId;
      }
      // The nested binding is created before the final lookup, so any exception from
      // ComponentTitleBinding.bind surfaces before view is checked.
      ComponentTitleBinding binding_topBarLayout = ComponentTitleBinding.bind(topBarLayout);

      id = R.id.view;
      View view = rootView.findViewById(id);
      if (view == null) {
        break missingId;
      }

      // The cast requires the layout root to be a RelativeLayout; binding a root of another class
      // throws ClassCastException even when every id is present.
      return new AmbassadorFragmentBinding((RelativeLayout) rootView, ambassadorCodeLayout,
          ambassadorCodeLink, ambassadorCodeLinkCopyButton, ambassadorCodeLinkLayout,
          ambassadorCodeSubtitle, ambassadorCodeTitle, headerLayout, headerMedal, headerProgress,
          headerSubtitle, headerTitle, memberInfoLayout, membersToNextLevelCountTextView,
          membersToNextLevelTextView, referredMembersCountTextView, referredMembersTextView,
          rewardsCollapsedLayout, rewardsIcon, rewardsLayout, rewardsSubtitle, rewardsTitle,
          scrollView, shareButton, shareTitle, binding_topBarLayout, view);
    }
    // Reached only through a break; getResourceName turns the numeric id into its
    // package:type/entry form, so the message reads like Missing required view with ID:
    // <package>:id/header_medal.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here means no partially filled binding ever reaches the caller.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
