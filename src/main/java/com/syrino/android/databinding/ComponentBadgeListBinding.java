/*
 * Holds typed references into the component_badge_list layout: a horizontal scroll view at the
 * root and a LinearLayout with id badge_container inside it. Callers either use one of the two
 * inflate methods, which both end in bind, or pass an already inflated view to bind directly. bind
 * requires the root itself to be a CustomHorizontalScrollView and the container to be found
 * beneath it, and otherwise throws.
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

public final class ComponentBadgeListBinding implements ViewBinding {
  @NonNull
  private final CustomHorizontalScrollView rootView;

  @NonNull
  public final LinearLayout badgeContainer;

  @NonNull
  public final CustomHorizontalScrollView badgeScrollView;

  private ComponentBadgeListBinding(@NonNull CustomHorizontalScrollView rootView,
      @NonNull LinearLayout badgeContainer, @NonNull CustomHorizontalScrollView badgeScrollView) {
    this.rootView = rootView;
    this.badgeContainer = badgeContainer;
    this.badgeScrollView = badgeScrollView;
  }

  @Override
  @NonNull
  public CustomHorizontalScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ComponentBadgeListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ComponentBadgeListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so the inflater uses parent, when one is given, only to
    // build layout params; the next step does the attaching instead.
    View view = inflater.inflate(R.layout.component_badge_list, parent, false);
    if (attachToParent) {
      parent.addView(view);
    }
    return bind(view);
  }

  @NonNull
  public static ComponentBadgeListBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view to report it.
    int id;
    missingId: {
      id = com.syrino.melissaradke.R.id.badge_container;
      LinearLayout badgeContainer = rootView.findViewById(id);
      if (badgeContainer == null) {
        break missingId;
      }

      CustomHorizontalScrollView badgeScrollView = (CustomHorizontalScrollView) rootView;

      return new ComponentBadgeListBinding((CustomHorizontalScrollView) rootView, badgeContainer,
          badgeScrollView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
