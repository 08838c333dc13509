/*
 * Binds discovery_create_layout, a RelativeLayout root holding an ImageView and a CustomTextView,
 * into public fields. Apart from the inflate path, DiscoveryCardNetworkCreateLayoutBinding calls
 * this bind on a view found inside its own layout. The view carrying
 * discovery_network_create_layout there must therefore be a RelativeLayout that contains both IDs.
 */
package com.syrino.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.syrino.android.R;
import com.syrino.android.views.ui.CustomTextView;

public final class DiscoveryCreateLayoutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView addImageview;

  @NonNull
  public final CustomTextView discoveryCreateTextview;

  /**
   * Private, so both fields are non-null in every instance, since bind constructs one only after
   * finding both views.
   */
  private DiscoveryCreateLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView addImageview, @NonNull CustomTextView discoveryCreateTextview) {
    this.rootView = rootView;
    this.addImageview = addImageview;
    this.discoveryCreateTextview = discoveryCreateTextview;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DiscoveryCreateLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DiscoveryCreateLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToRoot false so the layout root reaches bind. A non-null parent is
    // needed when attachToParent is true.
    View root = inflater.inflate(R.layout.discovery_create_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DiscoveryCreateLayoutBinding bind(@NonNull View rootView) {
    // id records which lookup is running, so a break reports the view that was absent.
    int id;
    missingId: {
      id = R.id.add_imageview;
      ImageView addImageview = rootView.findViewById(id);
      if (addImageview == null) {
        break missingId;
      }

      id = R.id.discovery_create_textview;
      CustomTextView discoveryCreateTextview = rootView.findViewById(id);
      if (discoveryCreateTextview == null) {
        break missingId;
      }

      // When bound through the network create card, this cast applies to the nested view rather
      // than that card's root, so the nested view must itself be a RelativeLayout.
      return new DiscoveryCreateLayoutBinding((RelativeLayout) rootView, addImageview,
          discoveryCreateTextview);
    }
    // For example, if add_imageview is found but discovery_create_textview is not, the message
    // ends with a name of the form package:id/discovery_create_textview.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
