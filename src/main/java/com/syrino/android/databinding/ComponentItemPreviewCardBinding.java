/*
 * Turns an inflated component_item_preview_card layout into an object with typed fields for its
 * image and its two text views. Both inflate overloads end in bind, which looks up each view by id
 * under the given root and either builds the binding or throws, naming the first missing id. The
 * one-argument inflate passes a null parent, so the root gets no layout params from a parent.
 * Callers keep the binding and reach the views through its final fields, and getRoot hands back
 * the LinearLayout to add to a screen.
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
import com.syrino.android.views.ui.AsyncRoundedImageView;
import com.syrino.android.views.ui.CustomTextView;

/**
 * Holds the views of component_item_preview_card: an item's image with its title and subtitle.
 */
public final class ComponentItemPreviewCardBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AsyncRoundedImageView itemImage;

  @NonNull
  public final CustomTextView itemSubtitle;

  @NonNull
  public final CustomTextView itemTitle;

  /**
   * Private, so bind is the only way to make one, and every field it receives has already been
   * checked as non-null.
   */
  private ComponentItemPreviewCardBinding(@NonNull LinearLayout rootView,
      @NonNull AsyncRoundedImageView itemImage, @NonNull CustomTextView itemSubtitle,
      @NonNull CustomTextView itemTitle) {
    this.rootView = rootView;
    this.itemImage = itemImage;
    this.itemSubtitle = itemSubtitle;
    this.itemTitle = itemTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ComponentItemPreviewCardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ComponentItemPreviewCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so bind() sees the layout root; attaching with a null parent throws
    // NullPointerException.
    View root = inflater.inflate(R.layout.component_item_preview_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ComponentItemPreviewCardBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id, reported if that view is missing.
    int id;
    // The labeled block lets each failed lookup jump straight to the error path below, with id
    // still holding the view that was missing; reaching the return skips that path entirely.
    missingId: {
      id = R.id.item_image;
      // findViewById searches the root and all of its descendants, so the view may sit at any
      // depth in the layout.
      AsyncRoundedImageView itemImage = rootView.findViewById(id);
      if (itemImage == null) {
        break missingId;
      }

      id = R.id.item_subtitle;
      CustomTextView itemSubtitle = rootView.findViewById(id);
      if (itemSubtitle == null) {
        break missingId;
      }

      id = R.id.item_title;
      CustomTextView itemTitle = rootView.findViewById(id);
      if (itemTitle == null) {
        break missingId;
      }

      // This throws ClassCastException if the layout's root is not a LinearLayout.
      return new ComponentItemPreviewCardBinding((LinearLayout) rootView, itemImage, itemSubtitle,
          itemTitle);
    }
    // getResourceName turns the numeric id into its full resource name in package:type/entry form,
    // so the message says which view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
