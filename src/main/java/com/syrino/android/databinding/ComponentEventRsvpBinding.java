/*
 * Binds the component_event_rsvp layout, a LinearLayout root holding three ButtonView children, to
 * final fields. inflate builds the view tree and hands it to bind. bind casts the root, checks
 * rsvp_maybe_button, rsvp_no_button and rsvp_yes_button in that order, and throws with the first
 * missing ID's name.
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
import com.syrino.android.views.ui.ButtonView;

public final class ComponentEventRsvpBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Same object as rootView; bind passes the cast root for both.
   */
  @NonNull
  public final LinearLayout componentEventRsvp;

  @NonNull
  public final ButtonView rsvpMaybeButton;

  @NonNull
  public final ButtonView rsvpNoButton;

  @NonNull
  public final ButtonView rsvpYesButton;

  private ComponentEventRsvpBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout componentEventRsvp, @NonNull ButtonView rsvpMaybeButton,
      @NonNull ButtonView rsvpNoButton, @NonNull ButtonView rsvpYesButton) {
    this.rootView = rootView;
    this.componentEventRsvp = componentEventRsvp;
    this.rsvpMaybeButton = rsvpMaybeButton;
    this.rsvpNoButton = rsvpNoButton;
    this.rsvpYesButton = rsvpYesButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ComponentEventRsvpBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ComponentEventRsvpBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params; a null parent with attachToParent true throws at addView
    // below.
    View root = inflater.inflate(R.layout.component_event_rsvp, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ComponentEventRsvpBinding bind(@NonNull View rootView) {
    // A root that is not a LinearLayout throws ClassCastException here, before any button lookup.
    LinearLayout componentEventRsvp = (LinearLayout) rootView;

    int id;
    // id is updated before each lookup, so after a break it names the missing button. For example,
    // if rsvp_maybe_button exists but rsvp_no_button does not, the message names rsvp_no_button
    // and rsvp_yes_button is never checked.
    missingId: {
      id = R.id.rsvp_maybe_button;
      ButtonView rsvpMaybeButton = rootView.findViewById(id);
      if (rsvpMaybeButton == null) {
        break missingId;
      }

      id = R.id.rsvp_no_button;
      ButtonView rsvpNoButton = rootView.findViewById(id);
      if (rsvpNoButton == null) {
        break missingId;
      }

      id = R.id.rsvp_yes_button;
      ButtonView rsvpYesButton = rootView.findViewById(id);
      if (rsvpYesButton == null) {
        break missingId;
      }

      return new ComponentEventRsvpBinding((LinearLayout) rootView, componentEventRsvp,
          rsvpMaybeButton, rsvpNoButton, rsvpYesButton);
    }
    // The numeric ID becomes a resource name for the message, and the failure is raised as
    // NullPointerException.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
