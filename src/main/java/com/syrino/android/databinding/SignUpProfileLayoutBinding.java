/*
 * Binds the sign_up_profile_layout views to typed fields: a circular async image for the avatar
 * and two FieldEditText fields for the names. A caller either inflates the layout through one of
 * the inflate overloads or passes an already inflated view to bind; both routes end in bind's
 * lookups by id. The binding exposes the views as final public fields and the LinearLayout root
 * through getRoot, and does nothing else with them.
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
import com.syrino.android.views.ui.AsyncCircularImageView;
import com.syrino.android.views.ui.FieldEditText;

/**
 * Holds the views of sign_up_profile_layout: the avatar picker and the first and last name fields
 * of the sign-up screen.
 */
public final class SignUpProfileLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AsyncCircularImageView avatarImageView;

  @NonNull
  public final FieldEditText firstNameEdittext;

  @NonNull
  public final FieldEditText lastNameEdittext;

  private SignUpProfileLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull AsyncCircularImageView avatarImageView, @NonNull FieldEditText firstNameEdittext,
      @NonNull FieldEditText lastNameEdittext) {
    this.rootView = rootView;
    this.avatarImageView = avatarImageView;
    this.firstNameEdittext = firstNameEdittext;
    this.lastNameEdittext = lastNameEdittext;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SignUpProfileLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SignUpProfileLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so bind() sees the layout root; attaching with a null parent throws
    // NullPointerException.
    View root = inflater.inflate(R.layout.sign_up_profile_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SignUpProfileLayoutBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id, reported if that view is missing.
    int id;
    // If the view passed in is an ancestor of this layout rather than its root, the lookups still
    // succeed because findViewById searches descendants. Only the cast on the return can then
    // fail, and it does so only when that ancestor is not a LinearLayout.
    missingId: {
      id = R.id.avatar_image_view;
      AsyncCircularImageView avatarImageView = rootView.findViewById(id);
      if (avatarImageView == null) {
        break missingId;
      }

      id = R.id.first_name_edittext;
      FieldEditText firstNameEdittext = rootView.findViewById(id);
      if (firstNameEdittext == null) {
        break missingId;
      }

      // Looked up last, so last_name_edittext is reported only when the avatar and the first name
      // field were both found.
      id = R.id.last_name_edittext;
      FieldEditText lastNameEdittext = rootView.findViewById(id);
      if (lastNameEdittext == null) {
        break missingId;
      }

      // This throws ClassCastException if the layout's root is not a LinearLayout.
      return new SignUpProfileLayoutBinding((LinearLayout) rootView, avatarImageView,
          firstNameEdittext, lastNameEdittext);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
