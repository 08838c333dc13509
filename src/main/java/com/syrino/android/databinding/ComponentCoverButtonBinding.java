/*
 * Binds the cover button layout, whose LinearLayout root holds one required text view. The inflate
 * overloads build the tree from R.layout.component_cover_button and pass it to bind. bind looks up
 * cover_button_textview and either wraps it together with the root or throws if it is absent.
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

public final class ComponentCoverButtonBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CustomTextView coverButtonTextview;

  private ComponentCoverButtonBinding(@NonNull LinearLayout rootView,
      @NonNull CustomTextView coverButtonTextview) {
    this.rootView = rootView;
    this.coverButtonTextview = coverButtonTextview;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ComponentCoverButtonBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ComponentCoverButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached even when attaching, so bind gets the LinearLayout root rather than the
    // parent; parent must be non-null if attachToParent is true.
    View root = inflater.inflate(R.layout.component_cover_button, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ComponentCoverButtonBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.cover_button_textview;
      CustomTextView coverButtonTextview = rootView.findViewById(id);
      if (coverButtonTextview == null) {
        break missingId;
      }

      // The cast assumes the inflated root is a LinearLayout; any other root type throws
      // ClassCastException.
      return new ComponentCoverButtonBinding((LinearLayout) rootView, coverButtonTextview);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
