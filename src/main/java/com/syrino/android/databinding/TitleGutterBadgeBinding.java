/*
 * Binds the title_gutter_badge layout: a horizontally scrolling root that holds a LinearLayout
 * container for badges. Both inflate paths end in bind, which needs that single child to be
 * present.
 */
package com.syrino.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.syrino.android.R;

public final class TitleGutterBadgeBinding implements ViewBinding {
  @NonNull
  private final HorizontalScrollView rootView;

  @NonNull
  public final LinearLayout badgeContainer;

  private TitleGutterBadgeBinding(@NonNull HorizontalScrollView rootView,
      @NonNull LinearLayout badgeContainer) {
    this.rootView = rootView;
    this.badgeContainer = badgeContainer;
  }

  @Override
  @NonNull
  public HorizontalScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static TitleGutterBadgeBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached, with no parent; the caller adds getRoot() to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TitleGutterBadgeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params; addView attaches when asked, which needs parent to be
    // non-null.
    View root = inflater.inflate(R.layout.title_gutter_badge, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TitleGutterBadgeBinding bind(@NonNull View rootView) {
    // With only one child to find, the check is written inline rather than with a labeled block.
    int id = R.id.badge_container;
    LinearLayout badgeContainer = rootView.findViewById(id);
    if (badgeContainer == null) {
      // The message carries the resource name of badge_container, the only id that can be missing
      // here.
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
    // The cast expects the layout root to be a HorizontalScrollView; any other type throws
    // ClassCastException.
    return new TitleGutterBadgeBinding((HorizontalScrollView) rootView, badgeContainer);
  }
}
