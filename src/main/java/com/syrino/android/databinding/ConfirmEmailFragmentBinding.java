/*
 * Gives the email confirmation screen typed access to two text views and a loading button, which
 * arrives as a nested LoadingButtonLayoutBinding over an included layout. inflate builds the
 * RelativeLayout tree, and bind resolves the children in order, creating the nested binding as
 * soon as its root is found. bind throws a NullPointerException naming the first missing id. The
 * resulting binding holds every reference for the life of that view tree.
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
import com.syrino.android.views.ui.CustomTextView;

public final class ConfirmEmailFragmentBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final CustomTextView confirmEmailTextview;

  /**
   * A child binding, not a view; its own fields reach the button's inner views.
   */
  @NonNull
  public final LoadingButtonLayoutBinding confirmedButtonLayout;

  @NonNull
  public final CustomTextView requestSentTextview;

  private ConfirmEmailFragmentBinding(@NonNull RelativeLayout rootView,
      @NonNull CustomTextView confirmEmailTextview,
      @NonNull LoadingButtonLayoutBinding confirmedButtonLayout,
      @NonNull CustomTextView requestSentTextview) {
    this.rootView = rootView;
    this.confirmEmailTextview = confirmEmailTextview;
    this.confirmedButtonLayout = confirmedButtonLayout;
    this.requestSentTextview = requestSentTextview;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ConfirmEmailFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ConfirmEmailFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // At this step the parent only supplies layout params; addView below attaches when asked,
    // which needs a non-null parent.
    View root = inflater.inflate(R.layout.confirm_email_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ConfirmEmailFragmentBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      CustomTextView confirmEmailTextview = rootView.findViewById(R.id.confirm_email_textview);
      if (confirmEmailTextview == null) {
        id = R.id.confirm_email_textview;
        break missingId;
      }
      // The include root is fetched as a plain View because only LoadingButtonLayoutBinding.bind
      // uses it.
      View confirmedButtonLayout = rootView.findViewById(R.id.confirmed_button_layout);
      if (confirmedButtonLayout == null) {
        id = R.id.confirmed_button_layout;
        break missingId;
      }
      // This runs before request_sent_textview is checked, so the nested binding is created even
      // if that later lookup fails and the whole bind throws.
      LoadingButtonLayoutBinding binding_confirmedButtonLayout = LoadingButtonLayoutBinding.bind(confirmedButtonLayout);
      CustomTextView requestSentTextview = rootView.findViewById(R.id.request_sent_textview);
      if (requestSentTextview == null) {
        id = R.id.request_sent_textview;
        break missingId;
      }
      // Casting the root throws ClassCastException if the layout's top element is not a
      // RelativeLayout.
      return new ConfirmEmailFragmentBinding((RelativeLayout) rootView, confirmEmailTextview,
          binding_confirmedButtonLayout, requestSentTextview);
    }
    // For example, with confirm_email_textview missing, nothing else is looked up and the message
    // ends in id/confirm_email_textview.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
