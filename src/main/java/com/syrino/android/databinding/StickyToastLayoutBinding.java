/*
 * Binds a toast layout's right-hand icon and title text view. Unlike the other inflate methods
 * here, this one needs a parent: the layout is inflated straight into it and the parent itself
 * becomes the binding's root, which bind then searches for the two ids.
 */
package com.syrino.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.syrino.android.R;
import com.syrino.android.views.ui.CustomTextView;

public final class StickyToastLayoutBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final ImageView rightIconImageView;

  @NonNull
  public final CustomTextView titleTextView;

  private StickyToastLayoutBinding(@NonNull View rootView,
      @NonNull ImageView rightIconImageView, @NonNull CustomTextView titleTextView) {
    this.rootView = rootView;
    this.rightIconImageView = rightIconImageView;
    this.titleTextView = titleTextView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static StickyToastLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // parent is required because it becomes the binding root; null is rejected before any
    // inflation happens.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // Passing parent as the root attaches the inflated views to it, so the following bind searches
    // parent and its descendants.
    inflater.inflate(R.layout.sticky_toast_layout, parent);
    return bind(parent);
  }

  @NonNull
  public static StickyToastLayoutBinding bind(@NonNull View rootView) {
    // The icon is checked before the title, and the first one missing names the exception.
    int id;
    missingId: {
      id = R.id.rightIconImageView;
      ImageView rightIconImageView = rootView.findViewById(R.id.rightIconImageView);
      if (rightIconImageView == null) {
        break missingId;
      }

      id = R.id.titleTextView;
      CustomTextView titleTextView = rootView.findViewById(R.id.titleTextView);
      if (titleTextView == null) {
        break missingId;
      }

      // No cast is made: the root stays a plain View, so any container type works as the parent.
      return new StickyToastLayoutBinding(rootView, rightIconImageView, titleTextView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
