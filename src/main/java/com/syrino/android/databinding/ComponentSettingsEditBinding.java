/*
 * Binds the component_settings_edit layout: a LinearLayout root holding ten required children,
 * among them a title, an editor area with an input, a spinner, save and cancel icons, and a toggle
 * icon. Inflating goes through bind, which searches the children one by one using ids drawn from
 * three different R classes and throws on the first one not found.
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
import com.syrino.android.views.ui.CustomEditText;
import com.syrino.android.views.ui.CustomTextView;
import com.syrino.android.views.ui.IconView;
import com.syrino.android.views.ui.SpinnerView;

public final class ComponentSettingsEditBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final View divider;

  @NonNull
  public final View editorDivider;

  @NonNull
  public final LinearLayout editorLayout;

  @NonNull
  public final IconView iconCancel;

  @NonNull
  public final FrameLayout iconLayout;

  @NonNull
  public final IconView iconSave;

  @NonNull
  public final CustomEditText inputEdit;

  @NonNull
  public final SpinnerView spinner;

  @NonNull
  public final CustomTextView title;

  @NonNull
  public final IconView toggleIcon;

  private ComponentSettingsEditBinding(@NonNull LinearLayout rootView, @NonNull View divider,
      @NonNull View editorDivider, @NonNull LinearLayout editorLayout, @NonNull IconView iconCancel,
      @NonNull FrameLayout iconLayout, @NonNull IconView iconSave, @NonNull CustomEditText inputEdit,
      @NonNull SpinnerView spinner, @NonNull CustomTextView title, @NonNull IconView toggleIcon) {
    this.rootView = rootView;
    this.divider = divider;
    this.editorDivider = editorDivider;
    this.editorLayout = editorLayout;
    this.iconCancel = iconCancel;
    this.iconLayout = iconLayout;
    this.iconSave = iconSave;
    this.inputEdit = inputEdit;
    this.spinner = spinner;
    this.title = title;
    this.toggleIcon = toggleIcon;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ComponentSettingsEditBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ComponentSettingsEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated detached and added only when attachToParent is set, so a null parent is
    // fine only while that flag is false.
    View root = inflater.inflate(R.layout.component_settings_edit, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ComponentSettingsEditBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Ten lookups run in field order. A break at any step leaves id set to that step's value, so
    // if editor_layout is missing the message names editor_layout and the seven later views are
    // never searched.
    missingId: {
      id = R.id.divider;
      View divider = rootView.findViewById(id);
      if (divider == null) {
        break missingId;
      }

      // From here on, ids come from another package's R class. findViewById compares only the int
      // value, so each must equal the id the inflated layout assigned, or the lookup returns null
      // and binding fails.
      id = com.syrino.melissaradke.R.id.editor_divider;
      View editorDivider = rootView.findViewById(id);
      if (editorDivider == null) {
        break missingId;
      }

      id = com.syrino.melissaradke.R.id.editor_layout;
      LinearLayout editorLayout = rootView.findViewById(id);
      if (editorLayout == null) {
        break missingId;
      }

      id = com.syrino.melissaradke.R.id.icon_cancel;
      IconView iconCancel = rootView.findViewById(id);
      if (iconCancel == null) {
        break missingId;
      }

      id = R.id.icon_layout;
      FrameLayout iconLayout = rootView.findViewById(id);
      if (iconLayout == null) {
        break missingId;
      }

      id = com.syrino.melissaradke.R.id.icon_save;
      IconView iconSave = rootView.findViewById(id);
      if (iconSave == null) {
        break missingId;
      }

      id = com.syrino.melissaradke.R.id.input_edit;
      CustomEditText inputEdit = rootView.findViewById(id);
      if (inputEdit == null) {
        break missingId;
      }

      id = com.syrino.melissaradke.R.id.spinner;
      SpinnerView spinner = rootView.findViewById(id);
      if (spinner == null) {
        break missingId;
      }

      // The title id is read from the butterknife library's R class, and the same rule about
      // matching int values applies.
      id = butterknife.R.id.title;
      CustomTextView title = rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      id = com.syrino.melissaradke.R.id.toggle_icon;
      IconView toggleIcon = rootView.findViewById(id);
      if (toggleIcon == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or the cast throws ClassCastException.
      return new ComponentSettingsEditBinding((LinearLayout) rootView, divider, editorDivider,
          editorLayout, iconCancel, iconLayout, iconSave, inputEdit, spinner, title, toggleIcon);
    }
    // getResourceName turns the int back into a package:type/name string for the message. An id
    // unknown to these resources throws Resources.NotFoundException instead.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
