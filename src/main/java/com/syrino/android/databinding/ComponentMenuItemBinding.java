/*
 * Binds the menu item layout, which has a ConstraintLayout root, to typed references for its
 * fifteen child views, including two spacers and two barriers. inflate builds the view tree and
 * forwards it to bind. bind looks up each id under the given root and passes the complete set to
 * the private constructor. Fields are final, so a binding points at the same views for its whole
 * life, and showing, hiding or filling them is left to callers. Any missing id aborts binding with
 * an exception that names that id.
 */
package com.syrino.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Space;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.syrino.android.R;
import com.syrino.android.views.ui.AsyncCircularImageView;
import com.syrino.android.views.ui.BadgeView;
import com.syrino.android.views.ui.CustomTextView;
import com.syrino.android.views.ui.IconView;
import com.syrino.android.views.ui.IndicatorView;
import com.syrino.android.views.ui.SpinnerView;

import pl.bclogic.pulsator4droid.library.PulsatorLayout;

public final class ComponentMenuItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final PulsatorLayout coachmark;

  @NonNull
  public final View fadeOut;

  @NonNull
  public final AsyncCircularImageView leftAvatar;

  @NonNull
  public final IconView leftIcon;

  @NonNull
  public final IndicatorView leftIndicator;

  @NonNull
  public final Space leftSpacer;

  @NonNull
  public final BadgeView rightBadge;

  /**
   * A plain View with its own id; bind requires it to exist just like the visible widgets.
   */
  @NonNull
  public final View rightBadgeClickGrabber;

  @NonNull
  public final IndicatorView rightIndicator;

  @NonNull
  public final Space rightSpacer;

  @NonNull
  public final View selectionBar;

  @NonNull
  public final SpinnerView spinner;

  @NonNull
  public final CustomTextView title;

  /**
   * Barriers are ConstraintLayout helper views; they are looked up by id like any other child and
   * must be present.
   */
  @NonNull
  public final Barrier titleLeftBarrier;

  @NonNull
  public final Barrier titleRightBarrier;

  /**
   * Takes views that are already resolved and validates none of them, which is why only bind calls
   * it.
   */
  private ComponentMenuItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull PulsatorLayout coachmark, @NonNull View fadeOut,
      @NonNull AsyncCircularImageView leftAvatar, @NonNull IconView leftIcon,
      @NonNull IndicatorView leftIndicator, @NonNull Space leftSpacer, @NonNull BadgeView rightBadge,
      @NonNull View rightBadgeClickGrabber, @NonNull IndicatorView rightIndicator,
      @NonNull Space rightSpacer, @NonNull View selectionBar, @NonNull SpinnerView spinner,
      @NonNull CustomTextView title, @NonNull Barrier titleLeftBarrier,
      @NonNull Barrier titleRightBarrier) {
    this.rootView = rootView;
    this.coachmark = coachmark;
    this.fadeOut = fadeOut;
    this.leftAvatar = leftAvatar;
    this.leftIcon = leftIcon;
    this.leftIndicator = leftIndicator;
    this.leftSpacer = leftSpacer;
    this.rightBadge = rightBadge;
    this.rightBadgeClickGrabber = rightBadgeClickGrabber;
    this.rightIndicator = rightIndicator;
    this.rightSpacer = rightSpacer;
    this.selectionBar = selectionBar;
    this.spinner = spinner;
    this.title = title;
    this.titleLeftBarrier = titleLeftBarrier;
    this.titleRightBarrier = titleRightBarrier;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ComponentMenuItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with no parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ComponentMenuItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false here. The parent only supplies layout params, and bind needs the
    // inflated root itself, which inflate with attach true would not return.
    View root = inflater.inflate(R.layout.component_menu_item, parent, false);
    if (attachToParent) {
      // Adds the root as the parent's last child; parent must be non-null whenever attachToParent
      // is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ComponentMenuItemBinding bind(@NonNull View rootView) {
    // On the first missing view, breaks out with its id left in 'id'.
    int id;
    missingId: {
      id = R.id.coachmark;
      // findViewById returns the view cast to the declared type, so a view with this id but a
      // different class throws ClassCastException instead of taking the missing-id path.
      PulsatorLayout coachmark = rootView.findViewById(id);
      if (coachmark == null) {
        break missingId;
      }

      id = R.id.fade_out;
      View fadeOut = rootView.findViewById(id);
      if (fadeOut == null) {
        break missingId;
      }

      id = R.id.left_avatar;
      AsyncCircularImageView leftAvatar = rootView.findViewById(id);
      if (leftAvatar == null) {
        break missingId;
      }

      id = R.id.left_icon;
      IconView leftIcon = rootView.findViewById(id);
      if (leftIcon == null) {
        break missingId;
      }

      id = R.id.left_indicator;
      IndicatorView leftIndicator = rootView.findViewById(id);
      if (leftIndicator == null) {
        break missingId;
      }

      id = R.id.left_spacer;
      Space leftSpacer = rootView.findViewById(id);
      if (leftSpacer == null) {
        break missingId;
      }

      id = R.id.right_badge;
      BadgeView rightBadge = rootView.findViewById(id);
      if (rightBadge == null) {
        break missingId;
      }

      id = R.id.right_badge_click_grabber;
      View rightBadgeClickGrabber = rootView.findViewById(id);
      if (rightBadgeClickGrabber == null) {
        break missingId;
      }

      id = R.id.right_indicator;
      IndicatorView rightIndicator = rootView.findViewById(id);
      if (rightIndicator == null) {
        break missingId;
      }

      id = R.id.right_spacer;
      Space rightSpacer = rootView.findViewById(id);
      if (rightSpacer == null) {
        break missingId;
      }

      id = R.id.selection_bar;
      View selectionBar = rootView.findViewById(id);
      if (selectionBar == null) {
        break missingId;
      }

      id = R.id.spinner;
      SpinnerView spinner = rootView.findViewById(id);
      if (spinner == null) {
        break missingId;
      }

      id = R.id.title;
      CustomTextView title = rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      id = R.id.title_left_barrier;
      // Checks follow the order of the field names, so the error reports the first missing id in
      // this sequence, for example title before title_left_barrier.
      Barrier titleLeftBarrier = rootView.findViewById(id);
      if (titleLeftBarrier == null) {
        break missingId;
      }

      id = R.id.title_right_barrier;
      Barrier titleRightBarrier = rootView.findViewById(id);
      if (titleRightBarrier == null) {
        break missingId;
      }

      // A root that is not a ConstraintLayout fails here with ClassCastException, and only after
      // every id has been found.
      return new ComponentMenuItemBinding((ConstraintLayout) rootView, coachmark, fadeOut,
          leftAvatar, leftIcon, leftIndicator, leftSpacer, rightBadge, rightBadgeClickGrabber,
          rightIndicator, rightSpacer, selectionBar, spinner, title, titleLeftBarrier,
          titleRightBarrier);
    }
    // The message carries the full resource name of the first missing id instead of a raw number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
