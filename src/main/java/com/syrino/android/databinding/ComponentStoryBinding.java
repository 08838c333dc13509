/*
 * Wraps the component_story layout: a ConstraintLayout root holding a PulsatorLayout from the
 * pulsator4droid library, an IconView and a CustomTextView. Both inflate overloads end in bind.
 * bind resolves the three children by ID in order and builds the binding, or throws a
 * NullPointerException naming the first one not found.
 */
package com.syrino.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.syrino.android.R;
import com.syrino.android.views.ui.CustomTextView;
import com.syrino.android.views.ui.IconView;

import pl.bclogic.pulsator4droid.library.PulsatorLayout;

public final class ComponentStoryBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final PulsatorLayout coachmark;

  @NonNull
  public final IconView icon;

  @NonNull
  public final CustomTextView textview;

  private ComponentStoryBinding(@NonNull ConstraintLayout rootView,
      @NonNull PulsatorLayout coachmark, @NonNull IconView icon, @NonNull CustomTextView textview) {
    this.rootView = rootView;
    this.coachmark = coachmark;
    this.icon = icon;
    this.textview = textview;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ComponentStoryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ComponentStoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is given only for layout params. Attaching happens through addView below so that bind
    // receives the inflated root, and that path needs parent to be non-null.
    View root = inflater.inflate(R.layout.component_story, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ComponentStoryBinding bind(@NonNull View rootView) {
    int id;
    // Order is coachmark, icon, textview. id is reassigned before each lookup, so the message
    // names exactly the view that failed, for example R.id.icon when only the IconView is absent.
    missingId: {
      id = R.id.coachmark;
      PulsatorLayout coachmark = rootView.findViewById(id);
      if (coachmark == null) {
        break missingId;
      }

      id = R.id.icon;
      IconView icon = rootView.findViewById(id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.textview;
      CustomTextView textview = rootView.findViewById(id);
      if (textview == null) {
        break missingId;
      }

      return new ComponentStoryBinding((ConstraintLayout) rootView, coachmark, icon, textview);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
