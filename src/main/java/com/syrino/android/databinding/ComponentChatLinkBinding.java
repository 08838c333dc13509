/*
 * Gives typed access to the component_chat_link layout, a FrameLayout root holding a
 * CustomTextView under message_link. The short inflate overload delegates with no parent and no
 * attaching. Both overloads end in bind, which throws if the view is absent.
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
import com.syrino.android.views.ui.CustomTextView;

public final class ComponentChatLinkBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final CustomTextView messageLink;

  private ComponentChatLinkBinding(@NonNull FrameLayout rootView,
      @NonNull CustomTextView messageLink) {
    this.rootView = rootView;
    this.messageLink = messageLink;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ComponentChatLinkBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout attributes from the XML are not turned into layout params,
    // since there is no container to build them from.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ComponentChatLinkBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.component_chat_link, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ComponentChatLinkBinding bind(@NonNull View rootView) {
    // On a missing view, break out with its id so it can be reported by name.
    int id;
    missingId: {
      id = R.id.message_link;
      // findViewById checks the root and its descendants and returns null when nothing has this
      // id, which triggers the break.
      CustomTextView messageLink = rootView.findViewById(id);
      if (messageLink == null) {
        break missingId;
      }

      return new ComponentChatLinkBinding((FrameLayout) rootView, messageLink);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
