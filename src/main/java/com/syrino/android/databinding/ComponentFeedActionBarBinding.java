/*
 * Binds the feed action bar layout to typed fields: a FrameLayout root holding four ButtonViews, a
 * LinearLayout container and a shadow view. inflate builds the tree from the layout resource and
 * optionally attaches it. bind then finds the six child views in a fixed order and throws on the
 * first missing one with its resource name. Otherwise it wraps them, with the root cast to
 * FrameLayout.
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
import com.syrino.android.views.ui.ButtonView;

public final class ComponentFeedActionBarBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ButtonView addPostButton;

  @NonNull
  public final ButtonView askQuestionButton;

  @NonNull
  public final LinearLayout container;

  @NonNull
  public final ButtonView joinSpaceButton;

  @NonNull
  public final ButtonView liveSpaceButton;

  @NonNull
  public final View shadow;

  private ComponentFeedActionBarBinding(@NonNull FrameLayout rootView,
      @NonNull ButtonView addPostButton, @NonNull ButtonView askQuestionButton,
      @NonNull LinearLayout container, @NonNull ButtonView joinSpaceButton,
      @NonNull ButtonView liveSpaceButton, @NonNull View shadow) {
    this.rootView = rootView;
    this.addPostButton = addPostButton;
    this.askQuestionButton = askQuestionButton;
    this.container = container;
    this.joinSpaceButton = joinSpaceButton;
    this.liveSpaceButton = liveSpaceButton;
    this.shadow = shadow;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ComponentFeedActionBarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ComponentFeedActionBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates against parent without attaching, so layout params come from parent. When
    // attachToParent is true, parent must be non-null for the addView call.
    View root = inflater.inflate(R.layout.component_feed_action_bar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ComponentFeedActionBarBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.add_post_button;
      ButtonView addPostButton = rootView.findViewById(id);
      if (addPostButton == null) {
        break missingId;
      }

      id = R.id.ask_question_button;
      ButtonView askQuestionButton = rootView.findViewById(id);
      if (askQuestionButton == null) {
        break missingId;
      }

      // The container id comes from another package's R class; the lookup still matches only on
      // the integer value.
      id = us.zoom.androidlib.R.id.container;
      LinearLayout container = rootView.findViewById(id);
      if (container == null) {
        break missingId;
      }

      id = R.id.join_space_button;
      ButtonView joinSpaceButton = rootView.findViewById(id);
      if (joinSpaceButton == null) {
        break missingId;
      }

      id = R.id.live_space_button;
      ButtonView liveSpaceButton = rootView.findViewById(id);
      if (liveSpaceButton == null) {
        break missingId;
      }

      id = R.id.shadow;
      View shadow = rootView.findViewById(id);
      if (shadow == null) {
        break missingId;
      }

      // Reached only when all six lookups returned views. The cast throws ClassCastException if
      // the root is not a FrameLayout.
      return new ComponentFeedActionBarBinding((FrameLayout) rootView, addPostButton, askQuestionButton, container, joinSpaceButton, liveSpaceButton, shadow);
    }
    // For instance, if join_space_button is missing, id holds R.id.join_space_button when the
    // block is left, so that name appears in the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
