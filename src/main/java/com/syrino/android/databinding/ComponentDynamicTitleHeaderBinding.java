/*
 * Binds the collapsing header layout, rooted at a Material AppBarLayout that holds a
 * CollapsingToolbarLayout, a Toolbar, images, text and icon buttons. The inflate overloads build
 * the tree from R.layout.component_dynamic_title_header and pass it to bind. bind casts the root
 * and then looks up fourteen children by ID in a fixed order. If any lookup returns null, bind
 * stops at that view and throws with its resource name; otherwise the private constructor stores
 * all references. The root is reachable both from getRoot and from appBarLayout.
 */
package com.syrino.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.syrino.android.R;
import com.syrino.android.views.ui.AsyncCircularImageView;
import com.syrino.android.views.ui.AsyncRoundedImageView;
import com.syrino.android.views.ui.BadgeView;
import com.syrino.android.views.ui.CustomTextView;
import com.syrino.android.views.ui.IconView;

public final class ComponentDynamicTitleHeaderBinding implements ViewBinding {
  @NonNull
  private final AppBarLayout rootView;

  /**
   * Same instance as the private rootView, because bind fills both with the cast root.
   */
  @NonNull
  public final AppBarLayout appBarLayout;

  @NonNull
  public final AsyncCircularImageView avatar;

  @NonNull
  public final LinearLayout avatarAndTagLayout;

  @NonNull
  public final AsyncRoundedImageView backgroundImage;

  @NonNull
  public final RelativeLayout barLayout;

  @NonNull
  public final CollapsingToolbarLayout collapsingToolbarLayout;

  @NonNull
  public final View divider;

  @NonNull
  public final CustomTextView expandedContext;

  @NonNull
  public final CustomTextView expandedTitle;

  @NonNull
  public final IconView leftButton;

  @NonNull
  public final IconView playButton;

  @NonNull
  public final IconView rightButton;

  /**
   * Named as a layout but typed and checked as a BadgeView.
   */
  @NonNull
  public final BadgeView tagLayout;

  @NonNull
  public final CustomTextView title;

  /**
   * This is the androidx.appcompat Toolbar, so the lookup below throws ClassCastException if the
   * view with ID toolbar is of any other type.
   */
  @NonNull
  public final Toolbar toolbar;

  /**
   * Called only from bind after all fourteen lookups succeed, so every public field is non-null.
   */
  private ComponentDynamicTitleHeaderBinding(@NonNull AppBarLayout rootView,
      @NonNull AppBarLayout appBarLayout, @NonNull AsyncCircularImageView avatar,
      @NonNull LinearLayout avatarAndTagLayout, @NonNull AsyncRoundedImageView backgroundImage,
      @NonNull RelativeLayout barLayout, @NonNull CollapsingToolbarLayout collapsingToolbarLayout,
      @NonNull View divider, @NonNull CustomTextView expandedContext,
      @NonNull CustomTextView expandedTitle, @NonNull IconView leftButton,
      @NonNull IconView playButton, @NonNull IconView rightButton, @NonNull BadgeView tagLayout,
      @NonNull CustomTextView title, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.appBarLayout = appBarLayout;
    this.avatar = avatar;
    this.avatarAndTagLayout = avatarAndTagLayout;
    this.backgroundImage = backgroundImage;
    this.barLayout = barLayout;
    this.collapsingToolbarLayout = collapsingToolbarLayout;
    this.divider = divider;
    this.expandedContext = expandedContext;
    this.expandedTitle = expandedTitle;
    this.leftButton = leftButton;
    this.playButton = playButton;
    this.rightButton = rightButton;
    this.tagLayout = tagLayout;
    this.title = title;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public AppBarLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ComponentDynamicTitleHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ComponentDynamicTitleHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets its layout params apply to the header root, while attachToRoot false
    // keeps the header as the returned view. Attaching is done by hand below and needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.component_dynamic_title_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ComponentDynamicTitleHeaderBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The cast runs before id is first assigned. This is valid because a failing cast throws
      // instead of breaking, so the error path never reads an unassigned id.
      AppBarLayout appBarLayout = (AppBarLayout) rootView;

      id = R.id.avatar;
      AsyncCircularImageView avatar = rootView.findViewById(id);
      if (avatar == null) {
        break missingId;
      }

      id = R.id.avatar_and_tag_layout;
      LinearLayout avatarAndTagLayout = rootView.findViewById(id);
      if (avatarAndTagLayout == null) {
        break missingId;
      }

      id = R.id.background_image;
      AsyncRoundedImageView backgroundImage = rootView.findViewById(id);
      if (backgroundImage == null) {
        break missingId;
      }

      id = R.id.bar_layout;
      RelativeLayout barLayout = rootView.findViewById(id);
      if (barLayout == null) {
        break missingId;
      }

      id = R.id.collapsing_toolbar_layout;
      CollapsingToolbarLayout collapsingToolbarLayout = rootView.findViewById(id);
      if (collapsingToolbarLayout == null) {
        break missingId;
      }

      // findViewById searches only under this root, so this divider lookup finds the header's own
      // divider view.
      id = R.id.divider;
      View divider = rootView.findViewById(id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.expanded_context;
      CustomTextView expandedContext = rootView.findViewById(id);
      if (expandedContext == null) {
        break missingId;
      }

      id = R.id.expanded_title;
      CustomTextView expandedTitle = rootView.findViewById(id);
      if (expandedTitle == null) {
        break missingId;
      }

      id = R.id.left_button;
      IconView leftButton = rootView.findViewById(id);
      if (leftButton == null) {
        break missingId;
      }

      id = R.id.play_button;
      IconView playButton = rootView.findViewById(id);
      if (playButton == null) {
        break missingId;
      }

      id = R.id.right_button;
      IconView rightButton = rootView.findViewById(id);
      if (rightButton == null) {
        break missingId;
      }

      id = R.id.tag_layout;
      BadgeView tagLayout = rootView.findViewById(id);
      if (tagLayout == null) {
        break missingId;
      }

      // If both title and toolbar were absent, the break here reports title, since the lookups
      // stop at the first failure.
      id = R.id.title;
      CustomTextView title = rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = rootView.findViewById(id);
      if (toolbar == null) {
        break missingId;
      }

      return new ComponentDynamicTitleHeaderBinding((AppBarLayout) rootView, appBarLayout, avatar,
          avatarAndTagLayout, backgroundImage, barLayout, collapsingToolbarLayout, divider,
          expandedContext, expandedTitle, leftButton, playButton, rightButton, tagLayout, title,
          toolbar);
    }
    // Reached only via a break, with id holding the ID of the lookup that returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
