/*
 * Wraps the component_badge_with_count layout, whose root must be a FrameLayout holding a
 * BadgeWithCountView with id badge_with_count. Both inflate overloads create the view tree and
 * pass it to bind, which looks up the child and then casts the root.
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
import com.syrino.android.views.ui.BadgeWithCountView;

public final class ComponentBadgeWithCountBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final BadgeWithCountView badgeWithCount;

  private ComponentBadgeWithCountBinding(@NonNull FrameLayout rootView,
      @NonNull BadgeWithCountView badgeWithCount) {
    this.rootView = rootView;
    this.badgeWithCount = badgeWithCount;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ComponentBadgeWithCountBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ComponentBadgeWithCountBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View view = inflater.inflate(R.layout.component_badge_with_count, parent, false);
    // When attachToParent is true, parent must be non-null or addView throws a
    // NullPointerException; the one-argument overload always passes false, so it never reaches
    // this call.
    if (attachToParent) {
      parent.addView(view);
    }
    return bind(view);
  }

  @NonNull
  public static ComponentBadgeWithCountBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view to report it.
    int id;
    missingId: {
      id = com.syrino.melissaradke.R.id.badge_with_count;
      BadgeWithCountView badgeWithCount = rootView.findViewById(id);
      if (badgeWithCount == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a FrameLayout, even when the child
      // was found.
      return new ComponentBadgeWithCountBinding((FrameLayout) rootView, badgeWithCount);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
