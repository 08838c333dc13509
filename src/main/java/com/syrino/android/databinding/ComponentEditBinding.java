/*
 * Holds typed references to the views of the component_edit layout, so callers can reach them
 * without repeated lookups. Either inflate overload builds the layout and hands its root to bind.
 * bind finds each required child by ID, fails fast if any is absent, and only then builds the
 * holder with final fields. The root itself is a LinearLayout and is also exposed as
 * editComponent.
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
import com.syrino.android.views.ui.BadgeView;
import com.syrino.android.views.ui.CustomEditText;
import com.syrino.android.views.ui.CustomTextView;

public final class ComponentEditBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Same object as rootView: bind casts the root and passes it twice, so this is a public handle
   * on what getRoot returns.
   */
  @NonNull
  public final LinearLayout editComponent;

  @NonNull
  public final CustomTextView fieldError;

  @NonNull
  public final CustomTextView fieldHint;

  @NonNull
  public final ImageView fieldIconLeft;

  @NonNull
  public final ImageView fieldIconRight;

  @NonNull
  public final CustomEditText fieldInput;

  @NonNull
  public final CustomTextView fieldInputLimit;

  @NonNull
  public final BadgeView fieldTagFloat;

  @NonNull
  public final CustomTextView fieldTitleFloat;

  @NonNull
  public final LinearLayout floatLayout;

  private ComponentEditBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout editComponent,
      @NonNull CustomTextView fieldError, @NonNull CustomTextView fieldHint,
      @NonNull ImageView fieldIconLeft, @NonNull ImageView fieldIconRight,
      @NonNull CustomEditText fieldInput, @NonNull CustomTextView fieldInputLimit,
      @NonNull BadgeView fieldTagFloat, @NonNull CustomTextView fieldTitleFloat,
      @NonNull LinearLayout floatLayout) {
    this.rootView = rootView;
    this.editComponent = editComponent;
    this.fieldError = fieldError;
    this.fieldHint = fieldHint;
    this.fieldIconLeft = fieldIconLeft;
    this.fieldIconRight = fieldIconRight;
    this.fieldInput = fieldInput;
    this.fieldInputLimit = fieldInputLimit;
    this.fieldTagFloat = fieldTagFloat;
    this.fieldTitleFloat = fieldTitleFloat;
    this.floatLayout = floatLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no layout params from a container and is not
   * attached; the caller must add it to a hierarchy.
   */
  @NonNull
  public static ComponentEditBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ComponentEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while keeping attachToRoot false lets the inflater build layout params from
    // parent without attaching. Attaching by hand below means bind always receives the layout's
    // own root rather than parent, which is what inflate returns when it attaches.
    View root = inflater.inflate(R.layout.component_edit, parent, false);
    // A null parent with attachToParent true throws NullPointerException at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ComponentEditBinding bind(@NonNull View rootView) {
    // Casting before any lookup means a root that is not a LinearLayout fails with
    // ClassCastException before any ID is checked.
    LinearLayout editComponent = (LinearLayout) rootView;

    int id;
    // Each step stores its ID in id before the lookup, so a break leaves id naming the first
    // missing view. For example, with field_error found but field_hint absent, id is
    // R.id.field_hint and the later lookups never run.
    missingId: {
      id = R.id.field_error;
      CustomTextView fieldError = rootView.findViewById(id);
      if (fieldError == null) {
        break missingId;
      }

      id = R.id.field_hint;
      CustomTextView fieldHint = rootView.findViewById(id);
      if (fieldHint == null) {
        break missingId;
      }

      id = R.id.field_icon_left;
      ImageView fieldIconLeft = rootView.findViewById(id);
      if (fieldIconLeft == null) {
        break missingId;
      }

      id = R.id.field_icon_right;
      ImageView fieldIconRight = rootView.findViewById(id);
      if (fieldIconRight == null) {
        break missingId;
      }

      id = R.id.field_input;
      CustomEditText fieldInput = rootView.findViewById(id);
      if (fieldInput == null) {
        break missingId;
      }

      id = R.id.field_input_limit;
      CustomTextView fieldInputLimit = rootView.findViewById(id);
      if (fieldInputLimit == null) {
        break missingId;
      }

      id = R.id.field_tag_float;
      BadgeView fieldTagFloat = rootView.findViewById(id);
      if (fieldTagFloat == null) {
        break missingId;
      }

      id = R.id.field_title_float;
      CustomTextView fieldTitleFloat = rootView.findViewById(id);
      if (fieldTitleFloat == null) {
        break missingId;
      }

      id = R.id.float_layout;
      LinearLayout floatLayout = rootView.findViewById(id);
      if (floatLayout == null) {
        break missingId;
      }

      // Reached only when all nine lookups returned non-null views.
      return new ComponentEditBinding((LinearLayout) rootView, editComponent, fieldError,
          fieldHint, fieldIconLeft, fieldIconRight, fieldInput, fieldInputLimit, fieldTagFloat,
          fieldTitleFloat, floatLayout);
    }
    // Converts the numeric ID to its resource name, of the form package:id/field_hint, so the
    // message is readable; the failure surfaces as NullPointerException.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
