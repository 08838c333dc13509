/*
 * Binds a layout whose root is itself the see-more CustomTextView, so bind needs no child lookup
 * and only checks for null before casting. The binding's seeMore field and getRoot return the same
 * view object.
 */
package com.syrino.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.syrino.android.R;
import com.syrino.android.views.ui.CustomTextView;

public final class ComponentProductListItemSeeMoreBinding implements ViewBinding {
  @NonNull
  private final CustomTextView rootView;

  @NonNull
  public final CustomTextView seeMore;

  private ComponentProductListItemSeeMoreBinding(@NonNull CustomTextView rootView,
      @NonNull CustomTextView seeMore) {
    this.rootView = rootView;
    this.seeMore = seeMore;
  }

  @Override
  @NonNull
  public CustomTextView getRoot() {
    return rootView;
  }

  @NonNull
  public static ComponentProductListItemSeeMoreBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ComponentProductListItemSeeMoreBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached, so the returned view is the text view itself, which bind then casts.
    View root = inflater.inflate(R.layout.component_product_list_item_see_more, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ComponentProductListItemSeeMoreBinding bind(@NonNull View rootView) {
    // Unlike the other binds, a null root fails here with the message "rootView" rather than
    // through a failed id lookup.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The root is the see-more view, so it is cast rather than searched; a root of another type
    // throws ClassCastException.
    CustomTextView seeMore = (CustomTextView) rootView;

    return new ComponentProductListItemSeeMoreBinding((CustomTextView) rootView, seeMore);
  }
}
