/*
 * Binds the image layout, a FrameLayout root with an IconView and an AsyncImageView, to typed
 * fields. inflate creates and optionally attaches the tree. bind finds the two children in order,
 * throwing with the first missing one's resource name.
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
import com.syrino.android.views.ui.AsyncImageView;
import com.syrino.android.views.ui.IconView;

public final class ComponentImageBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final IconView icon;

  @NonNull
  public final AsyncImageView image;

  @NonNull
  public final FrameLayout imageBox;

  private ComponentImageBinding(@NonNull FrameLayout rootView, @NonNull IconView icon,
      @NonNull AsyncImageView image, @NonNull FrameLayout imageBox) {
    this.rootView = rootView;
    this.icon = icon;
    this.image = image;
    this.imageBox = imageBox;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ComponentImageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ComponentImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.component_image, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ComponentImageBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // Both the icon and image ids come from other packages' R classes; lookups match on the
      // integer value alone.
      id = butterknife.R.id.icon;
      IconView icon = rootView.findViewById(id);
      if (icon == null) {
        break missingId;
      }

      id = com.facebook.R.id.image;
      AsyncImageView image = rootView.findViewById(id);
      if (image == null) {
        break missingId;
      }

      // imageBox is not looked up: it is the root itself. So imageBox and getRoot() return the
      // same FrameLayout, and the layout needs no separate id for it.
      FrameLayout imageBox = (FrameLayout) rootView;

      return new ComponentImageBinding((FrameLayout) rootView, icon, image, imageBox);
    }
    // If icon is found but image is not, id holds the image id at the break and the message names
    // that entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
