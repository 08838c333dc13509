/*
 * Holds typed references to the views of the container_full_screen_dialog layout: a FrameLayout
 * root with a background view, a content container, a rounded popup and a title bar. inflate
 * builds the tree and passes it to bind, which checks each required child by id and throws, naming
 * the first one absent. bind also wraps the title bar view in its own ComponentTitleBinding, so
 * its children are reached through that nested object.
 */
package com.syrino.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.syrino.android.R;
import com.syrino.android.views.ui.RoundedRelativeLayout;

public final class ContainerFullScreenDialogBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final View background;

  @NonNull
  public final FrameLayout container;

  @NonNull
  public final RoundedRelativeLayout roundedPopup;

  /**
   * A nested binding rather than a raw view; its own bind locates the title bar's children.
   */
  @NonNull
  public final ComponentTitleBinding topBarLayout;

  private ContainerFullScreenDialogBinding(@NonNull FrameLayout rootView,
      @NonNull View background, @NonNull FrameLayout container,
      @NonNull RoundedRelativeLayout roundedPopup, @NonNull ComponentTitleBinding topBarLayout) {
    this.rootView = rootView;
    this.background = background;
    this.container = container;
    this.roundedPopup = roundedPopup;
    this.topBarLayout = topBarLayout;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContainerFullScreenDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContainerFullScreenDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.container_full_screen_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContainerFullScreenDialogBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.background;
      View background = rootView.findViewById(R.id.background);
      if (background == null) {
        break missingId;
      }

      // The container id is taken from a library's R class, not the app's; the lookup still
      // searches this dialog's tree.
      id = us.zoom.androidlib.R.id.container;
      FrameLayout container = rootView.findViewById(us.zoom.androidlib.R.id.container);
      if (container == null) {
        break missingId;
      }

      id = R.id.rounded_popup;
      RoundedRelativeLayout roundedPopup = rootView.findViewById(R.id.rounded_popup);
      if (roundedPopup == null) {
        break missingId;
      }

      id = R.id.top_bar_layout;
      View topBarLayout = rootView.findViewById(R.id.top_bar_layout);
      if (topBarLayout == null) {
        break missingId;
      }
      // The title bar is bound only after it is known to exist, so ComponentTitleBinding.bind
      // never receives null here.
      ComponentTitleBinding binding_topBarLayout = ComponentTitleBinding.bind(topBarLayout);

      // The root cast throws ClassCastException if the tree's top view is not a FrameLayout.
      return new ContainerFullScreenDialogBinding((FrameLayout) rootView, background, container,
          roundedPopup, binding_topBarLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
