/*
 * Binds the placeholder layout, a LinearLayout holding a single spinner view, and throws if that
 * view's id is absent.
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
import com.syrino.android.views.ui.SpinnerView;

public final class ComponentPlaceholderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Typed as SpinnerView; the view with id progress_bar must be of that class, or bind throws
   * ClassCastException.
   */
  @NonNull
  public final SpinnerView progressBar;

  private ComponentPlaceholderBinding(@NonNull LinearLayout rootView,
      @NonNull SpinnerView progressBar) {
    this.rootView = rootView;
    this.progressBar = progressBar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ComponentPlaceholderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ComponentPlaceholderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false so that the layout root is returned for bind. A true attachToParent then
    // adds it to a parent that must be non-null.
    View root = inflater.inflate(R.layout.component_placeholder, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ComponentPlaceholderBinding bind(@NonNull View rootView) {
    // Holds the id being checked so that the code after the labelled block can name it in the
    // exception.
    int id;
    missingId: {
      id = R.id.progress_bar;
      SpinnerView progressBar = rootView.findViewById(id);
      if (progressBar == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or the cast throws.
      return new ComponentPlaceholderBinding((LinearLayout) rootView, progressBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
