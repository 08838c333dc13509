/*
 * Binds the feed_card_face_explore_layout tree, a PercentRelativeLayout root with thirty required
 * child views, into one object of typed fields. Either inflate overload creates the tree and
 * passes it to bind. bind looks up every child by ID in the same order as the fields and throws a
 * NullPointerException naming the first absent ID. When all are found, it casts the root and
 * passes the views to the private constructor, whose parameter order matches that lookup order.
 * Callers then work through the public fields and getRoot without further lookups.
 */
package com.syrino.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.percentlayout.widget.PercentRelativeLayout;
import androidx.viewbinding.ViewBinding;

import com.syrino.android.R;
import com.syrino.android.views.ui.AsyncCircularImageView;
import com.syrino.android.views.ui.CustomTextView;
import com.syrino.android.views.ui.SnappyRecyclerView;

import pl.bclogic.pulsator4droid.library.PulsatorLayout;

public final class FeedCardFaceExploreLayoutBinding implements ViewBinding {
  /**
   * getRoot returns this root typed as a PercentRelativeLayout rather than a plain View.
   */
  @NonNull
  private final PercentRelativeLayout rootView;

  @NonNull
  public final CustomTextView actionButton;

  @NonNull
  public final LinearLayout actionLayout;

  /**
   * avatar1 through avatar11 are eleven separate fields, not an array, so code that walks them in
   * sequence must name each one.
   */
  @NonNull
  public final AsyncCircularImageView avatar1;

  /**
   * avatar10 sits after avatar1 and before avatar2 because fields, parameters and lookups follow
   * the string order of the IDs, in which avatar_10 sorts before avatar_2.
   */
  @NonNull
  public final AsyncCircularImageView avatar10;

  @NonNull
  public final AsyncCircularImageView avatar11;

  @NonNull
  public final AsyncCircularImageView avatar2;

  @NonNull
  public final AsyncCircularImageView avatar3;

  @NonNull
  public final AsyncCircularImageView avatar4;

  @NonNull
  public final AsyncCircularImageView avatar5;

  @NonNull
  public final AsyncCircularImageView avatar6;

  @NonNull
  public final AsyncCircularImageView avatar7;

  @NonNull
  public final AsyncCircularImageView avatar8;

  @NonNull
  public final AsyncCircularImageView avatar9;

  @NonNull
  public final CustomTextView bioTextview;

  @NonNull
  public final RelativeLayout detailLayout;

  @NonNull
  public final CustomTextView faceTitleTextview;

  /**
   * Only found and cast here; its adapter and layout manager are not set by this class.
   */
  @NonNull
  public final SnappyRecyclerView horizontalRecyclerview;

  @NonNull
  public final CustomTextView inviteButton;

  @NonNull
  public final CustomTextView inviteDescriptionTextview;

  @NonNull
  public final RelativeLayout inviteLayout;

  @NonNull
  public final CustomTextView inviteTitleTextview;

  @NonNull
  public final CustomTextView jobTextview;

  @NonNull
  public final ImageView locImageview;

  @NonNull
  public final LinearLayout locLayout;

  @NonNull
  public final CustomTextView locTextview;

  @NonNull
  public final CustomTextView moreCountTextview;

  /**
   * A FrameLayout found by ID, not the root; its contents are not inspected here.
   */
  @NonNull
  public final FrameLayout moreOverlay;

  @NonNull
  public final CustomTextView nameTextview;

  /**
   * PulsatorLayout comes from the pulsator4droid library, so the view under pulse_layout must be
   * that class for bind's cast to succeed.
   */
  @NonNull
  public final PulsatorLayout pulseLayout;

  @NonNull
  public final CustomTextView seeAllButton;

  /**
   * Private, with 31 positional parameters, many sharing a type. Swapping two CustomTextView
   * arguments would still compile but store the wrong views, so the call in bind must keep this
   * exact order.
   */
  private FeedCardFaceExploreLayoutBinding(@NonNull PercentRelativeLayout rootView,
      @NonNull CustomTextView actionButton, @NonNull LinearLayout actionLayout,
      @NonNull AsyncCircularImageView avatar1, @NonNull AsyncCircularImageView avatar10,
      @NonNull AsyncCircularImageView avatar11, @NonNull AsyncCircularImageView avatar2,
      @NonNull AsyncCircularImageView avatar3, @NonNull AsyncCircularImageView avatar4,
      @NonNull AsyncCircularImageView avatar5, @NonNull AsyncCircularImageView avatar6,
      @NonNull AsyncCircularImageView avatar7, @NonNull AsyncCircularImageView avatar8,
      @NonNull AsyncCircularImageView avatar9, @NonNull CustomTextView bioTextview,
      @NonNull RelativeLayout detailLayout, @NonNull CustomTextView faceTitleTextview,
      @NonNull SnappyRecyclerView horizontalRecyclerview, @NonNull CustomTextView inviteButton,
      @NonNull CustomTextView inviteDescriptionTextview, @NonNull RelativeLayout inviteLayout,
      @NonNull CustomTextView inviteTitleTextview, @NonNull CustomTextView jobTextview,
      @NonNull ImageView locImageview, @NonNull LinearLayout locLayout,
      @NonNull CustomTextView locTextview, @NonNull CustomTextView moreCountTextview,
      @NonNull FrameLayout moreOverlay, @NonNull CustomTextView nameTextview,
      @NonNull PulsatorLayout pulseLayout, @NonNull CustomTextView seeAllButton) {
    this.rootView = rootView;
    this.actionButton = actionButton;
    this.actionLayout = actionLayout;
    this.avatar1 = avatar1;
    this.avatar10 = avatar10;
    this.avatar11 = avatar11;
    this.avatar2 = avatar2;
    this.avatar3 = avatar3;
    this.avatar4 = avatar4;
    this.avatar5 = avatar5;
    this.avatar6 = avatar6;
    this.avatar7 = avatar7;
    this.avatar8 = avatar8;
    this.avatar9 = avatar9;
    this.bioTextview = bioTextview;
    this.detailLayout = detailLayout;
    this.faceTitleTextview = faceTitleTextview;
    this.horizontalRecyclerview = horizontalRecyclerview;
    this.inviteButton = inviteButton;
    this.inviteDescriptionTextview = inviteDescriptionTextview;
    this.inviteLayout = inviteLayout;
    this.inviteTitleTextview = inviteTitleTextview;
    this.jobTextview = jobTextview;
    this.locImageview = locImageview;
    this.locLayout = locLayout;
    this.locTextview = locTextview;
    this.moreCountTextview = moreCountTextview;
    this.moreOverlay = moreOverlay;
    this.nameTextview = nameTextview;
    this.pulseLayout = pulseLayout;
    this.seeAllButton = seeAllButton;
  }

  @Override
  @NonNull
  public PercentRelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root has no container layout params and is left unattached.
   */
  @NonNull
  public static FeedCardFaceExploreLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FeedCardFaceExploreLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach, so parent only supplies layout params; attaching happens
    // below and needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.feed_card_face_explore_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FeedCardFaceExploreLayoutBinding bind(@NonNull View rootView) {
    int id;
    // All thirty lookups share this labeled block. The first null result breaks out with id still
    // set to that view's ID, and later lookups are skipped.
    missingId: {
      id = R.id.action_button;
      CustomTextView actionButton = (CustomTextView) rootView.findViewById(id);
      if (actionButton == null) {
        break missingId;
      }

      id = R.id.action_layout;
      LinearLayout actionLayout = (LinearLayout) rootView.findViewById(id);
      if (actionLayout == null) {
        break missingId;
      }

      // The avatar lookups run in string order: avatar_1, avatar_10, avatar_11, then avatar_2 to
      // avatar_9. If avatar_10 and avatar_3 are both missing, the error names avatar_10.
      id = R.id.avatar_1;
      AsyncCircularImageView avatar1 = (AsyncCircularImageView) rootView.findViewById(id);
      if (avatar1 == null) {
        break missingId;
      }

      id = R.id.avatar_10;
      AsyncCircularImageView avatar10 = (AsyncCircularImageView) rootView.findViewById(id);
      if (avatar10 == null) {
        break missingId;
      }

      id = R.id.avatar_11;
      AsyncCircularImageView avatar11 = (AsyncCircularImageView) rootView.findViewById(id);
      if (avatar11 == null) {
        break missingId;
      }

      id = R.id.avatar_2;
      AsyncCircularImageView avatar2 = (AsyncCircularImageView) rootView.findViewById(id);
      if (avatar2 == null) {
        break missingId;
      }

      id = R.id.avatar_3;
      AsyncCircularImageView avatar3 = (AsyncCircularImageView) rootView.findViewById(id);
      if (avatar3 == null) {
        break missingId;
      }

      id = R.id.avatar_4;
      AsyncCircularImageView avatar4 = (AsyncCircularImageView) rootView.findViewById(id);
      if (avatar4 == null) {
        break missingId;
      }

      id = R.id.avatar_5;
      AsyncCircularImageView avatar5 = (AsyncCircularImageView) rootView.findViewById(id);
      if (avatar5 == null) {
        break missingId;
      }

      id = R.id.avatar_6;
      AsyncCircularImageView avatar6 = (AsyncCircularImageView) rootView.findViewById(id);
      if (avatar6 == null) {
        break missingId;
      }

      id = R.id.avatar_7;
      AsyncCircularImageView avatar7 = (AsyncCircularImageView) rootView.findViewById(id);
      if (avatar7 == null) {
        break missingId;
      }

      id = R.id.avatar_8;
      AsyncCircularImageView avatar8 = (AsyncCircularImageView) rootView.findViewById(id);
      if (avatar8 == null) {
        break missingId;
      }

      id = R.id.avatar_9;
      AsyncCircularImageView avatar9 = (AsyncCircularImageView) rootView.findViewById(id);
      if (avatar9 == null) {
        break missingId;
      }

      id = R.id.bio_textview;
      CustomTextView bioTextview = (CustomTextView) rootView.findViewById(id);
      if (bioTextview == null) {
        break missingId;
      }

      id = R.id.detail_layout;
      RelativeLayout detailLayout = (RelativeLayout) rootView.findViewById(id);
      if (detailLayout == null) {
        break missingId;
      }

      id = R.id.face_title_textview;
      CustomTextView faceTitleTextview = (CustomTextView) rootView.findViewById(id);
      if (faceTitleTextview == null) {
        break missingId;
      }

      id = R.id.horizontal_recyclerview;
      // A view under this ID that is not a SnappyRecyclerView raises ClassCastException instead of
      // the missing-view error.
      SnappyRecyclerView horizontalRecyclerview = (SnappyRecyclerView) rootView.findViewById(id);
      if (horizontalRecyclerview == null) {
        break missingId;
      }

      id = R.id.invite_button;
      CustomTextView inviteButton = (CustomTextView) rootView.findViewById(id);
      if (inviteButton == null) {
        break missingId;
      }

      id = R.id.invite_description_textview;
      CustomTextView inviteDescriptionTextview = (CustomTextView) rootView.findViewById(id);
      if (inviteDescriptionTextview == null) {
        break missingId;
      }

      id = R.id.invite_layout;
      RelativeLayout inviteLayout = (RelativeLayout) rootView.findViewById(id);
      if (inviteLayout == null) {
        break missingId;
      }

      id = R.id.invite_title_textview;
      CustomTextView inviteTitleTextview = (CustomTextView) rootView.findViewById(id);
      if (inviteTitleTextview == null) {
        break missingId;
      }

      id = R.id.job_textview;
      CustomTextView jobTextview = (CustomTextView) rootView.findViewById(id);
      if (jobTextview == null) {
        break missingId;
      }

      id = R.id.loc_imageview;
      ImageView locImageview = (ImageView) rootView.findViewById(id);
      if (locImageview == null) {
        break missingId;
      }

      id = R.id.loc_layout;
      LinearLayout locLayout = (LinearLayout) rootView.findViewById(id);
      if (locLayout == null) {
        break missingId;
      }

      id = R.id.loc_textview;
      CustomTextView locTextview = (CustomTextView) rootView.findViewById(id);
      if (locTextview == null) {
        break missingId;
      }

      id = R.id.more_count_textview;
      CustomTextView moreCountTextview = (CustomTextView) rootView.findViewById(id);
      if (moreCountTextview == null) {
        break missingId;
      }

      id = R.id.more_overlay;
      // Cast to FrameLayout; any other view type under more_overlay raises ClassCastException.
      FrameLayout moreOverlay = (FrameLayout) rootView.findViewById(id);
      if (moreOverlay == null) {
        break missingId;
      }

      id = R.id.name_textview;
      CustomTextView nameTextview = (CustomTextView) rootView.findViewById(id);
      if (nameTextview == null) {
        break missingId;
      }

      id = R.id.pulse_layout;
      // Cast to the library's PulsatorLayout; a plain layout under this ID raises
      // ClassCastException.
      PulsatorLayout pulseLayout = (PulsatorLayout) rootView.findViewById(id);
      if (pulseLayout == null) {
        break missingId;
      }

      id = R.id.see_all_button;
      CustomTextView seeAllButton = (CustomTextView) rootView.findViewById(id);
      if (seeAllButton == null) {
        break missingId;
      }

      // The root is cast to PercentRelativeLayout, so binding a root of another type fails here.
      // The arguments follow the same order as the lookups and the constructor parameters.
      return new FeedCardFaceExploreLayoutBinding((PercentRelativeLayout) rootView, actionButton,
          actionLayout, avatar1, avatar10, avatar11, avatar2, avatar3, avatar4, avatar5, avatar6,
          avatar7, avatar8, avatar9, bioTextview, detailLayout, faceTitleTextview,
          horizontalRecyclerview, inviteButton, inviteDescriptionTextview, inviteLayout,
          inviteTitleTextview, jobTextview, locImageview, locLayout, locTextview, moreCountTextview,
          moreOverlay, nameTextview, pulseLayout, seeAllButton);
    }
    // Reached only by a break; getResourceName turns the failed int ID into its full resource
    // name, which is appended to the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
