/*
 * Binds the overlay_tip_with_button_up layout to a button, a content container, the root layout, a
 * pointer view and a text view. It has the same fields and lookup order as
 * OverlayTipWithButtonDownBinding, but reads a different layout resource. The inflate overloads
 * funnel into bind, which returns a filled binding or throws with the first missing id.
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
import com.syrino.android.views.ui.ButtonView;
import com.syrino.android.views.ui.CustomTextView;

public final class OverlayTipWithButtonUpBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ButtonView tipButton;

  @NonNull
  public final LinearLayout tipContent;

  @NonNull
  public final LinearLayout tipLayout;

  @NonNull
  public final View tipPointer;

  @NonNull
  public final CustomTextView tipText;

  private OverlayTipWithButtonUpBinding(@NonNull LinearLayout rootView,
      @NonNull ButtonView tipButton, @NonNull LinearLayout tipContent,
      @NonNull LinearLayout tipLayout, @NonNull View tipPointer, @NonNull CustomTextView tipText) {
    this.rootView = rootView;
    this.tipButton = tipButton;
    this.tipContent = tipContent;
    this.tipLayout = tipLayout;
    this.tipPointer = tipPointer;
    this.tipText = tipText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static OverlayTipWithButtonUpBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static OverlayTipWithButtonUpBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching gives the root the parent's layout params but
    // returns the root instead of parent. If attachToParent is true, parent must not be null,
    // because it is dereferenced on the next line.
    View root = inflater.inflate(R.layout.overlay_tip_with_button_up, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OverlayTipWithButtonUpBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view so a missing one can be named in the exception.
    int id;
    // A null from any lookup breaks out of this block. The last value stored in id is the view
    // that was not found; views after it are never searched.
    missingId: {
      id = R.id.tip_button;
      ButtonView tipButton = rootView.findViewById(id);
      if (tipButton == null) {
        break missingId;
      }

      id = R.id.tip_content;
      LinearLayout tipContent = rootView.findViewById(id);
      if (tipContent == null) {
        break missingId;
      }

      // tipLayout needs no search because it is the root itself, cast to LinearLayout, so it is
      // identical to getRoot().
      LinearLayout tipLayout = (LinearLayout) rootView;

      id = R.id.tip_pointer;
      View tipPointer = rootView.findViewById(id);
      if (tipPointer == null) {
        break missingId;
      }

      id = R.id.tip_text;
      CustomTextView tipText = rootView.findViewById(id);
      if (tipText == null) {
        break missingId;
      }

      return new OverlayTipWithButtonUpBinding((LinearLayout) rootView, tipButton, tipContent,
          tipLayout, tipPointer, tipText);
    }
    // Reached only through a break. The id is turned into its full resource name for the exception
    // text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
