/*
 * Binds the select_network_simple_header layout. inflate builds its tree and passes the root to
 * bind, which casts the root to LinearLayout and requires one child text view. If that child is
 * absent, bind throws a NullPointerException carrying the ID's resource name.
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

public final class SelectNetworkSimpleHeaderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Holds the root view itself, so it and getRoot refer to the same LinearLayout.
   */
  @NonNull
  public final LinearLayout headerContainer;

  @NonNull
  public final CustomTextView switchTitleTextview;

  private SelectNetworkSimpleHeaderBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout headerContainer, @NonNull CustomTextView switchTitleTextview) {
    this.rootView = rootView;
    this.headerContainer = headerContainer;
    this.switchTitleTextview = switchTitleTextview;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SelectNetworkSimpleHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SelectNetworkSimpleHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent while attaching false lets the root take layout params from it. When
    // attachToParent is true the view is added afterwards, and parent must then be non-null.
    View root = inflater.inflate(R.layout.select_network_simple_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SelectNetworkSimpleHeaderBinding bind(@NonNull View rootView) {
    // A missing required view breaks out to the exception below.
    int id;
    missingId: {
      LinearLayout headerContainer = (LinearLayout) rootView;

      id = R.id.switch_title_textview;
      CustomTextView switchTitleTextview = rootView.findViewById(id);
      if (switchTitleTextview == null) {
        break missingId;
      }

      return new SelectNetworkSimpleHeaderBinding((LinearLayout) rootView, headerContainer,
          switchTitleTextview);
    }
    // Reached only through the break, when id names the switch title text view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
