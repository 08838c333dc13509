/*
 * Binds the dropdown component: a LinearLayout root holding a header, a hint, an error text, an
 * icon and two FrameLayouts. The inflate overloads build the tree from R.layout.component_dropdown
 * and pass the root to bind. bind looks up five children by ID and reuses the root itself as
 * dropdownContainer. The holder is created only after every lookup succeeds; otherwise a
 * NullPointerException reports the first missing ID in lookup order.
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
import com.syrino.android.views.ui.CustomTextView;
import com.syrino.android.views.ui.IconView;

public final class ComponentDropdownBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout dropdownBackground;

  /**
   * Same object as the private rootView, not a separate child view.
   */
  @NonNull
  public final LinearLayout dropdownContainer;

  @NonNull
  public final CustomTextView dropdownError;

  @NonNull
  public final CustomTextView dropdownHeader;

  @NonNull
  public final CustomTextView dropdownHint;

  @NonNull
  public final IconView dropdownIcon;

  @NonNull
  public final FrameLayout dropdownSelection;

  /**
   * Private so that bind, which has checked every view, is the only way to create an instance.
   */
  private ComponentDropdownBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout dropdownBackground, @NonNull LinearLayout dropdownContainer,
      @NonNull CustomTextView dropdownError, @NonNull CustomTextView dropdownHeader,
      @NonNull CustomTextView dropdownHint, @NonNull IconView dropdownIcon,
      @NonNull FrameLayout dropdownSelection) {
    this.rootView = rootView;
    this.dropdownBackground = dropdownBackground;
    this.dropdownContainer = dropdownContainer;
    this.dropdownError = dropdownError;
    this.dropdownHeader = dropdownHeader;
    this.dropdownHint = dropdownHint;
    this.dropdownIcon = dropdownIcon;
    this.dropdownSelection = dropdownSelection;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ComponentDropdownBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ComponentDropdownBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is fixed at false so the returned view is the dropdown root, not parent.
    // Attaching happens by hand below, which requires a non-null parent when attachToParent is
    // true.
    View root = inflater.inflate(R.layout.component_dropdown, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ComponentDropdownBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Checked before the root cast below, so a missing background is reported even when the root
      // type is also wrong.
      id = R.id.dropdown_background;
      FrameLayout dropdownBackground = rootView.findViewById(id);
      if (dropdownBackground == null) {
        break missingId;
      }

      // No lookup and no ID update happen here, so id still holds R.id.dropdown_background; no
      // break can occur before id is reassigned.
      LinearLayout dropdownContainer = (LinearLayout) rootView;

      id = R.id.dropdown_error;
      CustomTextView dropdownError = rootView.findViewById(id);
      if (dropdownError == null) {
        break missingId;
      }

      id = R.id.dropdown_header;
      CustomTextView dropdownHeader = rootView.findViewById(id);
      if (dropdownHeader == null) {
        break missingId;
      }

      // Example: if only dropdown_hint is absent, id equals R.id.dropdown_hint at the break, and
      // the message below names that resource.
      id = R.id.dropdown_hint;
      CustomTextView dropdownHint = rootView.findViewById(id);
      if (dropdownHint == null) {
        break missingId;
      }

      id = R.id.dropdown_icon;
      IconView dropdownIcon = rootView.findViewById(id);
      if (dropdownIcon == null) {
        break missingId;
      }

      id = R.id.dropdown_selection;
      FrameLayout dropdownSelection = rootView.findViewById(id);
      if (dropdownSelection == null) {
        break missingId;
      }

      return new ComponentDropdownBinding((LinearLayout) rootView, dropdownBackground,
          dropdownContainer, dropdownError, dropdownHeader, dropdownHint, dropdownIcon,
          dropdownSelection);
    }
    // Reached only through a break, so id is always the ID whose lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
