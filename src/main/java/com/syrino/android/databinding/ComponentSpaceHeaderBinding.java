/*
 * Gives typed access to the children of the component_space_header layout: an AsyncImageView, the
 * FrameLayout around it, a DualStackedAvatarView and a CustomTextView, all under a LinearLayout
 * root. Both inflate overloads end in bind, and bind can also be called on a view inflated
 * elsewhere. bind looks up each child by ID, then either builds the binding or throws.
 */
package com.syrino.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.syrino.android.R;
import com.syrino.android.views.ui.AsyncImageView;
import com.syrino.android.views.ui.CustomTextView;
import com.syrino.android.views.ui.DualStackedAvatarView;

public final class ComponentSpaceHeaderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AsyncImageView brandBanner;

  @NonNull
  public final FrameLayout brandBannerLayout;

  @NonNull
  public final DualStackedAvatarView headerAvatars;

  @NonNull
  public final CustomTextView headerTitle;

  private ComponentSpaceHeaderBinding(@NonNull LinearLayout rootView,
      @NonNull AsyncImageView brandBanner, @NonNull FrameLayout brandBannerLayout,
      @NonNull DualStackedAvatarView headerAvatars, @NonNull CustomTextView headerTitle) {
    this.rootView = rootView;
    this.brandBanner = brandBanner;
    this.brandBannerLayout = brandBannerLayout;
    this.headerAvatars = headerAvatars;
    this.headerTitle = headerTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ComponentSpaceHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ComponentSpaceHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater build layout params from it while
    // still returning the inflated view itself, which bind needs. Attaching is done by hand below,
    // so attachToParent true requires a non-null parent.
    View root = inflater.inflate(R.layout.component_space_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ComponentSpaceHeaderBinding bind(@NonNull View rootView) {
    int id;
    // id always holds the last ID tried. When a lookup returns null, the break jumps past the
    // return and the message below names that ID. Lookups run in a fixed order, so the first
    // missing view is the one reported.
    missingId: {
      id = R.id.brand_banner;
      AsyncImageView brandBanner = rootView.findViewById(id);
      if (brandBanner == null) {
        break missingId;
      }

      id = R.id.brand_banner_layout;
      FrameLayout brandBannerLayout = rootView.findViewById(id);
      if (brandBannerLayout == null) {
        break missingId;
      }

      id = R.id.header_avatars;
      DualStackedAvatarView headerAvatars = rootView.findViewById(id);
      if (headerAvatars == null) {
        break missingId;
      }

      id = R.id.header_title;
      CustomTextView headerTitle = rootView.findViewById(id);
      if (headerTitle == null) {
        break missingId;
      }

      return new ComponentSpaceHeaderBinding((LinearLayout) rootView, brandBanner,
          brandBannerLayout, headerAvatars, headerTitle);
    }
    // getResourceName turns the int ID into a name of the form package:id/entry. A missing
    // header_avatars view therefore gives a message ending in id/header_avatars.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
