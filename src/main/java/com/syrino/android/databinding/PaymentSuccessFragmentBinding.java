/*
 * Binds payment_success_fragment, whose RelativeLayout root holds one included sub-layout. That
 * sub-layout is exposed as a LoadingButtonLayoutBinding rather than as a raw view. Both inflate
 * overloads end in bind, which finds the sub-layout's root by id and binds it through
 * LoadingButtonLayoutBinding.bind.
 */
package com.syrino.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.syrino.android.R;

public final class PaymentSuccessFragmentBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LoadingButtonLayoutBinding loadingButtonLayout;

  private PaymentSuccessFragmentBinding(@NonNull RelativeLayout rootView,
      @NonNull LoadingButtonLayoutBinding loadingButtonLayout) {
    this.rootView = rootView;
    this.loadingButtonLayout = loadingButtonLayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PaymentSuccessFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PaymentSuccessFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated with parent only for layout params. It is attached afterwards, so a
    // null parent with attachToParent true fails at addView.
    View root = inflater.inflate(R.layout.payment_success_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PaymentSuccessFragmentBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view so a missing one can be named in the exception.
    int id;
    missingId: {
      id = R.id.loading_button_layout;
      View loadingButtonLayout = rootView.findViewById(id);
      if (loadingButtonLayout == null) {
        break missingId;
      }
      // The found view is the root of the included layout. Storing the nested binding rather than
      // the view lets callers reach that layout's children through its fields.
      LoadingButtonLayoutBinding binding_loadingButtonLayout = LoadingButtonLayoutBinding.bind(loadingButtonLayout);

      return new PaymentSuccessFragmentBinding((RelativeLayout) rootView, binding_loadingButtonLayout
          );
    }
    // Reached only when the loading_button_layout lookup returns null. The exception then carries
    // that id's full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
