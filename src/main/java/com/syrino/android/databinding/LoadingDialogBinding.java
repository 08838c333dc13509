/*
 * Binds the loading-dialog layout, whose root is a LinearLayout, to its single spinner container.
 * inflate inflates the layout and hands the root to bind, which finds the spinner box by id and
 * throws a NullPointerException naming that id if it is absent.
 */
package com.syrino.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.syrino.android.R;

public final class LoadingDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout spinnerBox;

  private LoadingDialogBinding(@NonNull LinearLayout rootView, @NonNull FrameLayout spinnerBox) {
    this.rootView = rootView;
    this.spinnerBox = spinnerBox;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LoadingDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no parent-derived layout params and is not attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LoadingDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.loading_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LoadingDialogBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id, reported if that view is missing.
    int id;
    missingId: {
      id = R.id.spinner_box;
      FrameLayout spinnerBox = rootView.findViewById(id);
      if (spinnerBox == null) {
        break missingId;
      }

      // Reached only once spinnerBox is non-null; a root that is not a LinearLayout fails the
      // cast.
      return new LoadingDialogBinding((LinearLayout) rootView, spinnerBox);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
