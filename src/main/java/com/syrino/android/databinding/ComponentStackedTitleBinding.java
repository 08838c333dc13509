/*
 * Wraps the component_stacked_title layout: a LinearLayout root with two CustomTextView children,
 * subtitle and title. Both inflate overloads end in bind. bind finds the two children by ID and
 * returns the binding, or throws on the first missing one.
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
import com.syrino.android.views.ui.CustomTextView;

public final class ComponentStackedTitleBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CustomTextView subtitle;

  @NonNull
  public final CustomTextView title;

  private ComponentStackedTitleBinding(@NonNull LinearLayout rootView,
      @NonNull CustomTextView subtitle, @NonNull CustomTextView title) {
    this.rootView = rootView;
    this.subtitle = subtitle;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ComponentStackedTitleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ComponentStackedTitleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.component_stacked_title, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ComponentStackedTitleBinding bind(@NonNull View rootView) {
    int id;
    // subtitle is looked up before title, so if both are missing the exception names subtitle.
    missingId: {
      id = R.id.subtitle;
      CustomTextView subtitle = rootView.findViewById(id);
      if (subtitle == null) {
        break missingId;
      }

      id = R.id.title;
      CustomTextView title = rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      // The root cast comes after both lookups, so a root that is not a LinearLayout surfaces as
      // ClassCastException rather than as the missing-ID error.
      return new ComponentStackedTitleBinding((LinearLayout) rootView, subtitle, title);
    }
    // getResourceName gives a readable name, such as package:id/title, for the ID that broke out
    // of the block.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
