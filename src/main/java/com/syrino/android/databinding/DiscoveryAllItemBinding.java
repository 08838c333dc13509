/*
 * Binds the discovery_all_item layout: a RelativeLayout root with a cards section and a members
 * section, plus a progress bar. Each section has a container, a list, a frame layout, a text view
 * and a see-more text view. inflate creates the tree and delegates to bind. bind resolves all
 * eleven children in declaration order and returns a binding only when each one exists; the first
 * absent child ends the lookup with an exception naming it. Callers then use the final fields
 * directly instead of searching the tree.
 */
package com.syrino.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.syrino.android.R;
import com.syrino.android.views.ui.AnimatedRecyclerView;
import com.syrino.android.views.ui.CustomTextView;
import com.syrino.android.views.ui.MNRecyclerView;

public final class DiscoveryAllItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout cardsLayout;

  @NonNull
  public final MNRecyclerView cardsRecyclerView;

  @NonNull
  public final CustomTextView cardsSeeMoreTextView;

  @NonNull
  public final FrameLayout cardsTextLayout;

  @NonNull
  public final CustomTextView cardsTextView;

  @NonNull
  public final RelativeLayout membersLayout;

  /**
   * The members list is an AnimatedRecyclerView while the cards list is an MNRecyclerView. Code
   * that handles both lists cannot treat them as one type.
   */
  @NonNull
  public final AnimatedRecyclerView membersRecyclerView;

  @NonNull
  public final CustomTextView membersSeeMoreTextView;

  @NonNull
  public final FrameLayout membersTextLayout;

  @NonNull
  public final CustomTextView membersTextView;

  @NonNull
  public final ProgressBar progressBar;

  private DiscoveryAllItemBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout cardsLayout, @NonNull MNRecyclerView cardsRecyclerView,
      @NonNull CustomTextView cardsSeeMoreTextView, @NonNull FrameLayout cardsTextLayout,
      @NonNull CustomTextView cardsTextView, @NonNull RelativeLayout membersLayout,
      @NonNull AnimatedRecyclerView membersRecyclerView,
      @NonNull CustomTextView membersSeeMoreTextView, @NonNull FrameLayout membersTextLayout,
      @NonNull CustomTextView membersTextView, @NonNull ProgressBar progressBar) {
    this.rootView = rootView;
    this.cardsLayout = cardsLayout;
    this.cardsRecyclerView = cardsRecyclerView;
    this.cardsSeeMoreTextView = cardsSeeMoreTextView;
    this.cardsTextLayout = cardsTextLayout;
    this.cardsTextView = cardsTextView;
    this.membersLayout = membersLayout;
    this.membersRecyclerView = membersRecyclerView;
    this.membersSeeMoreTextView = membersSeeMoreTextView;
    this.membersTextLayout = membersTextLayout;
    this.membersTextView = membersTextView;
    this.progressBar = progressBar;
  }

  @NonNull
  @Override
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DiscoveryAllItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DiscoveryAllItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only to build the root's layout params. Attaching happens separately, and
    // only when attachToParent is true, in which case the parent must be non-null.
    View root = inflater.inflate(R.layout.discovery_all_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DiscoveryAllItemBinding bind(@NonNull View rootView) {
    // Breaks out on the first missing view so its ID can be reported.
    int id;
    missingId: {
      id = R.id.cards_layout;
      RelativeLayout cardsLayout = rootView.findViewById(id);
      if (cardsLayout == null) {
        break missingId;
      }

      id = R.id.cards_recycler_view;
      MNRecyclerView cardsRecyclerView = rootView.findViewById(id);
      if (cardsRecyclerView == null) {
        break missingId;
      }

      id = R.id.cards_see_more_text_view;
      CustomTextView cardsSeeMoreTextView = rootView.findViewById(id);
      if (cardsSeeMoreTextView == null) {
        break missingId;
      }

      id = R.id.cards_text_layout;
      FrameLayout cardsTextLayout = rootView.findViewById(id);
      if (cardsTextLayout == null) {
        break missingId;
      }

      id = R.id.cards_text_view;
      CustomTextView cardsTextView = rootView.findViewById(id);
      if (cardsTextView == null) {
        break missingId;
      }

      id = R.id.members_layout;
      RelativeLayout membersLayout = rootView.findViewById(id);
      if (membersLayout == null) {
        break missingId;
      }

      id = R.id.members_recycler_view;
      // findViewById is generic, so if the view with this ID has a different class, the assignment
      // throws ClassCastException instead of breaking out. Only a null result leads to the
      // missing-view message.
      AnimatedRecyclerView membersRecyclerView = rootView.findViewById(id);
      if (membersRecyclerView == null) {
        break missingId;
      }

      id = R.id.members_see_more_text_view;
      CustomTextView membersSeeMoreTextView = rootView.findViewById(id);
      if (membersSeeMoreTextView == null) {
        break missingId;
      }

      id = R.id.members_text_layout;
      FrameLayout membersTextLayout = rootView.findViewById(id);
      if (membersTextLayout == null) {
        break missingId;
      }

      id = R.id.members_text_view;
      CustomTextView membersTextView = rootView.findViewById(id);
      if (membersTextView == null) {
        break missingId;
      }

      // This ID comes from another package's R class. The lookup therefore succeeds only if the
      // layout's progress bar carries that same ID value.
      id = com.facebook.R.id.progress_bar;
      ProgressBar progressBar = rootView.findViewById(id);
      if (progressBar == null) {
        break missingId;
      }

      // Reached only after all eleven checks pass. The root itself must be a RelativeLayout for
      // the cast to succeed.
      return new DiscoveryAllItemBinding((RelativeLayout) rootView, cardsLayout, cardsRecyclerView,
          cardsSeeMoreTextView, cardsTextLayout, cardsTextView, membersLayout, membersRecyclerView,
          membersSeeMoreTextView, membersTextLayout, membersTextView, progressBar);
    }
    // Worked case: if members_layout and progress_bar are both missing, id holds the
    // members_layout ID when the break runs, so only that name appears. getResourceName returns it
    // in package:type/entry form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
