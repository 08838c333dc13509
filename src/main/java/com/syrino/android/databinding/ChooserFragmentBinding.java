/*
 * Gives the chooser_fragment layout's three text views and title layout typed fields on one
 * object. inflate builds the tree and calls bind. bind resolves the four ids under the root in the
 * order written and throws on the first that is absent, so a returned instance holds only non-null
 * views.
 */
package com.syrino.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.syrino.android.R;
import com.syrino.android.views.ui.CustomTextView;

/**
 * getRoot returns the root as a LinearLayout, matching the cast made in bind.
 */
public final class ChooserFragmentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CustomTextView createNetworkButton;

  @NonNull
  public final CustomTextView findNetworkButton;

  @NonNull
  public final CustomTextView titleButton;

  @NonNull
  public final RelativeLayout titleLayout;

  private ChooserFragmentBinding(@NonNull LinearLayout rootView,
      @NonNull CustomTextView createNetworkButton, @NonNull CustomTextView findNetworkButton,
      @NonNull CustomTextView titleButton, @NonNull RelativeLayout titleLayout) {
    this.rootView = rootView;
    this.createNetworkButton = createNetworkButton;
    this.findNetworkButton = findNetworkButton;
    this.titleButton = titleButton;
    this.titleLayout = titleLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChooserFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChooserFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // If attachToParent is true, parent must not be null, because addView is called on it.
    View root = inflater.inflate(R.layout.chooser_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChooserFragmentBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be named in the exception.
    int id;
    missingId: {
      id = R.id.create_network_button;
      CustomTextView createNetworkButton = rootView.findViewById(id);
      if (createNetworkButton == null) {
        break missingId;
      }

      id = R.id.find_network_button;
      CustomTextView findNetworkButton = rootView.findViewById(id);
      if (findNetworkButton == null) {
        break missingId;
      }

      id = R.id.title_button;
      CustomTextView titleButton = rootView.findViewById(id);
      if (titleButton == null) {
        break missingId;
      }

      // The title layout is checked last. If it and create_network_button are both absent, only
      // create_network_button appears in the exception.
      id = R.id.title_layout;
      RelativeLayout titleLayout = rootView.findViewById(id);
      if (titleLayout == null) {
        break missingId;
      }

      // A root that is not a LinearLayout throws ClassCastException here, after all four ids have
      // been found.
      return new ChooserFragmentBinding((LinearLayout) rootView, createNetworkButton,
          findNetworkButton, titleButton, titleLayout);
    }
    // Only a break reaches this point, with id set to the lookup that came back null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
