/*
 * Binds the linkedin_dialog layout, a LinearLayout holding one WebView, and gives callers that web
 * view as a field. inflate creates the layout and passes the root to bind, which throws when the
 * web view is missing.
 */
package com.syrino.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.syrino.android.R;

public final class LinkedinDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final WebView linkedinWebView;

  private LinkedinDialogBinding(@NonNull LinearLayout rootView, @NonNull WebView linkedinWebView) {
    this.rootView = rootView;
    this.linkedinWebView = linkedinWebView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LinkedinDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LinkedinDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached so attachment can be done by hand below; attachToParent true needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.linkedin_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LinkedinDialogBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.linkedin_web_view;
      WebView linkedinWebView = rootView.findViewById(id);
      if (linkedinWebView == null) {
        break missingId;
      }

      // The root is assumed to be a LinearLayout; the cast throws ClassCastException otherwise.
      return new LinkedinDialogBinding((LinearLayout) rootView, linkedinWebView);
    }
    // Only linkedin_web_view is looked up, so the message always names that ID.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
