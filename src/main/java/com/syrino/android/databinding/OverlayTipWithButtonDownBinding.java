/*
 * Binds the overlay_tip_with_button_down layout to typed fields: a button, a content container,
 * the root layout, a pointer view and a text view. Both inflate overloads inflate the layout and
 * hand its root to bind. bind looks up each child by id, in field order. It either builds the
 * binding or throws an exception that names the first id it could not find.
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

public final class OverlayTipWithButtonDownBinding implements ViewBinding {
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

  private OverlayTipWithButtonDownBinding(@NonNull LinearLayout rootView,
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
  public static OverlayTipWithButtonDownBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static OverlayTipWithButtonDownBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach false lets parent supply layout params while inflate returns the
    // new root. That root is added by hand only when asked, so attachToParent needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.overlay_tip_with_button_down, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OverlayTipWithButtonDownBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view so a missing one can be named in the exception.
    int id;
    // Every failed lookup breaks straight to the code after this block. Because id is overwritten
    // before each lookup, the exception names the first absent view. For example, if both
    // tip_content and tip_text are missing, id still holds tip_content when the break happens.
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

      // No lookup is done here: tipLayout is the root view cast to LinearLayout, so tipLayout and
      // getRoot() are the same object.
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

      return new OverlayTipWithButtonDownBinding((LinearLayout) rootView, tipButton, tipContent,
          tipLayout, tipPointer, tipText);
    }
    // getResourceName gives the full package:type/entry name of the id that failed, so the message
    // identifies the exact missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
