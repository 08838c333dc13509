/*
 * Binds the component_settings_switch_card layout: a LinearLayout root with an icon, a title, a
 * description and a switch inside a RelativeLayout. Inflating ends in bind, which resolves the
 * five children by id in field order, builds the instance, and throws a NullPointerException
 * naming the first id it could not find.
 */
package com.syrino.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;

import com.syrino.android.R;
import com.syrino.android.views.ui.CustomTextView;
import com.syrino.android.views.ui.IconView;

public final class ComponentSettingsSwitchCardBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CustomTextView description;

  @NonNull
  public final IconView icon;

  @NonNull
  public final SwitchCompat switchButton;

  @NonNull
  public final RelativeLayout switchLayout;

  @NonNull
  public final CustomTextView title;

  private ComponentSettingsSwitchCardBinding(@NonNull LinearLayout rootView,
      @NonNull CustomTextView description, @NonNull IconView icon,
      @NonNull SwitchCompat switchButton, @NonNull RelativeLayout switchLayout,
      @NonNull CustomTextView title) {
    this.rootView = rootView;
    this.description = description;
    this.icon = icon;
    this.switchButton = switchButton;
    this.switchLayout = switchLayout;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ComponentSettingsSwitchCardBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, leaving the root detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ComponentSettingsSwitchCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, only supplies layout parameters during inflation. The view is added
    // afterwards, and only when attachToParent is true, which then needs a non-null parent.
    View root = inflater.inflate(R.layout.component_settings_switch_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ComponentSettingsSwitchCardBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each step sets id before searching. If icon is absent, the search stops after description,
    // and the message names the icon id.
    missingId: {
      // This id comes from another package's R class. findViewById matches only the int value, so
      // it must equal the id in the inflated layout.
      id = com.syrino.melissaradke.R.id.description;
      CustomTextView description = rootView.findViewById(id);
      if (description == null) {
        break missingId;
      }

      // The icon id comes from the butterknife library's R class; only its int value matters to
      // findViewById.
      id = butterknife.R.id.icon;
      IconView icon = rootView.findViewById(id);
      if (icon == null) {
        break missingId;
      }

      id = com.syrino.melissaradke.R.id.switch_button;
      SwitchCompat switchButton = rootView.findViewById(id);
      if (switchButton == null) {
        break missingId;
      }

      id = com.syrino.melissaradke.R.id.switch_layout;
      RelativeLayout switchLayout = rootView.findViewById(id);
      if (switchLayout == null) {
        break missingId;
      }

      id = butterknife.R.id.title;
      CustomTextView title = rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or the cast throws ClassCastException.
      return new ComponentSettingsSwitchCardBinding((LinearLayout) rootView, description, icon,
          switchButton, switchLayout, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
