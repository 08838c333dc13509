/*
 * Binds the indicator_view layout, whose FrameLayout root holds an icon, a symbol image and a text
 * view. bind checks the three child IDs in turn and either returns the binding or throws naming
 * the first missing one. inflate creates the layout and delegates to bind.
 */
package com.syrino.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.syrino.android.R;
import com.syrino.android.views.ui.CustomTextView;

public final class IndicatorViewBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView indicatorIcon;

  @NonNull
  public final FrameLayout indicatorLayout;

  @NonNull
  public final ImageView indicatorSymbol;

  @NonNull
  public final CustomTextView indicatorText;

  private IndicatorViewBinding(@NonNull FrameLayout rootView, @NonNull ImageView indicatorIcon,
      @NonNull FrameLayout indicatorLayout, @NonNull ImageView indicatorSymbol,
      @NonNull CustomTextView indicatorText) {
    this.rootView = rootView;
    this.indicatorIcon = indicatorIcon;
    this.indicatorLayout = indicatorLayout;
    this.indicatorSymbol = indicatorSymbol;
    this.indicatorText = indicatorText;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IndicatorViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IndicatorViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is done by hand afterwards; passing attachToParent true with a null parent throws
    // at addView.
    View root = inflater.inflate(R.layout.indicator_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IndicatorViewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.indicator_icon;
      ImageView indicatorIcon = rootView.findViewById(id);
      if (indicatorIcon == null) {
        break missingId;
      }

      // indicatorLayout is the root itself, not a child. No lookup or null check is needed, and
      // the field and getRoot return the same view.
      FrameLayout indicatorLayout = (FrameLayout) rootView;

      id = R.id.indicator_symbol;
      ImageView indicatorSymbol = rootView.findViewById(id);
      if (indicatorSymbol == null) {
        break missingId;
      }

      id = R.id.indicator_text;
      CustomTextView indicatorText = rootView.findViewById(id);
      if (indicatorText == null) {
        break missingId;
      }

      return new IndicatorViewBinding((FrameLayout) rootView, indicatorIcon, indicatorLayout,
          indicatorSymbol, indicatorText);
    }
    // Only the three looked-up IDs can end up here, since indicatorLayout never breaks out.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
