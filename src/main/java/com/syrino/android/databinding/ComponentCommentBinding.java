/*
 * Binds the component_comment layout, a LinearLayout root whose children include two sub-layouts
 * that are wrapped in their own binding types instead of being held as plain views. bind looks up
 * each id in order. For the attribution and media views, it passes the found view to that nested
 * binding's bind, so the caller gets one object spanning the whole comment tree. Both inflate
 * overloads build the tree and route through bind.
 */
package com.syrino.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.syrino.android.R;
import com.syrino.android.views.ui.CommentActionView;
import com.syrino.android.views.ui.CustomTextView;

public final class ComponentCommentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CommentActionView commentAction;

  @NonNull
  public final ComponentAttributionBinding commentAttribution;

  @NonNull
  public final LinearLayout commentContent;

  @NonNull
  public final ComponentEmbeddedMediaBinding commentMedia;

  @NonNull
  public final CustomTextView commentText;

  @NonNull
  public final View leftBar;

  private ComponentCommentBinding(@NonNull LinearLayout rootView,
      @NonNull CommentActionView commentAction,
      @NonNull ComponentAttributionBinding commentAttribution,
      @NonNull LinearLayout commentContent, @NonNull ComponentEmbeddedMediaBinding commentMedia,
      @NonNull CustomTextView commentText, @NonNull View leftBar) {
    this.rootView = rootView;
    this.commentAction = commentAction;
    this.commentAttribution = commentAttribution;
    this.commentContent = commentContent;
    this.commentMedia = commentMedia;
    this.commentText = commentText;
    this.leftBar = leftBar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ComponentCommentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ComponentCommentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params here; it must be non-null when attachToParent is true, or
    // addView below fails.
    View root = inflater.inflate(R.layout.component_comment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ComponentCommentBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.comment_action;
      CommentActionView commentAction = rootView.findViewById(id);
      if (commentAction == null) {
        break missingId;
      }

      id = R.id.comment_attribution;
      // Fetched as a plain View first so that a missing include is reported under this layout's
      // comment_attribution id, before any nested binding is built.
      View commentAttribution = rootView.findViewById(id);
      if (commentAttribution == null) {
        break missingId;
      }
      // Runs before the later ids are checked, so if the nested bind throws, comment_content and
      // the views after it are never looked up.
      ComponentAttributionBinding binding_commentAttribution = ComponentAttributionBinding.bind(commentAttribution);

      id = R.id.comment_content;
      LinearLayout commentContent = rootView.findViewById(id);
      if (commentContent == null) {
        break missingId;
      }

      id = R.id.comment_media;
      View commentMedia = rootView.findViewById(id);
      if (commentMedia == null) {
        break missingId;
      }
      ComponentEmbeddedMediaBinding binding_commentMedia = ComponentEmbeddedMediaBinding.bind(commentMedia);

      id = R.id.comment_text;
      CustomTextView commentText = rootView.findViewById(id);
      if (commentText == null) {
        break missingId;
      }

      id = R.id.left_bar;
      View leftBar = rootView.findViewById(id);
      if (leftBar == null) {
        break missingId;
      }

      // The nested binding objects are stored rather than the raw included views; the included
      // root views stay reachable through each binding's getRoot.
      return new ComponentCommentBinding((LinearLayout) rootView, commentAction,
          binding_commentAttribution, commentContent, binding_commentMedia, commentText, leftBar);
    }
    // Example: if only left_bar is absent, every earlier lookup succeeds, id ends as
    // R.id.left_bar, and the message names that view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
