/*
 * Gives the bug report screen's views typed public fields, so callers can reach them without their
 * own id lookups. Either inflate overload builds the tree from bug_report_fragment and passes its
 * root to bind. bind can also be called directly on a tree that already exists. It resolves each
 * required id under that root and wraps the top bar in its own binding object. It throws at the
 * first id that is absent, so a returned instance never holds a null reference.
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
import com.syrino.android.views.ui.CustomButton;
import com.syrino.android.views.ui.CustomEditText;
import com.syrino.android.views.ui.CustomTextView;

/**
 * The root stays private and is reached through getRoot. Its type is FrameLayout because bind
 * casts the root to that class.
 */
public final class BugReportFragmentBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final View bugDivider;

  @NonNull
  public final CustomEditText descriptionEditText;

  @NonNull
  public final CustomTextView descriptionTextView;

  @NonNull
  public final ImageView screenshotImageView;

  @NonNull
  public final CustomTextView screenshotTitleText;

  @NonNull
  public final CustomEditText titleEditText;

  @NonNull
  public final CustomTextView titleTextView;

  /**
   * Holds a binding object, not a view, so the top bar's views are reached through that object's
   * own fields.
   */
  @NonNull
  public final ComponentTitleBinding topBarLayout;

  @NonNull
  public final CustomButton userButton;

  @NonNull
  public final View userDivider;

  @NonNull
  public final CustomTextView userTextView;

  /**
   * Private, so instances come only from bind, after every lookup has returned non-null.
   */
  private BugReportFragmentBinding(@NonNull FrameLayout rootView, @NonNull View bugDivider,
      @NonNull CustomEditText descriptionEditText, @NonNull CustomTextView descriptionTextView,
      @NonNull ImageView screenshotImageView, @NonNull CustomTextView screenshotTitleText,
      @NonNull CustomEditText titleEditText, @NonNull CustomTextView titleTextView,
      @NonNull ComponentTitleBinding topBarLayout, @NonNull CustomButton userButton,
      @NonNull View userDivider, @NonNull CustomTextView userTextView) {
    this.rootView = rootView;
    this.bugDivider = bugDivider;
    this.descriptionEditText = descriptionEditText;
    this.descriptionTextView = descriptionTextView;
    this.screenshotImageView = screenshotImageView;
    this.screenshotTitleText = screenshotTitleText;
    this.titleEditText = titleEditText;
    this.titleTextView = titleTextView;
    this.topBarLayout = topBarLayout;
    this.userButton = userButton;
    this.userDivider = userDivider;
    this.userTextView = userTextView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BugReportFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // Builds a detached tree; it is the three-argument form with a null parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BugReportFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout params that suit its class.
    // Attaching happens in the next step. With attachToParent true, a null parent fails at addView
    // with a NullPointerException.
    View root = inflater.inflate(R.layout.bug_report_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BugReportFragmentBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be named in the exception.
    int id;
    missingId: {
      id = R.id.bug_divider;
      View bugDivider = rootView.findViewById(id);
      if (bugDivider == null) {
        break missingId;
      }

      id = R.id.description_edit_text;
      CustomEditText descriptionEditText = rootView.findViewById(id);
      if (descriptionEditText == null) {
        break missingId;
      }

      id = R.id.description_text_view;
      CustomTextView descriptionTextView = rootView.findViewById(id);
      if (descriptionTextView == null) {
        break missingId;
      }

      id = R.id.screenshot_image_view;
      ImageView screenshotImageView = rootView.findViewById(id);
      if (screenshotImageView == null) {
        break missingId;
      }

      id = R.id.screenshot_title_text;
      CustomTextView screenshotTitleText = rootView.findViewById(id);
      if (screenshotTitleText == null) {
        break missingId;
      }

      id = R.id.title_edit_text;
      CustomEditText titleEditText = rootView.findViewById(id);
      if (titleEditText == null) {
        break missingId;
      }

      id = R.id.title_text_view;
      CustomTextView titleTextView = rootView.findViewById(id);
      if (titleTextView == null) {
        break missingId;
      }

      id = R.id.top_bar_layout;
      View topBarLayout = rootView.findViewById(id);
      if (topBarLayout == null) {
        break missingId;
      }
      // The top bar's root goes to that class's own bind before user_button is looked up, so the
      // checks run in the order written here.
      ComponentTitleBinding binding_topBarLayout = ComponentTitleBinding.bind(topBarLayout);

      id = R.id.user_button;
      CustomButton userButton = rootView.findViewById(id);
      if (userButton == null) {
        break missingId;
      }

      id = R.id.user_divider;
      View userDivider = rootView.findViewById(id);
      if (userDivider == null) {
        break missingId;
      }

      id = R.id.user_text_view;
      CustomTextView userTextView = rootView.findViewById(id);
      if (userTextView == null) {
        break missingId;
      }

      // Throws ClassCastException if the root passed in is not a FrameLayout, since no id check
      // covers the root itself.
      return new BugReportFragmentBinding((FrameLayout) rootView, bugDivider, descriptionEditText,
          descriptionTextView, screenshotImageView, screenshotTitleText, titleEditText,
          titleTextView, binding_topBarLayout, userButton, userDivider, userTextView);
    }
    // Reached only through a break, so id still holds the lookup that returned null. For example,
    // if description_edit_text is absent, id is R.id.description_edit_text, and getResourceName
    // turns it into the full resource name shown in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
