/*
 * Binds the component_chat_attribution layout, a ConstraintLayout root with a circular avatar
 * image, name and timestamp texts and a Space. bind resolves the four children in declaration
 * order and stops at the first one for which findViewById returns null, throwing a
 * NullPointerException with that id's name; if all are found it casts the root and builds the
 * binding. Both inflate overloads inflate the layout and return bind's result.
 */
package com.syrino.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Space;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.syrino.android.R;
import com.syrino.android.views.ui.AsyncCircularImageView;
import com.syrino.android.views.ui.CustomTextView;

public final class ComponentChatAttributionBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AsyncCircularImageView avatarImage;

  @NonNull
  public final CustomTextView nameText;

  @NonNull
  public final Space space;

  @NonNull
  public final CustomTextView timestampText;

  private ComponentChatAttributionBinding(@NonNull ConstraintLayout rootView,
      @NonNull AsyncCircularImageView avatarImage, @NonNull CustomTextView nameText,
      @NonNull Space space, @NonNull CustomTextView timestampText) {
    this.rootView = rootView;
    this.avatarImage = avatarImage;
    this.nameText = nameText;
    this.space = space;
    this.timestampText = timestampText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ComponentChatAttributionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ComponentChatAttributionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View view = inflater.inflate(R.layout.component_chat_attribution, parent, false);
    if (attachToParent) {
      parent.addView(view);
    }
    return bind(view);
  }

  @NonNull
  public static ComponentChatAttributionBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view to report it.
    int id;
    missingId: {
      id = R.id.avatar_image;
      AsyncCircularImageView avatarImage = rootView.findViewById(id);
      if (avatarImage == null) {
        break missingId;
      }

      id = R.id.name_text;
      CustomTextView nameText = rootView.findViewById(id);
      if (nameText == null) {
        break missingId;
      }

      // The Space lookup sits between name_text and timestamp_text, so a missing Space is reported
      // before a missing timestamp.
      id = R.id.space;
      Space space = rootView.findViewById(id);
      if (space == null) {
        break missingId;
      }

      id = com.syrino.melissaradke.R.id.timestamp_text;
      CustomTextView timestampText = rootView.findViewById(id);
      if (timestampText == null) {
        break missingId;
      }

      // The ConstraintLayout cast happens only after all four lookups succeed; a wrong root type
      // yields ClassCastException, not the missing-view message.
      return new ComponentChatAttributionBinding((ConstraintLayout) rootView, avatarImage, nameText,
          space, timestampText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
