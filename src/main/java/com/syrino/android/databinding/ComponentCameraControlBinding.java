/*
 * Binds the component_camera_control layout: a RelativeLayout root holding flip and picker icons,
 * a processing spinner, and a shutter made of a FrameLayout and a plain View. bind resolves the
 * five children in the order they are declared and throws a NullPointerException naming the first
 * missing one; the root is cast to RelativeLayout only once all of them are found. Both inflate
 * overloads create the view and return bind's result.
 */
package com.syrino.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.syrino.android.R;
import com.syrino.android.views.ui.IconView;
import com.syrino.android.views.ui.SpinnerView;

public final class ComponentCameraControlBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final IconView flipButton;

  @NonNull
  public final IconView pickerButton;

  @NonNull
  public final SpinnerView processingSpinner;

  @NonNull
  public final FrameLayout shutterButton;

  /**
   * Typed as plain View, so a view of any class with this id satisfies the lookup.
   */
  @NonNull
  public final View shutterCircle;

  private ComponentCameraControlBinding(@NonNull RelativeLayout rootView,
      @NonNull IconView flipButton, @NonNull IconView pickerButton,
      @NonNull SpinnerView processingSpinner, @NonNull FrameLayout shutterButton,
      @NonNull View shutterCircle) {
    this.rootView = rootView;
    this.flipButton = flipButton;
    this.pickerButton = pickerButton;
    this.processingSpinner = processingSpinner;
    this.shutterButton = shutterButton;
    this.shutterCircle = shutterCircle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ComponentCameraControlBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ComponentCameraControlBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes the inflater return the inflated layout rather than parent, which it
    // returns when attaching; bind needs the inflated root, so attaching is done separately.
    View view = inflater.inflate(R.layout.component_camera_control, parent, false);
    if (attachToParent) {
      parent.addView(view);
    }
    return bind(view);
  }

  @NonNull
  public static ComponentCameraControlBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view to report it.
    int id;
    missingId: {
      id = com.syrino.melissaradke.R.id.flip_button;
      IconView flipButton = rootView.findViewById(id);
      if (flipButton == null) {
        break missingId;
      }

      id = com.syrino.melissaradke.R.id.picker_button;
      IconView pickerButton = rootView.findViewById(id);
      if (pickerButton == null) {
        break missingId;
      }

      id = com.syrino.melissaradke.R.id.processing_spinner;
      SpinnerView processingSpinner = rootView.findViewById(id);
      if (processingSpinner == null) {
        break missingId;
      }

      id = com.syrino.melissaradke.R.id.shutter_button;
      // shutterButton is checked before shutterCircle, so a layout lacking both reports
      // shutter_button.
      FrameLayout shutterButton = rootView.findViewById(id);
      if (shutterButton == null) {
        break missingId;
      }

      id = com.syrino.melissaradke.R.id.shutter_circle;
      View shutterCircle = rootView.findViewById(id);
      if (shutterCircle == null) {
        break missingId;
      }

      // Arguments keep declaration order; flipButton and pickerButton share a type, so swapping
      // them would still compile.
      return new ComponentCameraControlBinding((RelativeLayout) rootView, flipButton, pickerButton,
          processingSpinner, shutterButton, shutterCircle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
