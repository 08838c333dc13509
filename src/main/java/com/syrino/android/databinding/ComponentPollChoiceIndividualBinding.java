/*
 * Binds one poll choice row, which has a FrameLayout root, to its title, image, vote count and
 * percent count. It also binds a separator and a plain View for vote progress. inflate creates the
 * tree and calls bind, which checks the seven ids in turn and passes them to the private
 * constructor. The binding only stores these references, and any missing id makes bind throw with
 * that id's resource name.
 */
package com.syrino.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.syrino.android.R;
import com.syrino.android.views.ui.AsyncCircularImageView;
import com.syrino.android.views.ui.CustomTextView;

public final class ComponentPollChoiceIndividualBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout pollDetailLayout;

  @NonNull
  public final View pollDetailSeparator;

  @NonNull
  public final AsyncCircularImageView pollImageView;

  @NonNull
  public final CustomTextView pollPercentCount;

  @NonNull
  public final CustomTextView pollTitle;

  @NonNull
  public final CustomTextView pollVoteCount;

  @NonNull
  public final View pollVoteProgressBar;

  /**
   * Private; bind is the only caller, after confirming every view exists.
   */
  private ComponentPollChoiceIndividualBinding(@NonNull FrameLayout rootView,
      @NonNull LinearLayout pollDetailLayout, @NonNull View pollDetailSeparator,
      @NonNull AsyncCircularImageView pollImageView, @NonNull CustomTextView pollPercentCount,
      @NonNull CustomTextView pollTitle, @NonNull CustomTextView pollVoteCount,
      @NonNull View pollVoteProgressBar) {
    this.rootView = rootView;
    this.pollDetailLayout = pollDetailLayout;
    this.pollDetailSeparator = pollDetailSeparator;
    this.pollImageView = pollImageView;
    this.pollPercentCount = pollPercentCount;
    this.pollTitle = pollTitle;
    this.pollVoteCount = pollVoteCount;
    this.pollVoteProgressBar = pollVoteProgressBar;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ComponentPollChoiceIndividualBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ComponentPollChoiceIndividualBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false so that the inflated root, not the parent, comes back for bind.
    View root = inflater.inflate(R.layout.component_poll_choice_individual, parent, false);
    // parent must be non-null when attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ComponentPollChoiceIndividualBinding bind(@NonNull View rootView) {
    // On the first missing view, breaks out with its id left in 'id'.
    int id;
    missingId: {
      id = R.id.poll_detail_layout;
      LinearLayout pollDetailLayout = rootView.findViewById(id);
      if (pollDetailLayout == null) {
        break missingId;
      }

      id = R.id.poll_detail_separator;
      View pollDetailSeparator = rootView.findViewById(id);
      if (pollDetailSeparator == null) {
        break missingId;
      }

      id = R.id.poll_image_view;
      // Throws ClassCastException if the view with this id is not an AsyncCircularImageView.
      AsyncCircularImageView pollImageView = rootView.findViewById(id);
      if (pollImageView == null) {
        break missingId;
      }

      id = R.id.poll_percent_count;
      CustomTextView pollPercentCount = rootView.findViewById(id);
      if (pollPercentCount == null) {
        break missingId;
      }

      id = R.id.poll_title;
      CustomTextView pollTitle = rootView.findViewById(id);
      if (pollTitle == null) {
        break missingId;
      }

      id = R.id.poll_vote_count;
      CustomTextView pollVoteCount = rootView.findViewById(id);
      if (pollVoteCount == null) {
        break missingId;
      }

      id = R.id.poll_vote_progress_bar;
      // The target type is View, so no cast can fail here; only a missing view fails the check.
      View pollVoteProgressBar = rootView.findViewById(id);
      if (pollVoteProgressBar == null) {
        break missingId;
      }

      // The root cast to FrameLayout happens last, after all seven ids are confirmed.
      return new ComponentPollChoiceIndividualBinding((FrameLayout) rootView, pollDetailLayout,
          pollDetailSeparator, pollImageView, pollPercentCount, pollTitle, pollVoteCount,
          pollVoteProgressBar);
    }
    // id holds the first missing id in check order; for example, if both are absent it names
    // poll_image_view rather than poll_title.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
