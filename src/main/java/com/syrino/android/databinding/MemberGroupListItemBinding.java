/*
 * Binds a list item whose LinearLayout root pairs an included preview card with a SpinnerView.
 * inflate inflates the layout and calls bind, which finds the card container and wraps it through
 * ComponentItemPreviewCardBinding.bind before it looks for the spinner. A missing view throws a
 * NullPointerException naming its id.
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
import com.syrino.android.views.ui.SpinnerView;

public final class MemberGroupListItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Holds a nested binding built from the view with id content_layout, not the View itself.
   */
  @NonNull
  public final ComponentItemPreviewCardBinding contentLayout;

  @NonNull
  public final SpinnerView progressBar;

  private MemberGroupListItemBinding(@NonNull LinearLayout rootView,
      @NonNull ComponentItemPreviewCardBinding contentLayout, @NonNull SpinnerView progressBar) {
    this.rootView = rootView;
    this.contentLayout = contentLayout;
    this.progressBar = progressBar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MemberGroupListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MemberGroupListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.member_group_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MemberGroupListItemBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id, reported if that view is missing.
    int id;
    missingId: {
      id = R.id.content_layout;
      View contentLayout = rootView.findViewById(id);
      if (contentLayout == null) {
        break missingId;
      }
      // The nested bind runs before the spinner lookup, so the card is bound even when the spinner
      // check then fails.
      ComponentItemPreviewCardBinding binding_contentLayout = ComponentItemPreviewCardBinding.bind(contentLayout);

      // The id comes from com.facebook.R, yet the view found under it is typed as a SpinnerView.
      id = com.facebook.R.id.progress_bar;
      SpinnerView progressBar = rootView.findViewById(id);
      if (progressBar == null) {
        break missingId;
      }

      // The root must be a LinearLayout for this cast.
      return new MemberGroupListItemBinding((LinearLayout) rootView, binding_contentLayout,
          progressBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
