/*
 * Binds the bottom bar and name edit field of network_name_fragment to typed fields under a
 * LinearLayout root. bind looks up bottom_bar and then name_edittext. It stops at the first absent
 * one with a NullPointerException that carries its resource name. Both inflate overloads call bind
 * after inflating.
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
import com.syrino.android.views.ui.BottomBarView;
import com.syrino.android.views.ui.CustomEditText;

public final class NetworkNameFragmentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final BottomBarView bottomBar;

  @NonNull
  public final CustomEditText nameEdittext;

  private NetworkNameFragmentBinding(@NonNull LinearLayout rootView,
      @NonNull BottomBarView bottomBar, @NonNull CustomEditText nameEdittext) {
    this.rootView = rootView;
    this.bottomBar = bottomBar;
    this.nameEdittext = nameEdittext;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NetworkNameFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NetworkNameFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used here only to build the root's layout params. Attaching happens in the
    // addView below, because attachToRoot true would make inflate return the parent instead of the
    // new root.
    View root = inflater.inflate(R.layout.network_name_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NetworkNameFragmentBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.bottom_bar;
      BottomBarView bottomBar = rootView.findViewById(id);
      if (bottomBar == null) {
        break missingId;
      }

      id = R.id.name_edittext;
      CustomEditText nameEdittext = rootView.findViewById(id);
      if (nameEdittext == null) {
        break missingId;
      }

      // Reached only when both lookups returned views, so neither field is null.
      return new NetworkNameFragmentBinding((LinearLayout) rootView, bottomBar, nameEdittext);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
