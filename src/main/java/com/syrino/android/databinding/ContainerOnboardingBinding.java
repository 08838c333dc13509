/*
 * Holds typed references to the views of the container_onboarding layout: a LinearLayout root with
 * a title row (layout, button, spinner), a network avatar, a scroll container, a body container, a
 * container layout and a bottom navigation bar. inflate builds the tree and always routes it
 * through bind, which searches the tree for eight ids in a fixed order and stops at the first one
 * missing. The thrown NullPointerException names that id, so if several views are absent, only the
 * first in lookup order is reported.
 */
package com.syrino.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.syrino.android.R;
import com.syrino.android.views.ui.AsyncCircularImageView;
import com.syrino.android.views.ui.BottomBarView;
import com.syrino.android.views.ui.CustomTextView;
import com.syrino.android.views.ui.SpinnerView;

public final class ContainerOnboardingBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout bodyContainer;

  /**
   * Found by id, so it holds whichever view in the tree carries container_layout; findViewById
   * also checks the root itself.
   */
  @NonNull
  public final LinearLayout containerLayout;

  @NonNull
  public final BottomBarView footerNavbar;

  @NonNull
  public final AsyncCircularImageView networkAvatar;

  @NonNull
  public final ScrollView onboardingScrollContainer;

  @NonNull
  public final CustomTextView titleButton;

  @NonNull
  public final RelativeLayout titleLayout;

  @NonNull
  public final SpinnerView titleSpinner;

  private ContainerOnboardingBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout bodyContainer, @NonNull LinearLayout containerLayout,
      @NonNull BottomBarView footerNavbar, @NonNull AsyncCircularImageView networkAvatar,
      @NonNull ScrollView onboardingScrollContainer, @NonNull CustomTextView titleButton,
      @NonNull RelativeLayout titleLayout, @NonNull SpinnerView titleSpinner) {
    this.rootView = rootView;
    this.bodyContainer = bodyContainer;
    this.containerLayout = containerLayout;
    this.footerNavbar = footerNavbar;
    this.networkAvatar = networkAvatar;
    this.onboardingScrollContainer = onboardingScrollContainer;
    this.titleButton = titleButton;
    this.titleLayout = titleLayout;
    this.titleSpinner = titleSpinner;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Convenience form with no parent; the result is unattached and its root has no parent-derived
   * layout params.
   */
  @NonNull
  public static ContainerOnboardingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContainerOnboardingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is never passed to the inflater, because when the inflater attaches, it
    // returns the parent rather than the inflated root. Attaching separately below keeps bind
    // working on the layout's own root.
    View root = inflater.inflate(R.layout.container_onboarding, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContainerOnboardingBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.body_container;
      LinearLayout bodyContainer = rootView.findViewById(R.id.body_container);
      if (bodyContainer == null) {
        break missingId;
      }

      id = R.id.container_layout;
      LinearLayout containerLayout = rootView.findViewById(R.id.container_layout);
      if (containerLayout == null) {
        break missingId;
      }

      id = R.id.footer_navbar;
      BottomBarView footerNavbar = rootView.findViewById(R.id.footer_navbar);
      if (footerNavbar == null) {
        break missingId;
      }

      id = R.id.network_avatar;
      AsyncCircularImageView networkAvatar = rootView.findViewById(R.id.network_avatar);
      if (networkAvatar == null) {
        break missingId;
      }

      id = R.id.onboarding_scroll_container;
      ScrollView onboardingScrollContainer = rootView.findViewById(R.id.onboarding_scroll_container);
      if (onboardingScrollContainer == null) {
        break missingId;
      }

      id = R.id.title_button;
      CustomTextView titleButton = rootView.findViewById(R.id.title_button);
      if (titleButton == null) {
        break missingId;
      }

      // This id belongs to a different R class than its neighbours; it must exist in the inflated
      // tree all the same.
      id = com.syrino.melissaradke.R.id.title_layout;
      RelativeLayout titleLayout = rootView.findViewById(com.syrino.melissaradke.R.id.title_layout);
      if (titleLayout == null) {
        break missingId;
      }

      id = R.id.title_spinner;
      SpinnerView titleSpinner = rootView.findViewById(R.id.title_spinner);
      if (titleSpinner == null) {
        break missingId;
      }

      // The root cast throws ClassCastException if the layout's top view is not a LinearLayout.
      return new ContainerOnboardingBinding((LinearLayout) rootView, bodyContainer, containerLayout,
          footerNavbar, networkAvatar, onboardingScrollContainer, titleButton, titleLayout,
          titleSpinner);
    }
    // getResourceName can itself throw Resources.NotFoundException if the id has no name in this
    // view's resources.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
