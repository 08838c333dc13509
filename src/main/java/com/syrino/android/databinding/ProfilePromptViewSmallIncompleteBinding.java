/*
 * Gives typed access to the profile_prompt_view_small_incomplete layout. Inflate builds the view
 * tree and passes its root to bind, which finds the text view and the image view by ID and stores
 * them, with the root, in a new instance. If the layout lacks either child, bind throws rather
 * than returning a partial binding.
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

public final class ProfilePromptViewSmallIncompleteBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CustomTextView miniBuilderContentTextView;

  @NonNull
  public final AppCompatImageView smallBuilderContentImageView;

  /**
   * Same object as rootView, because bind reuses the root rather than searching for it.
   */
  @NonNull
  public final LinearLayout smallProfileBuilderContentLayout;

  private ProfilePromptViewSmallIncompleteBinding(@NonNull LinearLayout rootView,
      @NonNull CustomTextView miniBuilderContentTextView,
      @NonNull AppCompatImageView smallBuilderContentImageView,
      @NonNull LinearLayout smallProfileBuilderContentLayout) {
    this.rootView = rootView;
    this.miniBuilderContentTextView = miniBuilderContentTextView;
    this.smallBuilderContentImageView = smallBuilderContentImageView;
    this.smallProfileBuilderContentLayout = smallProfileBuilderContentLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ProfilePromptViewSmallIncompleteBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ProfilePromptViewSmallIncompleteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is supplied only for layout parameters. The view stays detached until the
    // explicit addView below, which runs only when attachToParent is true.
    View root = inflater.inflate(R.layout.profile_prompt_view_small_incomplete, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProfilePromptViewSmallIncompleteBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup so that, on a break, it still holds the ID that came back null.
    // The text view is checked first, so if both children are absent the message names the text
    // view.
    missingId: {
      id = R.id.mini_builder_content_text_view;
      CustomTextView miniBuilderContentTextView = (CustomTextView) rootView.findViewById(id);
      if (miniBuilderContentTextView == null) {
        break missingId;
      }

      id = R.id.small_builder_content_image_view;
      AppCompatImageView smallBuilderContentImageView = (AppCompatImageView) rootView.findViewById(id);
      if (smallBuilderContentImageView == null) {
        break missingId;
      }

      // Casts the root itself. A root of another type throws ClassCastException instead of
      // reaching the constructor.
      LinearLayout smallProfileBuilderContentLayout = (LinearLayout) rootView;

      return new ProfilePromptViewSmallIncompleteBinding((LinearLayout) rootView,
          miniBuilderContentTextView, smallBuilderContentImageView, smallProfileBuilderContentLayout);
    }
    // Converts the remembered ID into its resource name for the NullPointerException message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
