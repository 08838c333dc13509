/*
 * Gives typed access to the three buttons in the component_action_bar layout. Both inflate
 * overloads build the view tree and pass its root to bind. bind finds each child once and throws
 * as soon as one is absent, so an object is only ever created with all its fields set.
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
import com.syrino.android.views.ui.IconView;
import com.syrino.android.views.ui.IconWithTextView;

public final class ComponentActionBarBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final IconWithTextView cheerButton;

  @NonNull
  public final IconWithTextView commentButton;

  @NonNull
  public final IconView moreButton;

  private ComponentActionBarBinding(@NonNull LinearLayout rootView,
      @NonNull IconWithTextView cheerButton, @NonNull IconWithTextView commentButton,
      @NonNull IconView moreButton) {
    this.rootView = rootView;
    this.cheerButton = cheerButton;
    this.commentButton = commentButton;
    this.moreButton = moreButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ComponentActionBarBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflated root gets no layout params from a container and is left
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ComponentActionBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false means the parent only supplies layout params. Attaching is done separately
    // below, so bind receives the layout's own root rather than the parent.
    View root = inflater.inflate(R.layout.component_action_bar, parent, false);
    if (attachToParent) {
      // If attachToParent is true and parent is null, this call throws a NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ComponentActionBarBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.cheer_button;
      // If a view with this id has a different class, the cast throws a ClassCastException before
      // the null check is reached.
      IconWithTextView cheerButton = (IconWithTextView) rootView.findViewById(id);
      if (cheerButton == null) {
        break missingId;
      }

      id = R.id.comment_button;
      IconWithTextView commentButton = (IconWithTextView) rootView.findViewById(id);
      if (commentButton == null) {
        break missingId;
      }

      id = R.id.more_button;
      IconView moreButton = (IconView) rootView.findViewById(id);
      if (moreButton == null) {
        break missingId;
      }

      return new ComponentActionBarBinding((LinearLayout) rootView, cheerButton, commentButton,
          moreButton);
    }
    // Turns the numeric id of the failed lookup into its resource name, so the message names the
    // view that is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
