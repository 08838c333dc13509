/*
 * Binds the sent_request_access_fragment layout. Its RelativeLayout root holds a checkmark image,
 * a loading frame, a progress bar and one text view. inflate builds the tree and calls bind, which
 * resolves the four children in order and throws a NullPointerException naming the first ID it
 * cannot find.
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

public final class SentRequestAccessFragmentBinding implements ViewBinding {
  /**
   * Kept private and returned by getRoot; it is the view passed to bind, cast to RelativeLayout.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView checkmarkImageview;

  @NonNull
  public final FrameLayout loadingLayout;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final CustomTextView sentTextview;

  private SentRequestAccessFragmentBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView checkmarkImageview, @NonNull FrameLayout loadingLayout,
      @NonNull ProgressBar progressBar, @NonNull CustomTextView sentTextview) {
    this.rootView = rootView;
    this.checkmarkImageview = checkmarkImageview;
    this.loadingLayout = loadingLayout;
    this.progressBar = progressBar;
    this.sentTextview = sentTextview;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SentRequestAccessFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SentRequestAccessFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against the parent without attaching gives the root the parent's layout params.
    // The manual addView that follows requires a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.sent_request_access_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SentRequestAccessFragmentBinding bind(@NonNull View rootView) {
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

      // This ID is read from a library R class, so the lookup depends on that value matching the
      // one the layout assigns.
      id = com.facebook.R.id.progress_bar;
      ProgressBar progressBar = rootView.findViewById(id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.sent_textview;
      CustomTextView sentTextview = rootView.findViewById(id);
      if (sentTextview == null) {
        break missingId;
      }

      return new SentRequestAccessFragmentBinding((RelativeLayout) rootView, checkmarkImageview,
          loadingLayout, progressBar, sentTextview);
    }
    // Reached only via a break, so id is always one of the four IDs just tried.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
