/*
 * Binds the component_body_text layout, a FrameLayout root holding a CustomTextView, a
 * PulsatorLayout and a SpinnerView. bind looks up the three children in a fixed order and fails on
 * the first one that is absent, naming its resource; the root itself is also exposed as
 * textComponent. The private constructor is called only from bind after every lookup succeeds, so
 * each field of an instance is non-null.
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
import com.syrino.android.views.ui.SpinnerView;

import pl.bclogic.pulsator4droid.library.PulsatorLayout;

public final class ComponentBodyTextBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final CustomTextView bodyTextview;

  @NonNull
  public final PulsatorLayout coachmark;

  @NonNull
  public final SpinnerView spinner;

  @NonNull
  public final FrameLayout textComponent;

  private ComponentBodyTextBinding(@NonNull FrameLayout rootView,
      @NonNull CustomTextView bodyTextview, @NonNull PulsatorLayout coachmark,
      @NonNull SpinnerView spinner, @NonNull FrameLayout textComponent) {
    this.rootView = rootView;
    this.bodyTextview = bodyTextview;
    this.coachmark = coachmark;
    this.spinner = spinner;
    this.textComponent = textComponent;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ComponentBodyTextBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ComponentBodyTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View view = inflater.inflate(R.layout.component_body_text, parent, false);
    if (attachToParent) {
      parent.addView(view);
    }
    return bind(view);
  }

  @NonNull
  public static ComponentBodyTextBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view to report it.
    int id;
    missingId: {
      // Checks run body_textview, then coachmark, then spinner; if both the text view and the
      // spinner were absent, only body_textview would be named in the exception.
      id = R.id.body_textview;
      CustomTextView bodyTextview = rootView.findViewById(id);
      if (bodyTextview == null) {
        break missingId;
      }

      id = R.id.coachmark;
      PulsatorLayout coachmark = rootView.findViewById(id);
      if (coachmark == null) {
        break missingId;
      }

      id = com.syrino.melissaradke.R.id.spinner;
      SpinnerView spinner = rootView.findViewById(id);
      if (spinner == null) {
        break missingId;
      }

      // No lookup here: the root serves as this field, so this cast and the one in the constructor
      // call fail or succeed together.
      FrameLayout textComponent = (FrameLayout) rootView;

      return new ComponentBodyTextBinding((FrameLayout) rootView, bodyTextview, coachmark, spinner,
          textComponent);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
