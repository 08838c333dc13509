/*
 * Wraps a layout whose root is itself a WebView. inflate creates it and optionally adds it to a
 * parent, and bind only casts the given view, since there are no child views to look up.
 */
package com.syrino.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.syrino.android.R;

public final class ComponentHtmlBinding implements ViewBinding {
  @NonNull
  private final WebView rootView;

  private ComponentHtmlBinding(@NonNull WebView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public WebView getRoot() {
    return rootView;
  }

  @NonNull
  public static ComponentHtmlBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ComponentHtmlBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.component_html, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ComponentHtmlBinding bind(@NonNull View rootView) {
    // The explicit null check throws a NullPointerException carrying the message rootView instead
    // of storing null. A root that is not a WebView fails at the cast with ClassCastException.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new ComponentHtmlBinding((WebView) rootView);
  }
}
