/*
 * Gives typed access to the component_avatar_header layout: a circular avatar image inside a
 * PulsatorLayout, a spinner, a text and a mute icon. inflate builds the view tree, and bind finds
 * each of the five children in turn. bind throws as soon as one child is missing, and returns a
 * binding only when all five are present.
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
import com.syrino.android.views.ui.AsyncCircularImageView;
import com.syrino.android.views.ui.CustomTextView;
import com.syrino.android.views.ui.IconView;
import com.syrino.android.views.ui.SpinnerView;

import pl.bclogic.pulsator4droid.library.PulsatorLayout;

public final class ComponentAvatarHeaderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AsyncCircularImageView avatarImage;

  /**
   * PulsatorLayout comes from a third-party library, and the view under avatar_pulse must be that
   * class or a subclass of it.
   */
  @NonNull
  public final PulsatorLayout avatarPulse;

  @NonNull
  public final SpinnerView avatarSpinner;

  @NonNull
  public final CustomTextView avatarText;

  @NonNull
  public final IconView muteIcon;

  private ComponentAvatarHeaderBinding(@NonNull LinearLayout rootView,
      @NonNull AsyncCircularImageView avatarImage, @NonNull PulsatorLayout avatarPulse,
      @NonNull SpinnerView avatarSpinner, @NonNull CustomTextView avatarText,
      @NonNull IconView muteIcon) {
    this.rootView = rootView;
    this.avatarImage = avatarImage;
    this.avatarPulse = avatarPulse;
    this.avatarSpinner = avatarSpinner;
    this.avatarText = avatarText;
    this.muteIcon = muteIcon;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ComponentAvatarHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the header is not attached and has no layout params from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ComponentAvatarHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false returns the header's own root. It is attached below only when asked, so it is
    // never added twice.
    View root = inflater.inflate(R.layout.component_avatar_header, parent, false);
    if (attachToParent) {
      // If attachToParent is true, parent must be non-null, otherwise this call throws a
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ComponentAvatarHeaderBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.avatar_image;
      // findViewById searches the root and all its descendants. The code does not check how these
      // views are nested.
      AsyncCircularImageView avatarImage = (AsyncCircularImageView) rootView.findViewById(id);
      if (avatarImage == null) {
        break missingId;
      }

      // Only presence and type are checked here; the pulse layout does not have to contain the
      // avatar image for bind to succeed.
      id = R.id.avatar_pulse;
      PulsatorLayout avatarPulse = (PulsatorLayout) rootView.findViewById(id);
      if (avatarPulse == null) {
        break missingId;
      }

      id = R.id.avatar_spinner;
      SpinnerView avatarSpinner = (SpinnerView) rootView.findViewById(id);
      if (avatarSpinner == null) {
        break missingId;
      }

      id = R.id.avatar_text;
      CustomTextView avatarText = (CustomTextView) rootView.findViewById(id);
      if (avatarText == null) {
        break missingId;
      }

      id = R.id.mute_icon;
      IconView muteIcon = (IconView) rootView.findViewById(id);
      if (muteIcon == null) {
        break missingId;
      }

      return new ComponentAvatarHeaderBinding((LinearLayout) rootView, avatarImage, avatarPulse,
          avatarSpinner, avatarText, muteIcon);
    }
    // The id left over from the lookup that returned null is resolved to its name for the error
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
