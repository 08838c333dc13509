/*
 * Binds the product list item price layout: a LinearLayout root holding two price text views, a
 * separator line and an "or" text view. Both inflate overloads inflate the resource and route the
 * view to bind. bind checks each of the four children in turn and throws a NullPointerException
 * naming the first one not found.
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
import com.syrino.android.views.ui.CustomTextView;

public final class ComponentProductListItemPriceBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CustomTextView leftPrice;

  /**
   * Typed only as View, so callers see base View methods unless they cast.
   */
  @NonNull
  public final View line;

  @NonNull
  public final CustomTextView orTextview;

  @NonNull
  public final CustomTextView rightPrice;

  private ComponentProductListItemPriceBinding(@NonNull LinearLayout rootView,
      @NonNull CustomTextView leftPrice, @NonNull View line, @NonNull CustomTextView orTextview,
      @NonNull CustomTextView rightPrice) {
    this.rootView = rootView;
    this.leftPrice = leftPrice;
    this.line = line;
    this.orTextview = orTextview;
    this.rightPrice = rightPrice;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ComponentProductListItemPriceBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attaching; the caller must add the returned root to a
    // container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ComponentProductListItemPriceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, only supplies layout params here. Attaching is left to the check
    // below, so the inflated root is what bind receives.
    View root = inflater.inflate(R.layout.component_product_list_item_price, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ComponentProductListItemPriceBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its resource name.
    int id;
    missingId: {
      // Lookups run in the order left_price, line, or_textview, right_price. If line is the only
      // one missing, id holds R.id.line when the block breaks.
      id = R.id.left_price;
      CustomTextView leftPrice = rootView.findViewById(id);
      if (leftPrice == null) {
        break missingId;
      }

      id = R.id.line;
      View line = rootView.findViewById(id);
      if (line == null) {
        break missingId;
      }

      id = R.id.or_textview;
      CustomTextView orTextview = rootView.findViewById(id);
      if (orTextview == null) {
        break missingId;
      }

      id = R.id.right_price;
      CustomTextView rightPrice = rootView.findViewById(id);
      if (rightPrice == null) {
        break missingId;
      }

      // The cast throws ClassCastException when the root is not a LinearLayout.
      return new ComponentProductListItemPriceBinding((LinearLayout) rootView, leftPrice, line,
          orTextview, rightPrice);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
