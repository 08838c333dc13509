/*
 * Wraps the container_scrolling_fragment layout: a FrameLayout root, a NestedScrollView and a
 * LinearLayout found by the container id. inflate creates the tree and defers to bind, which
 * resolves the container first and the scroll view second, throwing for whichever is missing
 * first. The binding only stores references; it sets no listeners and holds no other state.
 */
package com.syrino.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;

import com.syrino.android.R;

public final class ContainerScrollingFragmentBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * The generic findViewById result is cast to LinearLayout on assignment, so a view of another
   * type under this id throws ClassCastException.
   */
  @NonNull
  public final LinearLayout container;

  @NonNull
  public final NestedScrollView scrollContainer;

  private ContainerScrollingFragmentBinding(@NonNull FrameLayout rootView,
      @NonNull LinearLayout container, @NonNull NestedScrollView scrollContainer) {
    this.rootView = rootView;
    this.container = container;
    this.scrollContainer = scrollContainer;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContainerScrollingFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContainerScrollingFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.container_scrolling_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContainerScrollingFragmentBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      // Setting id before each lookup is what lets the code after the block name the missing view.
      id = us.zoom.androidlib.R.id.container;
      LinearLayout container = rootView.findViewById(us.zoom.androidlib.R.id.container);
      if (container == null) {
        break missingId;
      }

      id = R.id.scroll_container;
      NestedScrollView scrollContainer = rootView.findViewById(R.id.scroll_container);
      if (scrollContainer == null) {
        break missingId;
      }

      return new ContainerScrollingFragmentBinding((FrameLayout) rootView, container,
          scrollContainer);
    }
    // Only reached via break; for a missing scroll view, the message names the scroll_container
    // id's resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
