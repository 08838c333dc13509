/*
 * Gives typed access to the views of the field_edit_text layout: an edit text, three text views,
 * two image views and a plain view, under a LinearLayout root. inflate builds the layout and
 * passes it to bind. bind looks up each child by ID, throws naming the first missing one, and
 * otherwise returns a binding holding them all.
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
import com.syrino.android.views.ui.CustomEditText;
import com.syrino.android.views.ui.CustomTextView;

public final class FieldEditTextBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Same view as the root: bind casts the root into this field without a lookup.
   */
  @NonNull
  public final LinearLayout fieldEditText;

  @NonNull
  public final CustomTextView fieldError;

  @NonNull
  public final CustomTextView fieldHint;

  @NonNull
  public final CustomTextView fieldHintFloat;

  @NonNull
  public final ImageView fieldIconLeft;

  @NonNull
  public final ImageView fieldIconRight;

  @NonNull
  public final CustomEditText fieldInput;

  @NonNull
  public final View fieldLine;

  private FieldEditTextBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout fieldEditText, @NonNull CustomTextView fieldError,
      @NonNull CustomTextView fieldHint, @NonNull CustomTextView fieldHintFloat,
      @NonNull ImageView fieldIconLeft, @NonNull ImageView fieldIconRight,
      @NonNull CustomEditText fieldInput, @NonNull View fieldLine) {
    this.rootView = rootView;
    this.fieldEditText = fieldEditText;
    this.fieldError = fieldError;
    this.fieldHint = fieldHint;
    this.fieldHintFloat = fieldHintFloat;
    this.fieldIconLeft = fieldIconLeft;
    this.fieldIconRight = fieldIconRight;
    this.fieldInput = fieldInput;
    this.fieldLine = fieldLine;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FieldEditTextBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FieldEditTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed only so the inflater can build layout parameters for the root; attachment
    // is left to the lines below.
    View root = inflater.inflate(R.layout.field_edit_text, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FieldEditTextBinding bind(@NonNull View rootView) {
    // Any missing view breaks out so its resource name can be reported.
    int id;
    missingId: {
      // Done before any lookup, so a root that is not a LinearLayout fails here with
      // ClassCastException rather than with the missing-view message.
      LinearLayout fieldEditText = (LinearLayout) rootView;

      // This and the next six lookups run top to bottom; with field_hint and field_line both
      // absent, for example, the message names only field_hint.
      id = R.id.field_error;
      CustomTextView fieldError = (CustomTextView) rootView.findViewById(id);
      if (fieldError == null) {
        break missingId;
      }

      id = R.id.field_hint;
      CustomTextView fieldHint = (CustomTextView) rootView.findViewById(id);
      if (fieldHint == null) {
        break missingId;
      }

      id = R.id.field_hint_float;
      CustomTextView fieldHintFloat = (CustomTextView) rootView.findViewById(id);
      if (fieldHintFloat == null) {
        break missingId;
      }

      id = R.id.field_icon_left;
      ImageView fieldIconLeft = (ImageView) rootView.findViewById(id);
      if (fieldIconLeft == null) {
        break missingId;
      }

      id = R.id.field_icon_right;
      ImageView fieldIconRight = (ImageView) rootView.findViewById(id);
      if (fieldIconRight == null) {
        break missingId;
      }

      id = R.id.field_input;
      CustomEditText fieldInput = (CustomEditText) rootView.findViewById(id);
      if (fieldInput == null) {
        break missingId;
      }

      id = R.id.field_line;
      View fieldLine = rootView.findViewById(id);
      if (fieldLine == null) {
        break missingId;
      }

      // The root is passed twice, once as rootView and once as fieldEditText, so both fields hold
      // the same object.
      return new FieldEditTextBinding((LinearLayout) rootView, fieldEditText, fieldError, fieldHint,
          fieldHintFloat, fieldIconLeft, fieldIconRight, fieldInput, fieldLine);
    }
    // Only reached after a break, with id holding the ID that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
