/*
 * Binds a tab layout with a RelativeLayout root to five children: an icon, an image container, an
 * indicator badge, an AsyncCircularImageView logo and a PulsatorLayout. inflate inflates the
 * layout and calls bind, which requires all five children. If one is missing, bind throws a
 * NullPointerException naming the first missing id. Lookups run in declaration order, and the
 * resulting references never change.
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
import com.syrino.android.views.ui.IndicatorView;

import pl.bclogic.pulsator4droid.library.PulsatorLayout;

public final class MainFragmentTabLayoutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView iconImageView;

  @NonNull
  public final FrameLayout imageLayout;

  @NonNull
  public final IndicatorView indicatorBadge;

  @NonNull
  public final AsyncCircularImageView logoImageView;

  @NonNull
  public final PulsatorLayout pulsatorLayout;

  private MainFragmentTabLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView iconImageView, @NonNull FrameLayout imageLayout,
      @NonNull IndicatorView indicatorBadge, @NonNull AsyncCircularImageView logoImageView,
      @NonNull PulsatorLayout pulsatorLayout) {
    this.rootView = rootView;
    this.iconImageView = iconImageView;
    this.imageLayout = imageLayout;
    this.indicatorBadge = indicatorBadge;
    this.logoImageView = logoImageView;
    this.pulsatorLayout = pulsatorLayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MainFragmentTabLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MainFragmentTabLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed only for layout params; the root is added to it below when attachToParent
    // is true.
    View root = inflater.inflate(R.layout.main_fragment_tab_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MainFragmentTabLayoutBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id, reported if that view is missing.
    int id;
    // Each step assigns id before searching, so the break leaves the failing id behind; e.g. with
    // icon_image_view and image_layout found but indicator_badge absent, the message names
    // indicator_badge and the last two lookups are skipped.
    missingId: {
      id = R.id.icon_image_view;
      ImageView iconImageView = rootView.findViewById(id);
      if (iconImageView == null) {
        break missingId;
      }

      id = R.id.image_layout;
      FrameLayout imageLayout = rootView.findViewById(id);
      if (imageLayout == null) {
        break missingId;
      }

      id = R.id.indicator_badge;
      IndicatorView indicatorBadge = rootView.findViewById(id);
      if (indicatorBadge == null) {
        break missingId;
      }

      id = R.id.logo_image_view;
      AsyncCircularImageView logoImageView = rootView.findViewById(id);
      if (logoImageView == null) {
        break missingId;
      }

      id = R.id.pulsator_layout;
      // The generic findViewById casts on assignment, so a view with this id but another type
      // throws ClassCastException rather than reaching the null check.
      PulsatorLayout pulsatorLayout = rootView.findViewById(id);
      if (pulsatorLayout == null) {
        break missingId;
      }

      // Reached only after all five lookups succeed; the root must be a RelativeLayout for the
      // cast.
      return new MainFragmentTabLayoutBinding((RelativeLayout) rootView, iconImageView, imageLayout,
          indicatorBadge, logoImageView, pulsatorLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
