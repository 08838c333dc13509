/*
 * Connects a tab view holder's fields to child views of the given root, found by resource ID and
 * checked against the expected type. The constructor fills all five fields and unbind() sets them
 * back to null, throwing if called a second time.
 */
package com.syrino.android.views.fragments;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syrino.android.views.ui.AsyncCircularImageView;
import com.syrino.android.views.ui.IndicatorView;
import com.syrino.melissaradke.R;

import pl.bclogic.pulsator4droid.library.PulsatorLayout;

public class MainFragment$TabViewHolder_ViewBinding implements Unbinder {
  private MainFragment.TabViewHolder target;

  @UiThread
  public MainFragment$TabViewHolder_ViewBinding(MainFragment.TabViewHolder target, View source) {
    this.target = target;

    // The image layout ID comes from the app's own R class, while the other four come from
    // com.syrino.android.R.
    target.imageLayout = Utils.findRequiredViewAsType(source, R.id.image_layout, "field 'imageLayout'", FrameLayout.class);
    target.logoImageView = Utils.findRequiredViewAsType(source, com.syrino.android.R.id.logo_image_view, "field 'logoImageView'", AsyncCircularImageView.class);
    target.iconImageView = Utils.findRequiredViewAsType(source, com.syrino.android.R.id.icon_image_view, "field 'iconImageView'", ImageView.class);
    target.indicatorBadge = Utils.findRequiredViewAsType(source, com.syrino.android.R.id.indicator_badge, "field 'indicatorBadge'", IndicatorView.class);
    target.coachmark = Utils.findRequiredViewAsType(source, com.syrino.android.R.id.pulsator_layout, "field 'coachmark'", PulsatorLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MainFragment.TabViewHolder target = this.target;
    // Clearing target first makes a repeated unbind() fail.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageLayout = null;
    target.logoImageView = null;
    target.iconImageView = null;
    target.indicatorBadge = null;
    target.coachmark = null;
  }
}
