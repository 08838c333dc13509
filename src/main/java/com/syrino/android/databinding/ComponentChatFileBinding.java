/*
 * Wraps the component_chat_file layout with a typed handle on the FileView found under
 * file_prompt. Both inflate overloads end in bind, so a layout that lacks the view fails the same
 * way whether it was inflated here or passed in.
 */
package com.syrino.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.syrino.android.R;
import com.syrino.android.views.ui.media.FileView;

public final class ComponentChatFileBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FileView filePrompt;

  private ComponentChatFileBinding(@NonNull FrameLayout rootView,
      @NonNull FileView filePrompt) {
    this.rootView = rootView;
    this.filePrompt = filePrompt;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ComponentChatFileBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ComponentChatFileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.component_chat_file, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ComponentChatFileBinding bind(@NonNull View rootView) {
    // On a missing view, break out with its id so it can be reported by name.
    int id;
    missingId: {
      id = R.id.file_prompt;
      FileView filePrompt = rootView.findViewById(id);
      if (filePrompt == null) {
        break missingId;
      }

      // The root must itself be a FrameLayout; any other root type makes this cast throw
      // ClassCastException rather than the missing-view error below.
      return new ComponentChatFileBinding((FrameLayout) rootView, filePrompt);
    }
    // Reached only through the break, so id still holds the id that failed; getResourceName turns
    // it into its package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
