/*
 * Binds the single image view of the fragment_blank layout to a typed field. inflate creates the
 * layout and calls bind. bind throws with the view's resource name when the image is absent, and
 * otherwise returns a binding wrapping the FrameLayout root and that image.
 */
package com.syrino.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;

import com.syrino.android.R;

public final class FragmentBlankBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final AppCompatImageView blankFragmentBgImage;

  private FragmentBlankBinding(@NonNull FrameLayout rootView,
      @NonNull AppCompatImageView blankFragmentBgImage) {
    this.rootView = rootView;
    this.blankFragmentBgImage = blankFragmentBgImage;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBlankBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBlankBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching; a given parent only supplies layout parameters before the
    // optional manual attach.
    View root = inflater.inflate(R.layout.fragment_blank, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBlankBinding bind(@NonNull View rootView) {
    // Any missing view breaks out so its resource name can be reported.
    int id;
    missingId: {
      // This ID comes from a second R class, not com.syrino.android.R; it must still exist in
      // the inflated layout.
      id = com.syrino.melissaradke.R.id.blank_fragment_bg_image;
      // The cast requires an AppCompatImageView, or a subclass of it, at that ID; a view of
      // another type throws ClassCastException.
      AppCompatImageView blankFragmentBgImage = (AppCompatImageView) rootView.findViewById(id);
      if (blankFragmentBgImage == null) {
        break missingId;
      }

      // The root must be a FrameLayout for this cast to succeed.
      return new FragmentBlankBinding((FrameLayout) rootView, blankFragmentBgImage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
