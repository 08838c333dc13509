/*
 * Binds the component_camera_preview layout, a FrameLayout root holding an OvalMaskView at
 * avatar_cutout and an AsyncImageView at picture. bind looks both up, mask first, and throws with
 * the resource name of whichever is absent first; otherwise it casts the root and builds the
 * binding. inflate creates the view and defers to bind.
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
import com.syrino.android.views.ui.OvalMaskView;

public final class ComponentCameraPreviewBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Looked up through the same avatar_cutout id expression as the camera binding, so both layouts
   * use one id for their mask view.
   */
  @NonNull
  public final OvalMaskView avatarCutout;

  @NonNull
  public final AsyncImageView picture;

  private ComponentCameraPreviewBinding(@NonNull FrameLayout rootView,
      @NonNull OvalMaskView avatarCutout, @NonNull AsyncImageView picture) {
    this.rootView = rootView;
    this.avatarCutout = avatarCutout;
    this.picture = picture;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ComponentCameraPreviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ComponentCameraPreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View view = inflater.inflate(R.layout.component_camera_preview, parent, false);
    if (attachToParent) {
      parent.addView(view);
    }
    return bind(view);
  }

  @NonNull
  public static ComponentCameraPreviewBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view to report it.
    int id;
    missingId: {
      id = com.syrino.melissaradke.R.id.avatar_cutout;
      OvalMaskView avatarCutout = rootView.findViewById(id);
      if (avatarCutout == null) {
        break missingId;
      }

      // Runs only if the mask was found; id is overwritten here, so a missing picture reports
      // picture, not avatar_cutout.
      id = com.syrino.melissaradke.R.id.picture;
      AsyncImageView picture = rootView.findViewById(id);
      if (picture == null) {
        break missingId;
      }

      return new ComponentCameraPreviewBinding((FrameLayout) rootView, avatarCutout, picture);
    }
    // If the id is not among the app's resources, getResourceName throws
    // Resources.NotFoundException instead of the message below.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
