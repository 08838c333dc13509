/*
 * Binds the sso_profile_dialog layout to the same set of typed views as the plain SSO dialog: a
 * RelativeLayout root holding a header layout, title and request spinner, a cancel text view and a
 * WebView. Both inflate overloads end in bind, and bind is also the entry point for an already
 * inflated tree. The constructor is private and reached only after bind has found all five
 * children, so the public fields stay non-null for the object's life.
 */
package com.syrino.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.syrino.android.R;
import com.syrino.android.views.ui.CustomTextView;

public final class SsoProfileDialogBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final CustomTextView cancelButton;

  @NonNull
  public final RelativeLayout headerLayout;

  @NonNull
  public final ProgressBar headerRequestSpinner;

  @NonNull
  public final CustomTextView headerTitle;

  @NonNull
  public final WebView ssoWebView;

  private SsoProfileDialogBinding(@NonNull RelativeLayout rootView,
      @NonNull CustomTextView cancelButton, @NonNull RelativeLayout headerLayout,
      @NonNull ProgressBar headerRequestSpinner, @NonNull CustomTextView headerTitle,
      @NonNull WebView ssoWebView) {
    this.rootView = rootView;
    this.cancelButton = cancelButton;
    this.headerLayout = headerLayout;
    this.headerRequestSpinner = headerRequestSpinner;
    this.headerTitle = headerTitle;
    this.ssoWebView = ssoWebView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SsoProfileDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut for inflating detached: no parent, so the root has no container layout params and
    // must be added to a hierarchy by the caller.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SsoProfileDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The last argument is false on purpose, so that the inflater does not attach the view; when
    // attachToParent is true, addView does it, which needs a non-null parent.
    View root = inflater.inflate(R.layout.sso_profile_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SsoProfileDialogBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in field order and each sets id first, so if, for example, header_layout is
    // missing, the thrown message names header_layout and the later ids are never searched.
    missingId: {
      id = R.id.cancel_button;
      CustomTextView cancelButton = rootView.findViewById(R.id.cancel_button);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.header_layout;
      RelativeLayout headerLayout = rootView.findViewById(R.id.header_layout);
      if (headerLayout == null) {
        break missingId;
      }

      id = R.id.header_request_spinner;
      ProgressBar headerRequestSpinner = rootView.findViewById(R.id.header_request_spinner);
      if (headerRequestSpinner == null) {
        break missingId;
      }

      id = R.id.header_title;
      CustomTextView headerTitle = rootView.findViewById(R.id.header_title);
      if (headerTitle == null) {
        break missingId;
      }

      id = R.id.sso_web_view;
      WebView ssoWebView = rootView.findViewById(R.id.sso_web_view);
      if (ssoWebView == null) {
        break missingId;
      }

      // rootView must be the layout's RelativeLayout root for this cast to succeed.
      return new SsoProfileDialogBinding((RelativeLayout) rootView, cancelButton, headerLayout,
          headerRequestSpinner, headerTitle, ssoWebView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
