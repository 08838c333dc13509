/*
 * Binds the location-prompt screen to its bottom bar, button row, prompt text and two
 * CustomTextView buttons. inflate inflates the layout and calls bind. bind looks up the five
 * children by id in declaration order and stops at the first one missing, throwing a
 * NullPointerException that names it. Only a root that holds all five yields an instance, and its
 * references stay fixed.
 */
package com.syrino.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.syrino.android.R;
import com.syrino.android.views.ui.BottomBarView;
import com.syrino.android.views.ui.CustomTextView;

public final class LocationFragmentBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final BottomBarView bottomBar;

  @NonNull
  public final LinearLayout buttonsLayout;

  @NonNull
  public final CustomTextView locationPromptTextview;

  /**
   * Both button fields are typed as CustomTextView, so they expose that class's API rather than
   * Button's.
   */
  @NonNull
  public final CustomTextView maybeLaterButton;

  @NonNull
  public final CustomTextView okayButton;

  private LocationFragmentBinding(@NonNull RelativeLayout rootView,
      @NonNull BottomBarView bottomBar, @NonNull LinearLayout buttonsLayout,
      @NonNull CustomTextView locationPromptTextview, @NonNull CustomTextView maybeLaterButton,
      @NonNull CustomTextView okayButton) {
    this.rootView = rootView;
    this.bottomBar = bottomBar;
    this.buttonsLayout = buttonsLayout;
    this.locationPromptTextview = locationPromptTextview;
    this.maybeLaterButton = maybeLaterButton;
    this.okayButton = okayButton;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LocationFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LocationFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent supplies layout params even when attachToParent is false, and the addView below is
    // the only place the root gets attached, so it is never attached twice.
    View root = inflater.inflate(R.layout.location_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LocationFragmentBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id, reported if that view is missing.
    int id;
    // The labeled block lets any failed lookup jump straight to the error path with id still set;
    // e.g. with bottom_bar and buttons_layout found but location_prompt_textview missing, the
    // message names location_prompt_textview.
    missingId: {
      id = R.id.bottom_bar;
      BottomBarView bottomBar = rootView.findViewById(id);
      if (bottomBar == null) {
        break missingId;
      }

      id = R.id.buttons_layout;
      LinearLayout buttonsLayout = rootView.findViewById(id);
      if (buttonsLayout == null) {
        break missingId;
      }

      id = R.id.location_prompt_textview;
      CustomTextView locationPromptTextview = rootView.findViewById(id);
      if (locationPromptTextview == null) {
        break missingId;
      }

      id = R.id.maybe_later_button;
      CustomTextView maybeLaterButton = rootView.findViewById(id);
      if (maybeLaterButton == null) {
        break missingId;
      }

      id = R.id.okay_button;
      CustomTextView okayButton = rootView.findViewById(id);
      if (okayButton == null) {
        break missingId;
      }

      // The root is cast to RelativeLayout, so a layout with a different root type fails here with
      // ClassCastException.
      return new LocationFragmentBinding((RelativeLayout) rootView, bottomBar, buttonsLayout,
          locationPromptTextview, maybeLaterButton, okayButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
