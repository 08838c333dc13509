/*
 * Binds the list_title_header layout, a FrameLayout that holds a single title text view. inflate
 * creates the layout and passes its root to bind. bind looks the title up once and either returns
 * the binding or throws naming the missing ID.
 */
package com.syrino.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.syrino.android.R;
import com.syrino.android.views.ui.CustomTextView;

public final class ListTitleHeaderBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final CustomTextView titleTextview;

  /**
   * Only reached from bind, after the title lookup succeeded.
   */
  private ListTitleHeaderBinding(@NonNull FrameLayout rootView,
      @NonNull CustomTextView titleTextview) {
    this.rootView = rootView;
    this.titleTextview = titleTextview;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListTitleHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListTitleHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached and attached below only if asked; attachToParent true with a null parent
    // throws at addView.
    View root = inflater.inflate(R.layout.list_title_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListTitleHeaderBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The ID comes from the com.syrino.melissaradke R class; a mismatch with the layout
      // makes the lookup return null.
      id = com.syrino.melissaradke.R.id.title_textview;
      CustomTextView titleTextview = rootView.findViewById(id);
      if (titleTextview == null) {
        break missingId;
      }

      // The root must be a FrameLayout or this cast throws ClassCastException.
      return new ListTitleHeaderBinding((FrameLayout) rootView, titleTextview);
    }
    // The title is the only ID checked, so this message always names title_textview.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
