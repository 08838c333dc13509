/*
 * Holds typed references to the views of the container_full_fragment layout. That layout is a
 * RelativeLayout root with two background images, a custom background, pinned header, footer and
 * informer rows, a fixed body, a scrolling body inside a NestedScrollView, a floating toast and a
 * shadow view. Both inflate overloads build the tree from the layout resource and then end in
 * bind, which can also wrap a tree that already exists. bind looks up each child field except
 * containerLayout by id and throws if any is absent, so a constructed binding has no null fields.
 */
package com.syrino.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;

import com.syrino.android.R;
import com.syrino.android.views.ui.AsyncImageView;
import com.syrino.android.views.ui.StickyToastView;

public final class ContainerFullFragmentBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AsyncImageView backgroundBlurredImage;

  @NonNull
  public final AsyncImageView backgroundImage;

  /**
   * Not looked up by id: bind casts the root view into this field, so it aliases rootView.
   */
  @NonNull
  public final RelativeLayout containerLayout;

  @NonNull
  public final FrameLayout customBackground;

  @NonNull
  public final LinearLayout fixedBody;

  @NonNull
  public final StickyToastView floatingToast;

  @NonNull
  public final LinearLayout pinnedFooter;

  @NonNull
  public final LinearLayout pinnedHeader;

  @NonNull
  public final LinearLayout pinnedInformer;

  @NonNull
  public final NestedScrollView scrollContainer;

  @NonNull
  public final LinearLayout scrollingBody;

  @NonNull
  public final View shadow;

  /**
   * Private so instances only come from bind, which passes views it has already checked for null.
   */
  private ContainerFullFragmentBinding(@NonNull RelativeLayout rootView,
      @NonNull AsyncImageView backgroundBlurredImage, @NonNull AsyncImageView backgroundImage,
      @NonNull RelativeLayout containerLayout, @NonNull FrameLayout customBackground,
      @NonNull LinearLayout fixedBody, @NonNull StickyToastView floatingToast,
      @NonNull LinearLayout pinnedFooter, @NonNull LinearLayout pinnedHeader,
      @NonNull LinearLayout pinnedInformer, @NonNull NestedScrollView scrollContainer,
      @NonNull LinearLayout scrollingBody, @NonNull View shadow) {
    this.rootView = rootView;
    this.backgroundBlurredImage = backgroundBlurredImage;
    this.backgroundImage = backgroundImage;
    this.containerLayout = containerLayout;
    this.customBackground = customBackground;
    this.fixedBody = fixedBody;
    this.floatingToast = floatingToast;
    this.pinnedFooter = pinnedFooter;
    this.pinnedHeader = pinnedHeader;
    this.pinnedInformer = pinnedInformer;
    this.scrollContainer = scrollContainer;
    this.scrollingBody = scrollingBody;
    this.shadow = shadow;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no layout params from a parent and is left detached.
   */
  @NonNull
  public static ContainerFullFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Passes parent to the inflater only so the root's layout params are resolved against it, with
   * attach always false. The root is then attached separately by addView when attachToParent is
   * true, which needs parent to be non-null.
   */
  @NonNull
  public static ContainerFullFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.container_full_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContainerFullFragmentBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each lookup first stores its id, then breaks out of this labeled block on a null result, so
    // the code after the block knows which id failed. When every lookup succeeds, the return
    // inside the block skips the throw.
    missingId: {
      id = R.id.background_blurred_image;
      AsyncImageView backgroundBlurredImage = rootView.findViewById(R.id.background_blurred_image);
      if (backgroundBlurredImage == null) {
        break missingId;
      }

      // This id comes from a different R class than the other lookups, yet it is searched in the
      // same tree.
      id = com.syrino.melissaradke.R.id.background_image;
      AsyncImageView backgroundImage = rootView.findViewById(com.syrino.melissaradke.R.id.background_image);
      if (backgroundImage == null) {
        break missingId;
      }

      // The root itself doubles as containerLayout; this cast throws ClassCastException if the
      // root is not a RelativeLayout.
      RelativeLayout containerLayout = (RelativeLayout) rootView;

      id = R.id.custom_background;
      FrameLayout customBackground = rootView.findViewById(R.id.custom_background);
      if (customBackground == null) {
        break missingId;
      }

      id = R.id.fixed_body;
      LinearLayout fixedBody = rootView.findViewById(R.id.fixed_body);
      if (fixedBody == null) {
        break missingId;
      }

      id = R.id.floating_toast;
      StickyToastView floatingToast = rootView.findViewById(R.id.floating_toast);
      if (floatingToast == null) {
        break missingId;
      }

      id = R.id.pinned_footer;
      LinearLayout pinnedFooter = rootView.findViewById(R.id.pinned_footer);
      if (pinnedFooter == null) {
        break missingId;
      }

      id = R.id.pinned_header;
      LinearLayout pinnedHeader = rootView.findViewById(R.id.pinned_header);
      if (pinnedHeader == null) {
        break missingId;
      }

      id = R.id.pinned_informer;
      LinearLayout pinnedInformer = rootView.findViewById(R.id.pinned_informer);
      if (pinnedInformer == null) {
        break missingId;
      }

      id = R.id.scroll_container;
      NestedScrollView scrollContainer = rootView.findViewById(R.id.scroll_container);
      if (scrollContainer == null) {
        break missingId;
      }

      id = R.id.scrolling_body;
      LinearLayout scrollingBody = rootView.findViewById(R.id.scrolling_body);
      if (scrollingBody == null) {
        break missingId;
      }

      id = R.id.shadow;
      View shadow = rootView.findViewById(R.id.shadow);
      if (shadow == null) {
        break missingId;
      }

      return new ContainerFullFragmentBinding((RelativeLayout) rootView, backgroundBlurredImage,
          backgroundImage, containerLayout, customBackground, fixedBody, floatingToast, pinnedFooter,
          pinnedHeader, pinnedInformer, scrollContainer, scrollingBody, shadow);
    }
    // getResourceName turns the numeric id into its full package:type/entry name, so a missing
    // shadow view gives a message ending in the shadow id's resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
