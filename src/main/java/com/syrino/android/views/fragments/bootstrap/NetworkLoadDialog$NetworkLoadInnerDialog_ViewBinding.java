/*
 * Binds the three views of the network load dialog layout into NetworkLoadInnerDialog's fields and
 * clears them again. The constructor looks up each view by id in the inflated view and fails if
 * any is absent or has another type. unbind nulls all three fields.
 */
package com.syrino.android.views.fragments.bootstrap;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syrino.android.R;
import com.syrino.android.views.ui.AsyncCircularImageView;
import com.syrino.android.views.ui.CustomTextView;
import com.syrino.android.views.ui.SpinnerView;

public class NetworkLoadDialog$NetworkLoadInnerDialog_ViewBinding implements Unbinder {
  private NetworkLoadDialog.NetworkLoadInnerDialog target;

  public NetworkLoadDialog$NetworkLoadInnerDialog_ViewBinding(NetworkLoadDialog.NetworkLoadInnerDialog target,
      View source) {
    this.target = target;

    target.mLogoImageView = Utils.findRequiredViewAsType(source, R.id.community_logo_imageview, "field 'mLogoImageView'", AsyncCircularImageView.class);
    target.mNameTextView = Utils.findRequiredViewAsType(source, R.id.community_name_textview, "field 'mNameTextView'", CustomTextView.class);
    target.mSpinner = Utils.findRequiredViewAsType(source, R.id.spinner, "field 'mSpinner'", SpinnerView.class);
  }

  @Override
  public void unbind() {
    NetworkLoadDialog.NetworkLoadInnerDialog target = this.target;
    // Each binding can be cleared once, because the first unbind sets target to null and a second
    // call then throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLogoImageView = null;
    target.mNameTextView = null;
    target.mSpinner = null;
  }
}
