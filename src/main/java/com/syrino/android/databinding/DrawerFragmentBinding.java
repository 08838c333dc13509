/*
 * Wraps the drawer_fragment layout, whose FrameLayout root must contain a CustomViewPager found
 * under the container ID. inflate builds the tree and delegates to bind, which throws a
 * NullPointerException naming that ID if the pager is absent.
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
import com.syrino.android.views.ui.CustomViewPager;

public final class DrawerFragmentBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final CustomViewPager container;

  private DrawerFragmentBinding(@NonNull FrameLayout rootView,
      @NonNull CustomViewPager container) {
    this.rootView = rootView;
    this.container = container;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DrawerFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DrawerFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent, when given, only supplies layout params here; attaching is done by hand and needs a
    // non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.drawer_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DrawerFragmentBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The container ID is taken from a separate R class, not the app's own, so the lookup
      // depends on the integer that class defines.
      id = us.zoom.androidlib.R.id.container;
      CustomViewPager container = (CustomViewPager) rootView.findViewById(id);
      if (container == null) {
        break missingId;
      }

      // Casts the root to FrameLayout; a root of another type fails here with ClassCastException.
      return new DrawerFragmentBinding((FrameLayout) rootView, container);
    }
    // Reached only by the break above, with id still set to the container ID.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
