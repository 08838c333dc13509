/*
 * Wraps an inflated component_link_edit layout in an object whose final fields give typed access
 * to the error text, the favicon image, the text input, the row that holds them and the spinner.
 * Inflating always goes through bind, which finds the five views by id in a fixed order and stops
 * at the first one missing. The binding only holds references and does not change the views, so
 * showing or hiding the error or the spinner is left to whoever holds it.
 */
package com.syrino.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.syrino.android.R;
import com.syrino.android.views.ui.AsyncImageView;
import com.syrino.android.views.ui.CustomEditText;
import com.syrino.android.views.ui.CustomTextView;
import com.syrino.android.views.ui.SpinnerView;

/**
 * Holds the views of component_link_edit: the bordered input row with its status icon and
 * spinner, and the error text below it.
 */
public final class ComponentLinkEditBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CustomTextView errorText;

  @NonNull
  public final AsyncImageView favicon;

  @NonNull
  public final CustomEditText input;

  /**
   * A LinearLayout nested under the root LinearLayout; the root comes from the argument to bind,
   * while this one is found by its id.
   */
  @NonNull
  public final LinearLayout inputLayout;

  @NonNull
  public final SpinnerView spinner;

  private ComponentLinkEditBinding(@NonNull LinearLayout rootView,
      @NonNull CustomTextView errorText, @NonNull AsyncImageView favicon,
      @NonNull CustomEditText input, @NonNull LinearLayout inputLayout,
      @NonNull SpinnerView spinner) {
    this.rootView = rootView;
    this.errorText = errorText;
    this.favicon = favicon;
    this.input = input;
    this.inputLayout = inputLayout;
    this.spinner = spinner;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ComponentLinkEditBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ComponentLinkEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so bind() sees the layout root; attaching with a null parent throws
    // NullPointerException.
    View root = inflater.inflate(R.layout.component_link_edit, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ComponentLinkEditBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id, reported if that view is missing.
    int id;
    // Lookups run error_text, favicon, input, input_layout, spinner. When several are missing,
    // only the first in this order is reported: a layout lacking both favicon and spinner fails
    // naming favicon.
    missingId: {
      id = R.id.error_text;
      CustomTextView errorText = rootView.findViewById(id);
      if (errorText == null) {
        break missingId;
      }

      id = R.id.favicon;
      AsyncImageView favicon = rootView.findViewById(id);
      if (favicon == null) {
        break missingId;
      }

      id = R.id.input;
      CustomEditText input = rootView.findViewById(id);
      if (input == null) {
        break missingId;
      }

      id = R.id.input_layout;
      LinearLayout inputLayout = rootView.findViewById(id);
      if (inputLayout == null) {
        break missingId;
      }

      id = R.id.spinner;
      SpinnerView spinner = rootView.findViewById(id);
      if (spinner == null) {
        break missingId;
      }

      // This throws ClassCastException if the layout's root is not a LinearLayout.
      return new ComponentLinkEditBinding((LinearLayout) rootView, errorText, favicon, input,
          inputLayout, spinner);
    }
    // Reached only through a break, so id is the view whose lookup returned null; a
    // NullPointerException with the resource name is thrown instead of returning a partly filled
    // binding.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
