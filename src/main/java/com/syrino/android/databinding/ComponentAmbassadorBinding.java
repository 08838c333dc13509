/*
 * Gives typed access to the views of the component_ambassador layout: an invite image and text, a
 * nested invite layout with its own text, and a progress bar. inflate creates the tree and hands
 * it to bind. bind finds each child by id in a fixed order and stops at the first one that is
 * missing. A binding is built only when every lookup succeeds, so its public fields are never
 * null.
 */
package com.syrino.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.syrino.android.R;
import com.syrino.android.views.ui.AsyncImageView;
import com.syrino.android.views.ui.CustomTextView;

public final class ComponentAmbassadorBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AsyncImageView ambassadorInviteImageView;

  @NonNull
  public final CustomTextView ambassadorInviteTextView;

  /**
   * This refers to the same LinearLayout as rootView, so changes made through either name affect
   * one view.
   */
  @NonNull
  public final LinearLayout ambassadorLayout;

  @NonNull
  public final LinearLayout inviteAmbassadorLayout;

  @NonNull
  public final CustomTextView inviteAmbassadorTextView;

  @NonNull
  public final ProgressBar progressBar;

  private ComponentAmbassadorBinding(@NonNull LinearLayout rootView,
      @NonNull AsyncImageView ambassadorInviteImageView,
      @NonNull CustomTextView ambassadorInviteTextView, @NonNull LinearLayout ambassadorLayout,
      @NonNull LinearLayout inviteAmbassadorLayout, @NonNull CustomTextView inviteAmbassadorTextView,
      @NonNull ProgressBar progressBar) {
    this.rootView = rootView;
    this.ambassadorInviteImageView = ambassadorInviteImageView;
    this.ambassadorInviteTextView = ambassadorInviteTextView;
    this.ambassadorLayout = ambassadorLayout;
    this.inviteAmbassadorLayout = inviteAmbassadorLayout;
    this.inviteAmbassadorTextView = inviteAmbassadorTextView;
    this.progressBar = progressBar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ComponentAmbassadorBinding inflate(@NonNull LayoutInflater inflater) {
    // Defaults to no parent and no attachment. The root therefore has no layout params from a
    // container until the caller adds it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ComponentAmbassadorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflated root as the return value; attachment is handled below, so
    // it is done at most once.
    View root = inflater.inflate(R.layout.component_ambassador, parent, false);
    if (attachToParent) {
      // If attachToParent is true and parent is null, this call throws a NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ComponentAmbassadorBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.ambassador_invite_image_view;
      // findViewById also checks the root itself, so an id placed on the root would match here
      // too.
      AsyncImageView ambassadorInviteImageView = (AsyncImageView) rootView.findViewById(id);
      if (ambassadorInviteImageView == null) {
        break missingId;
      }

      id = R.id.ambassador_invite_text_view;
      CustomTextView ambassadorInviteTextView = (CustomTextView) rootView.findViewById(id);
      if (ambassadorInviteTextView == null) {
        break missingId;
      }

      // The root is reused without a lookup, so this step cannot break out of the block, even
      // though it sits between two checked lookups.
      LinearLayout ambassadorLayout = (LinearLayout) rootView;

      id = R.id.invite_ambassador_layout;
      LinearLayout inviteAmbassadorLayout = (LinearLayout) rootView.findViewById(id);
      if (inviteAmbassadorLayout == null) {
        break missingId;
      }

      id = R.id.invite_ambassador_text_view;
      CustomTextView inviteAmbassadorTextView = (CustomTextView) rootView.findViewById(id);
      if (inviteAmbassadorTextView == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      // This must be a platform ProgressBar or a subclass of it, otherwise the cast throws a
      // ClassCastException.
      ProgressBar progressBar = (ProgressBar) rootView.findViewById(id);
      if (progressBar == null) {
        break missingId;
      }

      return new ComponentAmbassadorBinding((LinearLayout) rootView, ambassadorInviteImageView,
          ambassadorInviteTextView, ambassadorLayout, inviteAmbassadorLayout, inviteAmbassadorTextView,
          progressBar);
    }
    // The id from the last lookup attempt is resolved to its resource name for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
