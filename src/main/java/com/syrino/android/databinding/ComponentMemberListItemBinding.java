/*
 * Binds the member list item layout to typed view references, so callers reach each child without
 * their own id lookups. Callers either use one of the two inflate overloads, which ends in bind,
 * or pass an already inflated root straight to bind. bind checks each required id in turn and,
 * when all are found, hands them to the private constructor. The resulting instance only holds
 * references and keeps no other state. A layout missing any of the ids makes bind throw instead of
 * returning a partly filled binding.
 */
package com.syrino.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.syrino.android.R;
import com.syrino.android.views.ui.CustomButton;
import com.syrino.android.views.ui.CustomTextView;
import com.syrino.android.views.ui.ProgressCircleView;

public final class ComponentMemberListItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CustomTextView bioTextview;

  @NonNull
  public final LinearLayout buttonsLayout;

  @NonNull
  public final LinearLayout contentLayout;

  @NonNull
  public final ProgressCircleView courseProgress;

  @NonNull
  public final LinearLayout detailLayout;

  @NonNull
  public final CustomButton followButton;

  @NonNull
  public final CustomButton helloButton;

  @NonNull
  public final ImageView locationImageview;

  @NonNull
  public final CustomTextView locationTextview;

  @NonNull
  public final ComponentAttributionBinding memberAttribution;

  @NonNull
  public final CustomTextView moreButton;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final CustomTextView progressTextview;

  /**
   * Private so instances only come from bind, which has already checked that every argument was
   * found.
   */
  private ComponentMemberListItemBinding(@NonNull LinearLayout rootView,
      @NonNull CustomTextView bioTextview, @NonNull LinearLayout buttonsLayout,
      @NonNull LinearLayout contentLayout, @NonNull ProgressCircleView courseProgress,
      @NonNull LinearLayout detailLayout, @NonNull CustomButton followButton,
      @NonNull CustomButton helloButton, @NonNull ImageView locationImageview,
      @NonNull CustomTextView locationTextview,
      @NonNull ComponentAttributionBinding memberAttribution, @NonNull CustomTextView moreButton,
      @NonNull ProgressBar progressBar, @NonNull CustomTextView progressTextview) {
    this.rootView = rootView;
    this.bioTextview = bioTextview;
    this.buttonsLayout = buttonsLayout;
    this.contentLayout = contentLayout;
    this.courseProgress = courseProgress;
    this.detailLayout = detailLayout;
    this.followButton = followButton;
    this.helloButton = helloButton;
    this.locationImageview = locationImageview;
    this.locationTextview = locationTextview;
    this.memberAttribution = memberAttribution;
    this.moreButton = moreButton;
    this.progressBar = progressBar;
    this.progressTextview = progressTextview;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ComponentMemberListItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root's layout params are not resolved against any
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ComponentMemberListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attach false even when attaching, because LayoutInflater returns the parent
    // rather than the inflated view when attach is true; passing parent still lets its layout
    // params apply to the root.
    View root = inflater.inflate(R.layout.component_member_list_item, parent, false);
    // A true attachToParent needs a non-null parent, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ComponentMemberListItemBinding bind(@NonNull View rootView) {
    // On the first missing view, breaks out with its id left in 'id'.
    int id;
    missingId: {
      id = R.id.bio_textview;
      // findViewById searches the root and all its descendants. Checks run in field-name order, so
      // with two ids missing the exception reports the earlier one, for example bio_textview
      // before buttons_layout.
      CustomTextView bioTextview = rootView.findViewById(id);
      if (bioTextview == null) {
        break missingId;
      }

      id = R.id.buttons_layout;
      LinearLayout buttonsLayout = rootView.findViewById(id);
      if (buttonsLayout == null) {
        break missingId;
      }

      id = R.id.content_layout;
      LinearLayout contentLayout = rootView.findViewById(id);
      if (contentLayout == null) {
        break missingId;
      }

      id = R.id.course_progress;
      ProgressCircleView courseProgress = rootView.findViewById(id);
      if (courseProgress == null) {
        break missingId;
      }

      id = R.id.detail_layout;
      LinearLayout detailLayout = rootView.findViewById(id);
      if (detailLayout == null) {
        break missingId;
      }

      id = R.id.follow_button;
      CustomButton followButton = rootView.findViewById(id);
      if (followButton == null) {
        break missingId;
      }

      id = R.id.hello_button;
      CustomButton helloButton = rootView.findViewById(id);
      if (helloButton == null) {
        break missingId;
      }

      id = R.id.location_imageview;
      ImageView locationImageview = rootView.findViewById(id);
      if (locationImageview == null) {
        break missingId;
      }

      id = R.id.location_textview;
      CustomTextView locationTextview = rootView.findViewById(id);
      if (locationTextview == null) {
        break missingId;
      }

      id = R.id.member_attribution;
      View memberAttribution = rootView.findViewById(id);
      if (memberAttribution == null) {
        break missingId;
      }
      // The included root is bound before the remaining ids are checked, so this nested bind runs
      // even if a later id such as more_button turns out to be missing.
      ComponentAttributionBinding binding_memberAttribution = ComponentAttributionBinding.bind(memberAttribution);

      id = R.id.more_button;
      CustomTextView moreButton = rootView.findViewById(id);
      if (moreButton == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      ProgressBar progressBar = rootView.findViewById(id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.progress_textview;
      CustomTextView progressTextview = rootView.findViewById(id);
      if (progressTextview == null) {
        break missingId;
      }

      // Casting the root throws ClassCastException if the view handed to bind is not a
      // LinearLayout.
      return new ComponentMemberListItemBinding((LinearLayout) rootView, bioTextview, buttonsLayout,
          contentLayout, courseProgress, detailLayout, followButton, helloButton, locationImageview,
          locationTextview, binding_memberAttribution, moreButton, progressBar, progressTextview);
    }
    // Reached only through a break, with id holding the first missing view; getResourceName turns
    // it into a readable package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
