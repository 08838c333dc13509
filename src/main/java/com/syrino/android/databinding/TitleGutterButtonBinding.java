/*
 * Binds the title_gutter_button layout: a FrameLayout root with a button view and a pulse layout.
 * The inflate overloads create the tree and hand its root to bind, which finds both children and
 * constructs the object only when both exist.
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
import com.syrino.android.views.ui.ButtonView;

import pl.bclogic.pulsator4droid.library.PulsatorLayout;

public final class TitleGutterButtonBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ButtonView button;

  @NonNull
  public final PulsatorLayout buttonPulse;

  private TitleGutterButtonBinding(@NonNull FrameLayout rootView, @NonNull ButtonView button,
      @NonNull PulsatorLayout buttonPulse) {
    this.rootView = rootView;
    this.button = button;
    this.buttonPulse = buttonPulse;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TitleGutterButtonBinding inflate(@NonNull LayoutInflater inflater) {
    // Detached inflation: no parent, so the caller has to add getRoot() to a hierarchy.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TitleGutterButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attach is false so that parent only resolves layout params; attachToParent true with a null
    // parent fails at addView.
    View root = inflater.inflate(R.layout.title_gutter_button, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TitleGutterButtonBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The button's id comes from the com.facebook.R class, while button_pulse comes from the
      // app's own R; a missing button is reported first.
      id = com.facebook.R.id.button;
      ButtonView button = rootView.findViewById(com.facebook.R.id.button);
      if (button == null) {
        break missingId;
      }

      id = R.id.button_pulse;
      PulsatorLayout buttonPulse = rootView.findViewById(R.id.button_pulse);
      if (buttonPulse == null) {
        break missingId;
      }

      // The cast requires the layout root to be a FrameLayout, or ClassCastException is thrown.
      return new TitleGutterButtonBinding((FrameLayout) rootView, button, buttonPulse);
    }
    // getResourceName gives the readable name of whichever id was missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
