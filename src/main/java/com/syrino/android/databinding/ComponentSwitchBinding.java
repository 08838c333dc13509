/*
 * Wraps the component_switch layout: a RelativeLayout root containing a SpinnerView, a
 * SwitchCompat, a FrameLayout, a CustomTextView and a LabelSwitchView. bind finds these five
 * children by ID in a fixed order, reuses the root as the switchComponent field and returns the
 * binding. The first missing ID makes it throw a NullPointerException naming that ID. Both inflate
 * overloads end in bind.
 */
package com.syrino.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;

import com.syrino.android.R;
import com.syrino.android.views.ui.CustomTextView;
import com.syrino.android.views.ui.LabelSwitchView;
import com.syrino.android.views.ui.SpinnerView;

public final class ComponentSwitchBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final SpinnerView spinner;

  @NonNull
  public final SwitchCompat switchButton;

  /**
   * Same object as the root returned by getRoot; bind takes it from the root by cast, not by ID.
   */
  @NonNull
  public final RelativeLayout switchComponent;

  @NonNull
  public final FrameLayout switchLayout;

  @NonNull
  public final CustomTextView text;

  @NonNull
  public final LabelSwitchView toggleButton;

  private ComponentSwitchBinding(@NonNull RelativeLayout rootView, @NonNull SpinnerView spinner,
      @NonNull SwitchCompat switchButton, @NonNull RelativeLayout switchComponent,
      @NonNull FrameLayout switchLayout, @NonNull CustomTextView text,
      @NonNull LabelSwitchView toggleButton) {
    this.rootView = rootView;
    this.spinner = spinner;
    this.switchButton = switchButton;
    this.switchComponent = switchComponent;
    this.switchLayout = switchLayout;
    this.text = text;
    this.toggleButton = toggleButton;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ComponentSwitchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ComponentSwitchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false keeps the return value as the inflated root, which bind needs.
    // attachToParent true then adds it by hand and requires a non-null parent.
    View root = inflater.inflate(R.layout.component_switch, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ComponentSwitchBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run spinner, switch_button, switch_layout, text, toggle_button. id keeps the last
    // one tried so the failure path below can name it.
    missingId: {
      id = R.id.spinner;
      SpinnerView spinner = rootView.findViewById(id);
      if (spinner == null) {
        break missingId;
      }

      id = R.id.switch_button;
      SwitchCompat switchButton = rootView.findViewById(id);
      if (switchButton == null) {
        break missingId;
      }

      // The cast runs between lookups. A root that is not a RelativeLayout throws
      // ClassCastException once spinner and switch_button are found, before switch_layout is
      // checked.
      RelativeLayout switchComponent = (RelativeLayout) rootView;

      id = R.id.switch_layout;
      FrameLayout switchLayout = rootView.findViewById(id);
      if (switchLayout == null) {
        break missingId;
      }

      id = R.id.text;
      CustomTextView text = rootView.findViewById(id);
      if (text == null) {
        break missingId;
      }

      id = R.id.toggle_button;
      LabelSwitchView toggleButton = rootView.findViewById(id);
      if (toggleButton == null) {
        break missingId;
      }

      return new ComponentSwitchBinding((RelativeLayout) rootView, spinner, switchButton,
          switchComponent, switchLayout, text, toggleButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
