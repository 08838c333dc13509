/*
 * Wraps the component_tag layout: a CustomHorizontalScrollView root holding a LinearLayout. bind
 * finds the LinearLayout by ID and stores the root twice, as the private root and as the public
 * tagScrollView field. A missing LinearLayout makes bind throw a NullPointerException naming its
 * ID. Both inflate overloads end in bind.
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
import com.syrino.android.views.ui.CustomHorizontalScrollView;

public final class ComponentTagBinding implements ViewBinding {
  @NonNull
  private final CustomHorizontalScrollView rootView;

  @NonNull
  public final LinearLayout tagContainer;

  /**
   * Same object as the root returned by getRoot.
   */
  @NonNull
  public final CustomHorizontalScrollView tagScrollView;

  private ComponentTagBinding(@NonNull CustomHorizontalScrollView rootView,
      @NonNull LinearLayout tagContainer, @NonNull CustomHorizontalScrollView tagScrollView) {
    this.rootView = rootView;
    this.tagContainer = tagContainer;
    this.tagScrollView = tagScrollView;
  }

  @Override
  @NonNull
  public CustomHorizontalScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ComponentTagBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ComponentTagBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated unattached so that bind gets the layout's root. attachToParent true
    // adds it afterwards and then requires a non-null parent.
    View root = inflater.inflate(R.layout.component_tag, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ComponentTagBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.tag_container;
      LinearLayout tagContainer = rootView.findViewById(id);
      if (tagContainer == null) {
        break missingId;
      }

      // Taken from the root by cast, not by ID; a root of any other type throws ClassCastException
      // here.
      CustomHorizontalScrollView tagScrollView = (CustomHorizontalScrollView) rootView;

      return new ComponentTagBinding((CustomHorizontalScrollView) rootView, tagContainer,
          tagScrollView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
