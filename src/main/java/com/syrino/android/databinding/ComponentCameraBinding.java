/*
 * Binds the component_camera layout, whose root is a CameraView with an OvalMaskView child with id
 * avatar_cutout. bind finds the mask, then reuses the root as cameraPreview; inflate only creates
 * the tree and delegates to bind.
 */
package com.syrino.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.syrino.android.R;
import com.syrino.android.views.ui.OvalMaskView;
import com.otaliastudios.cameraview.CameraView;

public final class ComponentCameraBinding implements ViewBinding {
  @NonNull
  private final CameraView rootView;

  @NonNull
  public final OvalMaskView avatarCutout;

  /**
   * Refers to the same CameraView as rootView and getRoot(); this binding has no separate preview
   * view.
   */
  @NonNull
  public final CameraView cameraPreview;

  private ComponentCameraBinding(@NonNull CameraView rootView,
      @NonNull OvalMaskView avatarCutout, @NonNull CameraView cameraPreview) {
    this.rootView = rootView;
    this.avatarCutout = avatarCutout;
    this.cameraPreview = cameraPreview;
  }

  @Override
  @NonNull
  public CameraView getRoot() {
    return rootView;
  }

  @NonNull
  public static ComponentCameraBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ComponentCameraBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View view = inflater.inflate(R.layout.component_camera, parent, false);
    if (attachToParent) {
      parent.addView(view);
    }
    return bind(view);
  }

  @NonNull
  public static ComponentCameraBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view to report it.
    int id;
    missingId: {
      id = com.syrino.melissaradke.R.id.avatar_cutout;
      OvalMaskView avatarCutout = rootView.findViewById(id);
      if (avatarCutout == null) {
        break missingId;
      }

      // This cast runs before the constructor call's cast of the same object, so a root that is
      // not a CameraView throws ClassCastException here, after the mask was already found.
      CameraView cameraPreview = (CameraView) rootView;

      return new ComponentCameraBinding((CameraView) rootView, avatarCutout, cameraPreview);
    }
    // Reached only when the mask lookup broke out; id then still holds avatar_cutout.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
