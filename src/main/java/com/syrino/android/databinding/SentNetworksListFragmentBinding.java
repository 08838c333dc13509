/*
 * Binds the sent_networks_list_fragment layout. Its RelativeLayout root holds a checkmark image, a
 * loading frame, a progress bar and two text views. inflate creates the tree and delegates to
 * bind, which finds the five children by ID. bind stops at the first missing child and throws a
 * NullPointerException with that child's resource name, so the object it builds holds only
 * non-null references.
 */
package com.syrino.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.syrino.android.R;
import com.syrino.android.views.ui.CustomTextView;

public final class SentNetworksListFragmentBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView checkmarkImageview;

  @NonNull
  public final FrameLayout loadingLayout;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final CustomTextView sendingEmailTextview;

  @NonNull
  public final CustomTextView sentTextview;

  private SentNetworksListFragmentBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView checkmarkImageview, @NonNull FrameLayout loadingLayout,
      @NonNull ProgressBar progressBar, @NonNull CustomTextView sendingEmailTextview,
      @NonNull CustomTextView sentTextview) {
    this.rootView = rootView;
    this.checkmarkImageview = checkmarkImageview;
    this.loadingLayout = loadingLayout;
    this.progressBar = progressBar;
    this.sendingEmailTextview = sendingEmailTextview;
    this.sentTextview = sentTextview;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SentNetworksListFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SentNetworksListFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent lends layout params only; attaching happens in the next step, which needs a
    // non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.sent_networks_list_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SentNetworksListFragmentBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; a missing one breaks out to the exception below.
    int id;
    missingId: {
      id = R.id.checkmark_imageview;
      ImageView checkmarkImageview = rootView.findViewById(id);
      if (checkmarkImageview == null) {
        break missingId;
      }

      id = R.id.loading_layout;
      FrameLayout loadingLayout = rootView.findViewById(id);
      if (loadingLayout == null) {
        break missingId;
      }

      // The progress bar's ID comes from a library R class rather than the app's own, so this
      // lookup succeeds only if the layout uses that same ID value.
      id = com.facebook.R.id.progress_bar;
      ProgressBar progressBar = rootView.findViewById(id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.sending_email_textview;
      CustomTextView sendingEmailTextview = rootView.findViewById(id);
      if (sendingEmailTextview == null) {
        break missingId;
      }

      id = R.id.sent_textview;
      CustomTextView sentTextview = rootView.findViewById(id);
      if (sentTextview == null) {
        break missingId;
      }

      // The root is cast to RelativeLayout only here, after every child has been found.
      return new SentNetworksListFragmentBinding((RelativeLayout) rootView, checkmarkImageview,
          loadingLayout, progressBar, sendingEmailTextview, sentTextview);
    }
    // For example, with the checkmark and loading frame present but no progress bar, id is still
    // the progress bar ID, and its resource name goes into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
