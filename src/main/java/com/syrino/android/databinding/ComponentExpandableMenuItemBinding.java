/*
 * Binds the expandable menu item layout to typed view references. inflate builds the view tree
 * from the layout resource, optionally adds it to a parent, and hands it to bind. bind looks up
 * seventeen child views by id in a fixed order and stops at the first one that is missing,
 * throwing with that view's resource name. Otherwise it casts the root to ConstraintLayout and
 * returns a holder whose public final fields callers read directly.
 */
package com.syrino.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Space;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.syrino.android.R;
import com.syrino.android.views.ui.AsyncCircularImageView;
import com.syrino.android.views.ui.CustomTextView;
import com.syrino.android.views.ui.IconView;
import com.syrino.android.views.ui.IndicatorView;
import com.syrino.android.views.ui.SpinnerView;

import pl.bclogic.pulsator4droid.library.PulsatorLayout;

/**
 * Holds one reference per looked-up view plus the root. All fields are final and set only in the
 * private constructor, so an instance keeps pointing at the tree it was bound to after bind
 * returns.
 */
public final class ComponentExpandableMenuItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final IndicatorView actionActivityIndicator;

  @NonNull
  public final CustomTextView actionActivityText;

  @NonNull
  public final IconView actionIcon;

  @NonNull
  public final SpinnerView actionSpinner;

  @NonNull
  public final Barrier bottomBarrier;

  @NonNull
  public final LinearLayout childrenContainer;

  @NonNull
  public final PulsatorLayout coachmark;

  @NonNull
  public final View fadeOut;

  @NonNull
  public final AsyncCircularImageView hintAvatar;

  @NonNull
  public final IconView hintIcon;

  @NonNull
  public final IndicatorView hintIconIndicator;

  @NonNull
  public final Space leftSpacer;

  @NonNull
  public final Space rightSpacer;

  @NonNull
  public final View selectionBar;

  @NonNull
  public final CustomTextView title;

  @NonNull
  public final Barrier titleLeftBarrier;

  @NonNull
  public final Barrier titleRightBarrier;

  /**
   * Only bind calls this constructor, and only after every lookup has succeeded, so each argument
   * arrives non-null. The constructor copies the references without checking them.
   */
  private ComponentExpandableMenuItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull IndicatorView actionActivityIndicator, @NonNull CustomTextView actionActivityText,
      @NonNull IconView actionIcon, @NonNull SpinnerView actionSpinner,
      @NonNull Barrier bottomBarrier, @NonNull LinearLayout childrenContainer,
      @NonNull PulsatorLayout coachmark, @NonNull View fadeOut,
      @NonNull AsyncCircularImageView hintAvatar, @NonNull IconView hintIcon,
      @NonNull IndicatorView hintIconIndicator, @NonNull Space leftSpacer,
      @NonNull Space rightSpacer, @NonNull View selectionBar, @NonNull CustomTextView title,
      @NonNull Barrier titleLeftBarrier, @NonNull Barrier titleRightBarrier) {
    this.rootView = rootView;
    this.actionActivityIndicator = actionActivityIndicator;
    this.actionActivityText = actionActivityText;
    this.actionIcon = actionIcon;
    this.actionSpinner = actionSpinner;
    this.bottomBarrier = bottomBarrier;
    this.childrenContainer = childrenContainer;
    this.coachmark = coachmark;
    this.fadeOut = fadeOut;
    this.hintAvatar = hintAvatar;
    this.hintIcon = hintIcon;
    this.hintIconIndicator = hintIconIndicator;
    this.leftSpacer = leftSpacer;
    this.rightSpacer = rightSpacer;
    this.selectionBar = selectionBar;
    this.title = title;
    this.titleLeftBarrier = titleLeftBarrier;
    this.titleRightBarrier = titleRightBarrier;
  }

  /**
   * Returns the same ConstraintLayout that bind received, typed narrowly so callers can use layout
   * methods without casting.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attach, so the root's layout attributes are not resolved
   * against any container. Callers add the view to a parent themselves.
   */
  @NonNull
  public static ComponentExpandableMenuItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ComponentExpandableMenuItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes parent with attachToRoot false so the inflater can build layout params for the root
    // from parent. Attaching is left to the explicit addView below.
    View root = inflater.inflate(R.layout.component_expandable_menu_item, parent, false);
    // A true attachToParent requires a non-null parent, because addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Accepts any view whose tree holds the expected ids, including one inflated elsewhere. A root
   * of the wrong type fails at the cast below with ClassCastException rather than at a lookup.
   */
  @NonNull
  public static ComponentExpandableMenuItemBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.action_activity_indicator;
      IndicatorView actionActivityIndicator = rootView.findViewById(id);
      if (actionActivityIndicator == null) {
        break missingId;
      }

      id = R.id.action_activity_text;
      CustomTextView actionActivityText = rootView.findViewById(id);
      if (actionActivityText == null) {
        break missingId;
      }

      id = R.id.action_icon;
      IconView actionIcon = rootView.findViewById(id);
      if (actionIcon == null) {
        break missingId;
      }

      id = R.id.action_spinner;
      SpinnerView actionSpinner = rootView.findViewById(id);
      if (actionSpinner == null) {
        break missingId;
      }

      id = R.id.bottom_barrier;
      Barrier bottomBarrier = rootView.findViewById(id);
      if (bottomBarrier == null) {
        break missingId;
      }

      id = R.id.children_container;
      LinearLayout childrenContainer = rootView.findViewById(id);
      if (childrenContainer == null) {
        break missingId;
      }

      id = R.id.coachmark;
      PulsatorLayout coachmark = rootView.findViewById(id);
      if (coachmark == null) {
        break missingId;
      }

      // This id and the title id come from other packages' R classes. findViewById matches only
      // the integer, so these lookups depend on those values being the ones the layout assigned.
      id = com.syrino.melissaradke.R.id.fade_out;
      View fadeOut = rootView.findViewById(id);
      if (fadeOut == null) {
        break missingId;
      }

      id = R.id.hint_avatar;
      AsyncCircularImageView hintAvatar = rootView.findViewById(id);
      if (hintAvatar == null) {
        break missingId;
      }

      id = R.id.hint_icon;
      IconView hintIcon = rootView.findViewById(id);
      if (hintIcon == null) {
        break missingId;
      }

      id = R.id.hint_icon_indicator;
      IndicatorView hintIconIndicator = rootView.findViewById(id);
      if (hintIconIndicator == null) {
        break missingId;
      }

      id = R.id.left_spacer;
      Space leftSpacer = rootView.findViewById(id);
      if (leftSpacer == null) {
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

      id = butterknife.R.id.title;
      CustomTextView title = rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      id = R.id.title_left_barrier;
      Barrier titleLeftBarrier = rootView.findViewById(id);
      if (titleLeftBarrier == null) {
        break missingId;
      }

      id = R.id.title_right_barrier;
      Barrier titleRightBarrier = rootView.findViewById(id);
      if (titleRightBarrier == null) {
        break missingId;
      }

      return new ComponentExpandableMenuItemBinding((ConstraintLayout) rootView,
          actionActivityIndicator, actionActivityText, actionIcon, actionSpinner, bottomBarrier,
          childrenContainer, coachmark, fadeOut, hintAvatar, hintIcon, hintIconIndicator,
          leftSpacer, rightSpacer, selectionBar, title, titleLeftBarrier, titleRightBarrier);
    }
    // id still holds the last value assigned before the break. For example, if action_icon is
    // absent, the first two lookups pass, id is set to R.id.action_icon, the null check breaks
    // out, and the message names that entry in package:type/entry form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
