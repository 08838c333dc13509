/*
 * Binds a follow layout whose root is itself the follow container, plus one text view inside it.
 * inflate inflates the layout and calls bind. bind checks only for the text view and throws a
 * NullPointerException naming its id if the text view is absent.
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

public final class MemberFollowLayoutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Refers to the same object as rootView, since bind assigns the cast root to both.
   */
  @NonNull
  public final RelativeLayout followLayout;

  @NonNull
  public final CustomTextView followTextview;

  private MemberFollowLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout followLayout, @NonNull CustomTextView followTextview) {
    this.rootView = rootView;
    this.followLayout = followLayout;
    this.followTextview = followTextview;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MemberFollowLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MemberFollowLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.member_follow_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MemberFollowLayoutBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id, reported if that view is missing.
    int id;
    missingId: {
      // No lookup is needed, because the root itself is the follow layout, so this step can never
      // take the missing-id path, though a root that is not a RelativeLayout throws
      // ClassCastException here.
      RelativeLayout followLayout = (RelativeLayout) rootView;

      id = R.id.follow_textview;
      // follow_textview is the only id checked, so it is the only name the error path can report.
      CustomTextView followTextview = rootView.findViewById(id);
      if (followTextview == null) {
        break missingId;
      }

      return new MemberFollowLayoutBinding((RelativeLayout) rootView, followLayout, followTextview);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
