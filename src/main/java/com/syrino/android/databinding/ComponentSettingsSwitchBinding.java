/*
 * Binds the component_settings_switch layout: a LinearLayout root with a title, a description, a
 * divider and a switch inside its own RelativeLayout. Both inflate overloads end in bind, which
 * resolves the five children by id and returns them as final fields, or throws naming the first id
 * it could not find.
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

public final class ComponentSettingsSwitchBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CustomTextView description;

  @NonNull
  public final View divider;

  @NonNull
  public final SwitchCompat switchButton;

  @NonNull
  public final RelativeLayout switchLayout;

  @NonNull
  public final CustomTextView title;

  private ComponentSettingsSwitchBinding(@NonNull LinearLayout rootView,
      @NonNull CustomTextView description, @NonNull View divider,
      @NonNull SwitchCompat switchButton, @NonNull RelativeLayout switchLayout,
      @NonNull CustomTextView title) {
    this.rootView = rootView;
    this.description = description;
    this.divider = divider;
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
  public static ComponentSettingsSwitchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ComponentSettingsSwitchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated unattached and then added only on request; a true attachToParent with a
    // null parent fails at addView.
    View root = inflater.inflate(R.layout.component_settings_switch, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ComponentSettingsSwitchBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The five searches run in field order. For example, if only switch_layout is missing,
    // description, divider and switch_button are found, and then the break leaves id at the
    // switch_layout value for the message.
    missingId: {
      // This id comes from another package's R class. findViewById matches only the int value, so
      // it must equal the id used in the inflated layout.
      id = com.syrino.melissaradke.R.id.description;
      CustomTextView description = rootView.findViewById(id);
      if (description == null) {
        break missingId;
      }

      // Unlike the ids around it, the divider id comes from the app's own R class.
      id = R.id.divider;
      View divider = rootView.findViewById(id);
      if (divider == null) {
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

      // The title id comes from the butterknife library's R class.
      id = butterknife.R.id.title;
      CustomTextView title = rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or the cast throws ClassCastException.
      return new ComponentSettingsSwitchBinding((LinearLayout) rootView, description, divider,
          switchButton, switchLayout, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
