/*
 * Binding for the add_mini_bio_fragment layout: a RelativeLayout root holding a tagline edit text
 * and an included title bar. bind finds both by id and hands the title bar to
 * ComponentTitleBinding.bind for its own nested binding. If either view is absent, it throws a
 * NullPointerException with the missing view's resource name.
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
import com.syrino.android.views.ui.CustomEditText;

/**
 * A view binding for the {@code add_mini_bio_fragment} layout.
 *
 * <p>For each view in the layout which has an ID, this class provides a public {@code final} field
 * referencing that view.
 */
public final class AddMiniBioFragmentBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final CustomEditText taglineEdittext;

  /**
   * A nested binding rather than a View, so callers reach the title bar's children through it.
   */
  @NonNull
  public final ComponentTitleBinding topBarLayout;

  private AddMiniBioFragmentBinding(@NonNull RelativeLayout rootView,
      @NonNull CustomEditText taglineEdittext, @NonNull ComponentTitleBinding topBarLayout) {
    this.rootView = rootView;
    this.taglineEdittext = taglineEdittext;
    this.topBarLayout = topBarLayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AddMiniBioFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AddMiniBioFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // inflate with false so layout parameters come from the parent without attaching; the explicit
    // addView below handles attaching.
    View root = inflater.inflate(R.layout.add_mini_bio_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AddMiniBioFragmentBinding bind(@NonNull View rootView) {
    int id;
    // A labelled block: each break jumps past the return to the exception, with id naming the view
    // that failed.
    missingId: {
      id = R.id.tagline_edittext;
      CustomEditText taglineEdittext = rootView.findViewById(id);
      if (taglineEdittext == null) {
        break missingId;
      }

      id = R.id.top_bar_layout;
      View topBarLayout = rootView.findViewById(id);
      if (topBarLayout == null) {
        break missingId;
      }
      // Built only after the title bar view was found, so the nested bind gets a non-null view.
      ComponentTitleBinding binding_topBarLayout = ComponentTitleBinding.bind(topBarLayout);

      // The root must be a RelativeLayout, or this cast throws ClassCastException.
      return new AddMiniBioFragmentBinding((RelativeLayout) rootView, taglineEdittext,
          binding_topBarLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // getResourceName turns the numeric id into its readable resource name for the message.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
