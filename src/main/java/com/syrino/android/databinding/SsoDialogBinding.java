/*
 * Binds the sso_dialog layout to typed fields: a RelativeLayout root with a header (its layout,
 * title and request spinner), a cancel text view and a WebView. Callers either inflate the layout,
 * which passes the new root on to bind, or call bind on a view tree they already hold. bind finds
 * every child by id and builds the object only when all five are present, so no public field is
 * null once an instance exists.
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

public final class SsoDialogBinding implements ViewBinding {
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

  private SsoDialogBinding(@NonNull RelativeLayout rootView,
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
  public static SsoDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container and is not
    // attached; the caller has to place getRoot() into a hierarchy itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SsoDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the root's layout params are resolved against it; attaching is
    // done by hand below, and attachToParent true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.sso_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SsoDialogBinding bind(@NonNull View rootView) {
    int id;
    // id always holds the id being tried, so a null lookup breaks out to the throw below with the
    // first missing view's id, checked in field order.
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

      // The cast expects the layout's root to be a RelativeLayout; any other root type throws
      // ClassCastException here.
      return new SsoDialogBinding((RelativeLayout) rootView, cancelButton, headerLayout,
          headerRequestSpinner, headerTitle, ssoWebView);
    }
    // getResourceName turns the numeric id into its readable resource name for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
