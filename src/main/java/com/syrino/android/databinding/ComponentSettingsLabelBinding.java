/*
 * Binds the component_settings_label layout: a LinearLayout root with an icon and two text views.
 * bind looks the three children up by id, with every child id taken from an R class other than the
 * app's own, and fails on the first one missing.
 */
package com.syrino.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.syrino.android.R;
import com.syrino.android.views.ui.CustomTextView;

public final class ComponentSettingsLabelBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final CustomTextView label;

  @NonNull
  public final CustomTextView title;

  private ComponentSettingsLabelBinding(@NonNull LinearLayout rootView, @NonNull ImageView icon,
      @NonNull CustomTextView label, @NonNull CustomTextView title) {
    this.rootView = rootView;
    this.icon = icon;
    this.label = label;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ComponentSettingsLabelBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached, without a parent or its layout parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ComponentSettingsLabelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent true requires a non-null parent. The view is inflated unattached first so the
    // parent can still give it layout parameters.
    View root = inflater.inflate(R.layout.component_settings_label, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ComponentSettingsLabelBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // If icon is found but label is not, the break leaves id equal to the label id and title is
    // never searched.
    missingId: {
      id = butterknife.R.id.icon;
      ImageView icon = rootView.findViewById(id);
      if (icon == null) {
        break missingId;
      }

      id = com.syrino.melissaradke.R.id.label;
      CustomTextView label = rootView.findViewById(id);
      if (label == null) {
        break missingId;
      }

      id = butterknife.R.id.title;
      CustomTextView title = rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      // A root that is not a LinearLayout throws ClassCastException here.
      return new ComponentSettingsLabelBinding((LinearLayout) rootView, icon, label, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
