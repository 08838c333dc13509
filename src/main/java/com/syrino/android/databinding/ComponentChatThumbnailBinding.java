/*
 * Binds the component_chat_thumbnail layout, giving callers its FrameLayout root and the
 * ThumbnailView found under message_thumbnail. Whether the view tree comes from inflate or from
 * elsewhere, it passes through bind, which checks for the thumbnail before building the binding.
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
import com.syrino.android.views.ui.media.ThumbnailView;

public final class ComponentChatThumbnailBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Non-null by construction, since bind calls the constructor only after the lookup returns a
   * view.
   */
  @NonNull
  public final ThumbnailView messageThumbnail;

  private ComponentChatThumbnailBinding(@NonNull FrameLayout rootView,
      @NonNull ThumbnailView messageThumbnail) {
    this.rootView = rootView;
    this.messageThumbnail = messageThumbnail;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ComponentChatThumbnailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ComponentChatThumbnailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Layout params come from parent when one is given, even though attaching waits for the check
    // below.
    View root = inflater.inflate(R.layout.component_chat_thumbnail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ComponentChatThumbnailBinding bind(@NonNull View rootView) {
    // On a missing view, break out with its id so it can be reported by name.
    int id;
    missingId: {
      id = R.id.message_thumbnail;
      ThumbnailView messageThumbnail = rootView.findViewById(id);
      if (messageThumbnail == null) {
        break missingId;
      }

      return new ComponentChatThumbnailBinding((FrameLayout) rootView, messageThumbnail);
    }
    // For example, a layout lacking message_thumbnail produces a message ending in its resource
    // name, in the form package:id/message_thumbnail.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
