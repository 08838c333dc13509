/*
 * Binds price_view_layout, a LinearLayout root with three text views: a bottom label, the price
 * amount and a starting-at text. Both inflate overloads end in bind. bind looks up the three texts
 * by id and either returns the filled binding or throws with the first missing id.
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

public final class PriceViewLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CustomTextView bottomLabel;

  @NonNull
  public final CustomTextView priceAmount;

  @NonNull
  public final CustomTextView startingAtText;

  private PriceViewLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull CustomTextView bottomLabel, @NonNull CustomTextView priceAmount,
      @NonNull CustomTextView startingAtText) {
    this.rootView = rootView;
    this.bottomLabel = bottomLabel;
    this.priceAmount = priceAmount;
    this.startingAtText = startingAtText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PriceViewLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PriceViewLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with parent but without attaching supplies the parent's layout params and returns
    // the new root. attachToParent then adds it, so parent must be non-null in that case.
    View root = inflater.inflate(R.layout.price_view_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PriceViewLayoutBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view so a missing one can be named in the exception.
    int id;
    // The lookups run in the order bottom_label, price_amount, starting_at_text. A null at any
    // step skips the remaining ones, leaving id set to the view that failed.
    missingId: {
      id = R.id.bottom_label;
      CustomTextView bottomLabel = rootView.findViewById(id);
      if (bottomLabel == null) {
        break missingId;
      }

      id = R.id.price_amount;
      CustomTextView priceAmount = rootView.findViewById(id);
      if (priceAmount == null) {
        break missingId;
      }

      id = R.id.starting_at_text;
      CustomTextView startingAtText = rootView.findViewById(id);
      if (startingAtText == null) {
        break missingId;
      }

      return new PriceViewLayoutBinding((LinearLayout) rootView, bottomLabel, priceAmount,
          startingAtText);
    }
    // Reached only from a break above. The id becomes its full resource name in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
