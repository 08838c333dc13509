/*
 * Binds error_fragment, a RelativeLayout root holding two CustomTextViews, an ImageView and a
 * SpinnerView. bind looks up each child by ID in turn and throws a NullPointerException naming the
 * first absent ID; otherwise it returns an instance whose fields give direct access. Both inflate
 * overloads end in bind, so the same checks apply to freshly inflated trees and to trees bound
 * directly.
 */
package com.syrino.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.syrino.android.R;
import com.syrino.android.views.ui.CustomTextView;
import com.syrino.android.views.ui.SpinnerView;

public final class ErrorFragmentBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final CustomTextView actionButton;

  @NonNull
  public final ImageView attentionIcon;

  @NonNull
  public final CustomTextView contentTextview;

  @NonNull
  public final SpinnerView spinner;

  private ErrorFragmentBinding(@NonNull RelativeLayout rootView,
      @NonNull CustomTextView actionButton, @NonNull ImageView attentionIcon,
      @NonNull CustomTextView contentTextview, @NonNull SpinnerView spinner) {
    this.rootView = rootView;
    this.actionButton = actionButton;
    this.attentionIcon = attentionIcon;
    this.contentTextview = contentTextview;
    this.spinner = spinner;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ErrorFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ErrorFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached and attaches by hand; a null parent with attachToParent true fails at
    // addView.
    View root = inflater.inflate(R.layout.error_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ErrorFragmentBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block gives one shared exit for all four lookups: a break skips construction and
    // falls through to building the error message.
    missingId: {
      id = R.id.action_button;
      CustomTextView actionButton = (CustomTextView) rootView.findViewById(id);
      if (actionButton == null) {
        break missingId;
      }

      id = R.id.attention_icon;
      ImageView attentionIcon = (ImageView) rootView.findViewById(id);
      if (attentionIcon == null) {
        break missingId;
      }

      id = R.id.content_textview;
      CustomTextView contentTextview = (CustomTextView) rootView.findViewById(id);
      if (contentTextview == null) {
        break missingId;
      }

      // Unlike the other three, the spinner's ID comes from a separate R class, so it matches only
      // if the layout uses that same integer.
      id = com.syrino.melissaradke.R.id.spinner;
      SpinnerView spinner = (SpinnerView) rootView.findViewById(id);
      if (spinner == null) {
        break missingId;
      }

      // The root is cast to RelativeLayout, so a root of another type fails with
      // ClassCastException, not the missing-view error.
      return new ErrorFragmentBinding((RelativeLayout) rootView, actionButton, attentionIcon,
          contentTextview, spinner);
    }
    // Converts the failed int ID into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
