/*
 * Binds the enter_password_fragment layout: a RelativeLayout root holding a BottomBarView, a
 * FieldEditText and three CustomTextViews. inflate creates the tree and calls bind, which resolves
 * the five required children in a fixed order. It stops at the first absent child with a
 * NullPointerException that names its resource ID. After construction, callers read the public
 * final fields and nothing is looked up again.
 */
package com.syrino.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.syrino.android.R;
import com.syrino.android.views.ui.BottomBarView;
import com.syrino.android.views.ui.CustomTextView;
import com.syrino.android.views.ui.FieldEditText;

public final class EnterPasswordFragmentBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final BottomBarView bottomBar;

  @NonNull
  public final CustomTextView errorTextview;

  @NonNull
  public final CustomTextView forgotButton;

  @NonNull
  public final FieldEditText pwEdittext;

  @NonNull
  public final CustomTextView sendEmailLink;

  /**
   * Private, so instances come only from bind, after every argument has been found.
   */
  private EnterPasswordFragmentBinding(@NonNull RelativeLayout rootView,
      @NonNull BottomBarView bottomBar, @NonNull CustomTextView errorTextview,
      @NonNull CustomTextView forgotButton, @NonNull FieldEditText pwEdittext,
      @NonNull CustomTextView sendEmailLink) {
    this.rootView = rootView;
    this.bottomBar = bottomBar;
    this.errorTextview = errorTextview;
    this.forgotButton = forgotButton;
    this.pwEdittext = pwEdittext;
    this.sendEmailLink = sendEmailLink;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EnterPasswordFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EnterPasswordFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params here; attaching happens below, and needs a non-null
    // parent when attachToParent is true.
    View root = inflater.inflate(R.layout.enter_password_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EnterPasswordFragmentBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in a fixed order, so when several views are absent the error reports the first
    // in this sequence. For example, with both error_textview and pw_edittext missing, it names
    // error_textview.
    missingId: {
      id = R.id.bottom_bar;
      BottomBarView bottomBar = (BottomBarView) rootView.findViewById(id);
      if (bottomBar == null) {
        break missingId;
      }

      id = R.id.error_textview;
      CustomTextView errorTextview = (CustomTextView) rootView.findViewById(id);
      if (errorTextview == null) {
        break missingId;
      }

      id = R.id.forgot_button;
      CustomTextView forgotButton = (CustomTextView) rootView.findViewById(id);
      if (forgotButton == null) {
        break missingId;
      }

      id = R.id.pw_edittext;
      // A view under this ID that is not a FieldEditText raises ClassCastException instead of the
      // missing-view error.
      FieldEditText pwEdittext = (FieldEditText) rootView.findViewById(id);
      if (pwEdittext == null) {
        break missingId;
      }

      id = R.id.send_email_link;
      CustomTextView sendEmailLink = (CustomTextView) rootView.findViewById(id);
      if (sendEmailLink == null) {
        break missingId;
      }

      // The root cast requires a RelativeLayout root; arguments must follow the constructor's
      // parameter order.
      return new EnterPasswordFragmentBinding((RelativeLayout) rootView, bottomBar, errorTextview,
          forgotButton, pwEdittext, sendEmailLink);
    }
    // Reached only through a break, with id left at the lookup that failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
