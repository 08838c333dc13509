/*
 * Wraps discovery_card_network_create_layout, whose RelativeLayout root holds one nested view that
 * is bound as a DiscoveryCreateLayoutBinding. Both inflate overloads end in bind. bind finds the
 * nested view by ID, binds it in turn and wraps both, so every instance holds non-null views.
 */
package com.syrino.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.syrino.android.R;

public final class DiscoveryCardNetworkCreateLayoutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final DiscoveryCreateLayoutBinding discoveryNetworkCreateLayout;

  /**
   * Private, so instances come only from bind, which has already checked that the nested view
   * exists.
   */
  private DiscoveryCardNetworkCreateLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull DiscoveryCreateLayoutBinding discoveryNetworkCreateLayout) {
    this.rootView = rootView;
    this.discoveryNetworkCreateLayout = discoveryNetworkCreateLayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DiscoveryCardNetworkCreateLayoutBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DiscoveryCardNetworkCreateLayoutBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the call returns the layout root rather than parent, and that root
    // is what bind expects; a given parent still supplies layout parameters. Because the view is
    // then added by hand, parent must be non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.discovery_card_network_create_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DiscoveryCardNetworkCreateLayoutBinding bind(@NonNull View rootView) {
    View discoveryNetworkCreateLayout = rootView.findViewById(R.id.discovery_network_create_layout);
    if (discoveryNetworkCreateLayout == null) {
      // Only one required ID exists here, so this bind throws directly instead of using the
      // labeled block; the message carries the resource name of discovery_network_create_layout.
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(R.id.discovery_network_create_layout)));
    }
    // The nested bind repeats its own checks on the found view, so it also fails if that view is
    // not a RelativeLayout or lacks add_imageview or discovery_create_textview.
    DiscoveryCreateLayoutBinding binding_discoveryNetworkCreateLayout = DiscoveryCreateLayoutBinding.bind(discoveryNetworkCreateLayout);
    return new DiscoveryCardNetworkCreateLayoutBinding((RelativeLayout) rootView, binding_discoveryNetworkCreateLayout);
  }
}
