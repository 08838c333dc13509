/*
 * Wraps the component_comment_pager layout, a RelativeLayout root holding a badge, a spinner and a
 * text view inside an inner layout, and exposes each one as a final field. inflate builds the tree
 * from the layout and calls bind. bind resolves the four ids in order and throws if any one is
 * absent, so a returned instance always has every view.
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
import com.syrino.android.views.ui.SpinnerView;

public final class ComponentCommentPagerBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final CustomTextView pagerBadge;

  @NonNull
  public final RelativeLayout pagerLayout;

  @NonNull
  public final SpinnerView pagerSpinner;

  @NonNull
  public final CustomTextView pagerText;

  private ComponentCommentPagerBinding(@NonNull RelativeLayout rootView,
      @NonNull CustomTextView pagerBadge, @NonNull RelativeLayout pagerLayout,
      @NonNull SpinnerView pagerSpinner, @NonNull CustomTextView pagerText) {
    this.rootView = rootView;
    this.pagerBadge = pagerBadge;
    this.pagerLayout = pagerLayout;
    this.pagerSpinner = pagerSpinner;
    this.pagerText = pagerText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ComponentCommentPagerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ComponentCommentPagerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so that parent only provides layout params; addView then attaches
    // when asked, which needs a non-null parent.
    View root = inflater.inflate(R.layout.component_comment_pager, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ComponentCommentPagerBinding bind(@NonNull View rootView) {
    int id;
    // A failed check jumps to the throw with id still naming that view. For example, a missing
    // pager_spinner stops the search there, so pager_text is never looked up.
    missingId: {
      id = R.id.pager_badge;
      CustomTextView pagerBadge = rootView.findViewById(id);
      if (pagerBadge == null) {
        break missingId;
      }

      id = R.id.pager_layout;
      RelativeLayout pagerLayout = rootView.findViewById(id);
      if (pagerLayout == null) {
        break missingId;
      }

      id = R.id.pager_spinner;
      SpinnerView pagerSpinner = rootView.findViewById(id);
      if (pagerSpinner == null) {
        break missingId;
      }

      id = R.id.pager_text;
      CustomTextView pagerText = rootView.findViewById(id);
      if (pagerText == null) {
        break missingId;
      }

      // The cast requires the layout root to be a RelativeLayout; otherwise ClassCastException is
      // raised after all lookups succeed.
      return new ComponentCommentPagerBinding((RelativeLayout) rootView, pagerBadge, pagerLayout,
          pagerSpinner, pagerText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
