/*
 * Connects MenuItemComponent to its inflated layout: the constructor looks up each view by id in
 * source and assigns it to the matching field, and unbind clears those fields and the target
 * reference. Each lookup is required and fails with a message naming the field when the view is
 * missing or of the wrong type. unbind may run only once; a second call throws because target is
 * already null.
 */
package com.syrino.android.views.component.generic;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syrino.android.R;
import com.syrino.android.views.ui.AsyncCircularImageView;
import com.syrino.android.views.ui.BadgeView;
import com.syrino.android.views.ui.CustomTextView;
import com.syrino.android.views.ui.IndicatorView;
import com.syrino.android.views.ui.SpinnerView;

import pl.bclogic.pulsator4droid.library.PulsatorLayout;

public class MenuItemComponent_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; a null value marks the bindings as cleared.
   */
  private MenuItemComponent target;

  public MenuItemComponent_ViewBinding(MenuItemComponent target, View source) {
    this.target = target;

    target.mCoachmarkView = Utils.findRequiredViewAsType(source, R.id.coachmark, "field 'mCoachmarkView'", PulsatorLayout.class);
    target.mSelectionBar = Utils.findRequiredView(source, R.id.selection_bar, "field 'mSelectionBar'");
    target.mLeftAvatar = Utils.findRequiredViewAsType(source, R.id.left_avatar, "field 'mLeftAvatar'", AsyncCircularImageView.class);
    target.mLeftIcon = Utils.findRequiredViewAsType(source, R.id.left_icon, "field 'mLeftIcon'", ImageView.class);
    target.mLeftIndicator = Utils.findRequiredViewAsType(source, R.id.left_indicator, "field 'mLeftIndicator'", IndicatorView.class);
    // The title id comes from ButterKnife's R class, and the spinner and fade-out ids come from a
    // different package's R class; all of them must resolve in the same inflated layout.
    target.mTitle = Utils.findRequiredViewAsType(source, butterknife.R.id.title, "field 'mTitle'", CustomTextView.class);
    target.mRightIndicator = Utils.findRequiredViewAsType(source, R.id.right_indicator, "field 'mRightIndicator'", IndicatorView.class);
    target.mRightBadgeClickGrabber = Utils.findRequiredView(source, R.id.right_badge_click_grabber, "field 'mRightBadgeClickGrabber'");
    target.mRightBadge = Utils.findRequiredViewAsType(source, R.id.right_badge, "field 'mRightBadge'", BadgeView.class);
    target.mSpinner = Utils.findRequiredViewAsType(source, com.syrino.melissaradke.R.id.spinner, "field 'mSpinner'", SpinnerView.class);
    target.mBottomFadeOut = Utils.findRequiredView(source, com.syrino.melissaradke.R.id.fade_out, "field 'mBottomFadeOut'");
  }

  @Override
  public void unbind() {
    MenuItemComponent target = this.target;
    // The field is read into a local first so the view fields can still be cleared after
    // this.target is set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCoachmarkView = null;
    target.mSelectionBar = null;
    target.mLeftAvatar = null;
    target.mLeftIcon = null;
    target.mLeftIndicator = null;
    target.mTitle = null;
    target.mRightIndicator = null;
    target.mRightBadgeClickGrabber = null;
    target.mRightBadge = null;
    target.mSpinner = null;
    target.mBottomFadeOut = null;
  }
}
