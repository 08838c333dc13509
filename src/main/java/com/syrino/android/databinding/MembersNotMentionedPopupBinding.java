/*
 * Holds typed references to the views of the members_not_mentioned_popup layout, with a
 * RelativeLayout root. Both inflate overloads end in bind, which finds each required view by ID in
 * a fixed order and throws a NullPointerException naming the first one it cannot find. The
 * included top bar is wrapped in its own ComponentTitleBinding. roundedPopup is the root object
 * itself, not a child view.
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
import com.syrino.android.views.ui.MNRecyclerView;

public final class MembersNotMentionedPopupBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final View bottomDivider;

  @NonNull
  public final CustomTextView leftActionButton;

  @NonNull
  public final MNRecyclerView recyclerview;

  @NonNull
  public final CustomTextView rightActionButton;

  /**
   * Same object as rootView: bind sets it from the cast root rather than from an ID lookup.
   */
  @NonNull
  public final RelativeLayout roundedPopup;

  @NonNull
  public final CustomTextView titleTextview;

  @NonNull
  public final ComponentTitleBinding topBarLayout;

  private MembersNotMentionedPopupBinding(@NonNull RelativeLayout rootView,
      @NonNull View bottomDivider, @NonNull CustomTextView leftActionButton,
      @NonNull MNRecyclerView recyclerview, @NonNull CustomTextView rightActionButton,
      @NonNull RelativeLayout roundedPopup, @NonNull CustomTextView titleTextview,
      @NonNull ComponentTitleBinding topBarLayout) {
    this.rootView = rootView;
    this.bottomDivider = bottomDivider;
    this.leftActionButton = leftActionButton;
    this.recyclerview = recyclerview;
    this.rightActionButton = rightActionButton;
    this.roundedPopup = roundedPopup;
    this.titleTextview = titleTextview;
    this.topBarLayout = topBarLayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MembersNotMentionedPopupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MembersNotMentionedPopupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false, because true would make LayoutInflater return the parent
    // instead of the new root, and bind would then search the wrong view. Passing parent still
    // lets the root's layout params be built for it.
    View root = inflater.inflate(R.layout.members_not_mentioned_popup, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MembersNotMentionedPopupBinding bind(@NonNull View rootView) {
    // Set before each lookup so that, after a break, the error names exactly the view that failed.
    // For example, if bottom_divider exists but left_action_button does not, id is left at
    // left_action_button.
    int id;
    missingId: {
      id = R.id.bottom_divider;
      View bottomDivider = rootView.findViewById(id);
      if (bottomDivider == null) {
        break missingId;
      }

      id = R.id.left_action_button;
      CustomTextView leftActionButton = rootView.findViewById(id);
      if (leftActionButton == null) {
        break missingId;
      }

      id = R.id.recyclerview;
      MNRecyclerView recyclerview = rootView.findViewById(id);
      if (recyclerview == null) {
        break missingId;
      }

      id = R.id.right_action_button;
      CustomTextView rightActionButton = rootView.findViewById(id);
      if (rightActionButton == null) {
        break missingId;
      }

      // No lookup happens here, because the root itself is the rounded popup. This cast throws
      // ClassCastException if the layout's root is not a RelativeLayout.
      RelativeLayout roundedPopup = (RelativeLayout) rootView;

      id = R.id.title_textview;
      CustomTextView titleTextview = rootView.findViewById(id);
      if (titleTextview == null) {
        break missingId;
      }

      id = R.id.top_bar_layout;
      View topBarLayout = rootView.findViewById(id);
      if (topBarLayout == null) {
        break missingId;
      }
      // The included top bar is first checked as a plain View and then bound in turn, so its
      // children are reached through that binding object.
      ComponentTitleBinding binding_topBarLayout = ComponentTitleBinding.bind(topBarLayout);

      return new MembersNotMentionedPopupBinding((RelativeLayout) rootView, bottomDivider,
          leftActionButton, recyclerview, rightActionButton, roundedPopup, titleTextview,
          binding_topBarLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
