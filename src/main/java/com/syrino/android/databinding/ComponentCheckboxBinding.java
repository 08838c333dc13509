/*
 * Binds the component_checkbox layout: a RelativeLayout root with a checkbox ImageView, checkbox
 * and description texts, a SpinnerView and a tooltip IconView. bind finds the five by id in the
 * order checkbox_icon, checkbox_text, description_text, spinner, tooltip_icon, and throws naming
 * the first one missing. All five are required, so a layout without, say, the tooltip icon cannot
 * be bound.
 */
package com.syrino.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.syrino.android.R;
import com.syrino.android.views.ui.CustomTextView;
import com.syrino.android.views.ui.IconView;
import com.syrino.android.views.ui.SpinnerView;

public final class ComponentCheckboxBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView checkboxIcon;

  @NonNull
  public final CustomTextView checkboxText;

  @NonNull
  public final CustomTextView descriptionText;

  @NonNull
  public final SpinnerView spinner;

  @NonNull
  public final IconView tooltipIcon;

  private ComponentCheckboxBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView checkboxIcon, @NonNull CustomTextView checkboxText,
      @NonNull CustomTextView descriptionText, @NonNull SpinnerView spinner,
      @NonNull IconView tooltipIcon) {
    this.rootView = rootView;
    this.checkboxIcon = checkboxIcon;
    this.checkboxText = checkboxText;
    this.descriptionText = descriptionText;
    this.spinner = spinner;
    this.tooltipIcon = tooltipIcon;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ComponentCheckboxBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ComponentCheckboxBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated without attaching. With attachToParent true it is added to parent
    // before bind runs on it.
    View root = inflater.inflate(R.layout.component_checkbox, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ComponentCheckboxBinding bind(@NonNull View rootView) {
    // On a missing view, break out with its id so it can be reported by name.
    int id;
    missingId: {
      // Each step overwrites id before its lookup, so a break always carries the id of the view
      // just looked for.
      id = R.id.checkbox_icon;
      ImageView checkboxIcon = rootView.findViewById(id);
      if (checkboxIcon == null) {
        break missingId;
      }

      id = R.id.checkbox_text;
      CustomTextView checkboxText = rootView.findViewById(id);
      if (checkboxText == null) {
        break missingId;
      }

      id = R.id.description_text;
      CustomTextView descriptionText = rootView.findViewById(id);
      if (descriptionText == null) {
        break missingId;
      }

      id = R.id.spinner;
      SpinnerView spinner = rootView.findViewById(id);
      if (spinner == null) {
        break missingId;
      }

      id = R.id.tooltip_icon;
      IconView tooltipIcon = rootView.findViewById(id);
      if (tooltipIcon == null) {
        break missingId;
      }

      // All five lookups have succeeded by here. The root cast is the last thing that can fail,
      // throwing ClassCastException if the root is not a RelativeLayout.
      return new ComponentCheckboxBinding((RelativeLayout) rootView, checkboxIcon, checkboxText,
          descriptionText, spinner, tooltipIcon);
    }
    // For instance, with spinner missing, the three earlier views are found, the break comes at
    // spinner, and the message names spinner's resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
