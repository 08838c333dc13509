/*
 * Binds bottom_bar_layout, a LinearLayout root whose nine child views include action, back, next
 * and retry controls plus two progress bars. inflate builds the views and hands the root to bind,
 * which resolves each id in turn. bind either returns the filled binding or throws naming the
 * first missing id. Once an instance exists, every public field is non-null, so callers may use
 * the fields without checks.
 */
package com.syrino.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.syrino.android.R;
import com.syrino.android.views.ui.ButtonView;
import com.syrino.android.views.ui.CustomTextView;

public final class BottomBarLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CustomTextView actionButton;

  @NonNull
  public final LinearLayout actionButtonLayout;

  @NonNull
  public final ImageView backButton;

  /**
   * ButtonView is a project view class; only its reference is stored.
   */
  @NonNull
  public final ButtonView nextButton;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final FrameLayout progressBarContainer;

  /**
   * Typed as FrameLayout despite the name; the retry_button id must belong to a FrameLayout or
   * bind fails with ClassCastException.
   */
  @NonNull
  public final FrameLayout retryButton;

  @NonNull
  public final ImageView retryImage;

  @NonNull
  public final ProgressBar retryProgressBar;

  /**
   * Private constructor: only bind creates instances, and only after all nine lookups succeed.
   */
  private BottomBarLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull CustomTextView actionButton, @NonNull LinearLayout actionButtonLayout,
      @NonNull ImageView backButton, @NonNull ButtonView nextButton,
      @NonNull ProgressBar progressBar, @NonNull FrameLayout progressBarContainer,
      @NonNull FrameLayout retryButton, @NonNull ImageView retryImage,
      @NonNull ProgressBar retryProgressBar) {
    this.rootView = rootView;
    this.actionButton = actionButton;
    this.actionButtonLayout = actionButtonLayout;
    this.backButton = backButton;
    this.nextButton = nextButton;
    this.progressBar = progressBar;
    this.progressBarContainer = progressBarContainer;
    this.retryButton = retryButton;
    this.retryImage = retryImage;
    this.retryProgressBar = retryProgressBar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BottomBarLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent, so the inflated root gets no container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BottomBarLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent true needs a non-null parent; the false flag keeps LayoutInflater from
    // attaching, so addView below does it instead.
    View root = inflater.inflate(R.layout.bottom_bar_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BottomBarLayoutBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.action_button;
      CustomTextView actionButton = rootView.findViewById(id);
      if (actionButton == null) {
        break missingId;
      }

      id = R.id.action_button_layout;
      LinearLayout actionButtonLayout = rootView.findViewById(id);
      if (actionButtonLayout == null) {
        break missingId;
      }

      id = R.id.back_button;
      ImageView backButton = rootView.findViewById(id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.next_button;
      ButtonView nextButton = rootView.findViewById(id);
      if (nextButton == null) {
        break missingId;
      }

      // progress_bar and retry_progress_bar are separate ids; both must be present even though
      // they share the ProgressBar type.
      id = R.id.progress_bar;
      ProgressBar progressBar = rootView.findViewById(id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.progress_bar_container;
      FrameLayout progressBarContainer = rootView.findViewById(id);
      if (progressBarContainer == null) {
        break missingId;
      }

      id = R.id.retry_button;
      FrameLayout retryButton = rootView.findViewById(id);
      if (retryButton == null) {
        break missingId;
      }

      id = R.id.retry_image;
      ImageView retryImage = rootView.findViewById(id);
      if (retryImage == null) {
        break missingId;
      }

      id = R.id.retry_progress_bar;
      ProgressBar retryProgressBar = rootView.findViewById(id);
      if (retryProgressBar == null) {
        break missingId;
      }

      // The cast requires a LinearLayout root; any other root class throws ClassCastException.
      return new BottomBarLayoutBinding((LinearLayout) rootView, actionButton, actionButtonLayout,
          backButton, nextButton, progressBar, progressBarContainer, retryButton, retryImage,
          retryProgressBar);
    }
    // Reached only via break, with id holding the first id that failed; for example next_button if
    // back_button was found but next_button was not.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
