/*
 * Provides typed access to the component_container layout, whose FrameLayout root holds an inner
 * LinearLayout, an image view and an overlay icon. The root is exposed twice, as getRoot and as
 * the container field. inflate builds the tree and delegates to bind. bind checks the three child
 * ids in order and throws naming the first one absent.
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
import com.syrino.android.views.ui.IconView;

public final class ComponentContainerBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout componentContainer;

  @NonNull
  public final FrameLayout container;

  @NonNull
  public final AsyncImageView containerImage;

  @NonNull
  public final IconView iconOverlayImage;

  private ComponentContainerBinding(@NonNull FrameLayout rootView,
      @NonNull LinearLayout componentContainer, @NonNull FrameLayout container,
      @NonNull AsyncImageView containerImage, @NonNull IconView iconOverlayImage) {
    this.rootView = rootView;
    this.componentContainer = componentContainer;
    this.container = container;
    this.containerImage = containerImage;
    this.iconOverlayImage = iconOverlayImage;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ComponentContainerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ComponentContainerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only provides layout params at this step; when attachToParent is true, addView
    // attaches the root and needs parent to be non-null.
    View root = inflater.inflate(R.layout.component_container, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ComponentContainerBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Checked before the root is cast, so a layout lacking component_container reports that id
      // even if its root is not a FrameLayout; with the id present, a non-FrameLayout root fails
      // with ClassCastException at the cast instead.
      id = R.id.component_container;
      LinearLayout componentContainer = rootView.findViewById(id);
      if (componentContainer == null) {
        break missingId;
      }

      // The root view itself is the "container" view
      FrameLayout container = (FrameLayout) rootView;

      id = R.id.container_image;
      AsyncImageView containerImage = rootView.findViewById(id);
      if (containerImage == null) {
        break missingId;
      }

      // Example: if container_image is found but icon_overlay_image is not, id ends as
      // R.id.icon_overlay_image and the message names it.
      id = R.id.icon_overlay_image;
      IconView iconOverlayImage = rootView.findViewById(id);
      if (iconOverlayImage == null) {
        break missingId;
      }

      // rootView and container are the same object, so getRoot and the container field always
      // return one reference.
      return new ComponentContainerBinding((FrameLayout) rootView, componentContainer, container,
          containerImage, iconOverlayImage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
