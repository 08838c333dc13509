/*
 * Wraps the profile_prompt_view_small_complete layout so its child views can be used as typed
 * fields instead of repeated lookups. Either inflate overload builds the view tree and passes the
 * root to bind. Bind finds each required child by ID, casts it, and hands them all to the private
 * constructor. Callers can also call bind directly on a view they already inflated. The nested
 * loading-button view is exposed as its own binding object rather than as a raw view.
 */
package com.syrino.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;

import com.syrino.android.R;
import com.syrino.android.views.ui.CustomTextView;

public final class ProfilePromptViewSmallCompleteBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Holds a binding for the included loading button layout, not the view itself, so its inner
   * views are reached through this object.
   */
  @NonNull
  public final LoadingButtonLayoutBinding smallBuilderCompleteImageView;

  @NonNull
  public final CustomTextView smallBuilderCompleteTextView;

  @NonNull
  public final AppCompatImageView smallBuilderNextPrompt;

  /**
   * Refers to the same LinearLayout as rootView, since bind assigns the root to both fields.
   */
  @NonNull
  public final LinearLayout smallProfileBuilderCompleteLayout;

  private ProfilePromptViewSmallCompleteBinding(@NonNull LinearLayout rootView,
      @NonNull LoadingButtonLayoutBinding smallBuilderCompleteImageView,
      @NonNull CustomTextView smallBuilderCompleteTextView,
      @NonNull AppCompatImageView smallBuilderNextPrompt,
      @NonNull LinearLayout smallProfileBuilderCompleteLayout) {
    this.rootView = rootView;
    this.smallBuilderCompleteImageView = smallBuilderCompleteImageView;
    this.smallBuilderCompleteTextView = smallBuilderCompleteTextView;
    this.smallBuilderNextPrompt = smallBuilderNextPrompt;
    this.smallProfileBuilderCompleteLayout = smallProfileBuilderCompleteLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ProfilePromptViewSmallCompleteBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ProfilePromptViewSmallCompleteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the inflater derive layout parameters from it, while false keeps the
    // view detached so that only the next step decides whether to attach it.
    View root = inflater.inflate(R.layout.profile_prompt_view_small_complete, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProfilePromptViewSmallCompleteBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its resource ID in id before searching, so a break out of this block
    // leaves id holding the first view that was not found. The lookups run in field order.
    missingId: {
      id = R.id.small_builder_complete_image_view;
      View smallBuilderCompleteImageView = rootView.findViewById(id);
      if (smallBuilderCompleteImageView == null) {
        break missingId;
      }
      // The found view is passed to LoadingButtonLayoutBinding.bind, which wraps the children of
      // the included layout.
      LoadingButtonLayoutBinding binding_smallBuilderCompleteImageView = LoadingButtonLayoutBinding.bind(smallBuilderCompleteImageView);

      id = R.id.small_builder_complete_text_view;
      CustomTextView smallBuilderCompleteTextView = (CustomTextView) rootView.findViewById(id);
      if (smallBuilderCompleteTextView == null) {
        break missingId;
      }

      id = R.id.small_builder_next_prompt;
      AppCompatImageView smallBuilderNextPrompt = (AppCompatImageView) rootView.findViewById(id);
      if (smallBuilderNextPrompt == null) {
        break missingId;
      }

      // The root itself serves as this layout, so no lookup is needed. A root that is not a
      // LinearLayout fails here with ClassCastException.
      LinearLayout smallProfileBuilderCompleteLayout = (LinearLayout) rootView;

      return new ProfilePromptViewSmallCompleteBinding((LinearLayout) rootView,
          binding_smallBuilderCompleteImageView, smallBuilderCompleteTextView,
          smallBuilderNextPrompt, smallProfileBuilderCompleteLayout);
    }
    // getResourceName turns the numeric ID into its full resource name, so the message names the
    // view. For example, a missing text view reports the small_builder_complete_text_view entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
