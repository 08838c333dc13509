/*
 * Wraps the component_start_new_chat layout: a ConstraintLayout root with an ImageView and a
 * CustomTextView. bind finds the two children by ID and stores the root twice, as the private root
 * and as the public frame field. Both inflate overloads end in bind, and a missing child makes
 * bind throw a NullPointerException naming its ID.
 */
package com.syrino.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.syrino.android.R;
import com.syrino.android.views.ui.CustomTextView;

public final class ComponentStartNewChatBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView addChatIcon;

  /**
   * Refers to the same ConstraintLayout as getRoot.
   */
  @NonNull
  public final ConstraintLayout frame;

  @NonNull
  public final CustomTextView titleText;

  private ComponentStartNewChatBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView addChatIcon, @NonNull ConstraintLayout frame,
      @NonNull CustomTextView titleText) {
    this.rootView = rootView;
    this.addChatIcon = addChatIcon;
    this.frame = frame;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ComponentStartNewChatBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ComponentStartNewChatBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the inflated view, not parent, comes back for bind. With
    // attachToParent true, parent must be non-null.
    View root = inflater.inflate(R.layout.component_start_new_chat, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ComponentStartNewChatBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.add_chat_icon;
      ImageView addChatIcon = rootView.findViewById(id);
      if (addChatIcon == null) {
        break missingId;
      }

      // frame needs no lookup since it is the root. The cast sits between the two lookups, so a
      // root that is not a ConstraintLayout throws ClassCastException before title_text is
      // checked.
      ConstraintLayout frame = (ConstraintLayout) rootView;

      id = R.id.title_text;
      CustomTextView titleText = rootView.findViewById(id);
      if (titleText == null) {
        break missingId;
      }

      return new ComponentStartNewChatBinding((ConstraintLayout) rootView, addChatIcon, frame,
          titleText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
