/*
 * Binds the three views of the network-create card to a NetworkCreateViewHolder and nulls them on
 * unbind. It implements Unbinder directly and does not bind bottomView.
 */
package com.syrino.android.views.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syrino.android.R;
import com.syrino.android.views.ui.CustomTextView;

// Generated code from Butter Knife. Do not modify!
@SuppressWarnings("ALL")
public class DiscoveryCardAdapter$NetworkCreateViewHolder_ViewBinding implements Unbinder {
  private DiscoveryCardAdapter.NetworkCreateViewHolder target;

  public DiscoveryCardAdapter$NetworkCreateViewHolder_ViewBinding(
      DiscoveryCardAdapter.NetworkCreateViewHolder target, View source) {
    this.target = target;

    // Ids and field names differ here: discovery_network_create_layout goes into
    // discoveryMoreLayout and discovery_create_textview into discoveryMoreTextView, so trace a
    // failure by the quoted field name.
    target.discoveryMoreLayout = Utils.findRequiredViewAsType(source, R.id.discovery_network_create_layout, "field 'discoveryMoreLayout'", RelativeLayout.class);
    target.discoveryMoreTextView = Utils.findRequiredViewAsType(source, R.id.discovery_create_textview, "field 'discoveryMoreTextView'", CustomTextView.class);
    target.discoveryAddImageView = Utils.findRequiredViewAsType(source, R.id.add_imageview, "field 'discoveryAddImageView'", ImageView.class);
  }

  @Override
  public void unbind() {
    DiscoveryCardAdapter.NetworkCreateViewHolder target = this.target;
    // A repeated unbind throws IllegalStateException here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.discoveryMoreLayout = null;
    target.discoveryMoreTextView = null;
    target.discoveryAddImageView = null;
  }
}
