/*
 * Binds the sign_in_sso_fragment layout. Its RelativeLayout root holds a bottom bar view, an inner
 * relative layout, four text views and a linear layout. inflate builds the tree and calls bind,
 * which checks seven children by ID in a fixed order. bind either returns a binding holding all of
 * them or throws a NullPointerException naming the first one missing. Callers reach the views
 * through public final fields that do not change after construction.
 */
package com.syrino.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.syrino.android.R;
import com.syrino.android.views.ui.BottomBarView;
import com.syrino.android.views.ui.CustomTextView;

public final class SignInSsoFragmentBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * findViewById returns this through its generic type, so a view of another class under this ID
   * fails with ClassCastException at the assignment in bind.
   */
  @NonNull
  public final BottomBarView bottomBar;

  @NonNull
  public final RelativeLayout ssoLayout;

  @NonNull
  public final CustomTextView ssoNoAccountTextview;

  @NonNull
  public final CustomTextView ssoSignInButton;

  @NonNull
  public final CustomTextView ssoSignInTextview;

  @NonNull
  public final CustomTextView ssoSignUpButton;

  @NonNull
  public final LinearLayout ssoSignUpLayout;

  /**
   * Every argument has already been null-checked in bind.
   */
  private SignInSsoFragmentBinding(@NonNull RelativeLayout rootView,
      @NonNull BottomBarView bottomBar, @NonNull RelativeLayout ssoLayout,
      @NonNull CustomTextView ssoNoAccountTextview, @NonNull CustomTextView ssoSignInButton,
      @NonNull CustomTextView ssoSignInTextview, @NonNull CustomTextView ssoSignUpButton,
      @NonNull LinearLayout ssoSignUpLayout) {
    this.rootView = rootView;
    this.bottomBar = bottomBar;
    this.ssoLayout = ssoLayout;
    this.ssoNoAccountTextview = ssoNoAccountTextview;
    this.ssoSignInButton = ssoSignInButton;
    this.ssoSignInTextview = ssoSignInTextview;
    this.ssoSignUpButton = ssoSignUpButton;
    this.ssoSignUpLayout = ssoSignUpLayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SignInSsoFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SignInSsoFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params but is not attached to during inflation. With
    // attachToParent true the root is added afterwards, so the parent must be non-null.
    View root = inflater.inflate(R.layout.sign_in_sso_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SignInSsoFragmentBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; a missing one breaks out to the exception below.
    int id;
    missingId: {
      id = R.id.bottom_bar;
      BottomBarView bottomBar = rootView.findViewById(id);
      if (bottomBar == null) {
        break missingId;
      }

      id = R.id.sso_layout;
      RelativeLayout ssoLayout = rootView.findViewById(id);
      if (ssoLayout == null) {
        break missingId;
      }

      id = R.id.sso_no_account_textview;
      CustomTextView ssoNoAccountTextview = rootView.findViewById(id);
      if (ssoNoAccountTextview == null) {
        break missingId;
      }

      id = R.id.sso_sign_in_button;
      CustomTextView ssoSignInButton = rootView.findViewById(id);
      if (ssoSignInButton == null) {
        break missingId;
      }

      id = R.id.sso_sign_in_textview;
      CustomTextView ssoSignInTextview = rootView.findViewById(id);
      if (ssoSignInTextview == null) {
        break missingId;
      }

      id = R.id.sso_sign_up_button;
      CustomTextView ssoSignUpButton = rootView.findViewById(id);
      if (ssoSignUpButton == null) {
        break missingId;
      }

      id = R.id.sso_sign_up_layout;
      LinearLayout ssoSignUpLayout = rootView.findViewById(id);
      if (ssoSignUpLayout == null) {
        break missingId;
      }

      // All seven lookups must pass before this is reached, and the root cast happens last.
      return new SignInSsoFragmentBinding((RelativeLayout) rootView, bottomBar, ssoLayout,
          ssoNoAccountTextview, ssoSignInButton, ssoSignInTextview, ssoSignUpButton, ssoSignUpLayout);
    }
    // getResourceName turns the int ID into a package:type/entry string; for example, a missing
    // sso_sign_up_layout yields a message ending in id/sso_sign_up_layout.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
