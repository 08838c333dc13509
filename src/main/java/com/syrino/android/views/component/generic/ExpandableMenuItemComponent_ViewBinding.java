/*
 * Binds the twelve view fields of an ExpandableMenuItemComponent to views found by id in a source
 * view, and nulls them again on unbind. The constructor needs an inflated layout that holds every
 * listed id. unbind may run only once; after it the binder holds no target.
 */
package com.syrino.android.views.component.generic;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syrino.android.R;
import com.syrino.android.views.ui.AsyncCircularImageView;
import com.syrino.android.views.ui.CustomTextView;
import com.syrino.android.views.ui.IconView;
import com.syrino.android.views.ui.IndicatorView;
import com.syrino.android.views.ui.SpinnerView;

import pl.bclogic.pulsator4droid.library.PulsatorLayout;

public class ExpandableMenuItemComponent_ViewBinding implements Unbinder
{
  /**
   * Holds the bound component until unbind; null afterwards marks the bindings as cleared.
   */
  private ExpandableMenuItemComponent target;

  public ExpandableMenuItemComponent_ViewBinding(ExpandableMenuItemComponent target, View source)
  {
    this.target = target;

    // Each ButterKnife Utils lookup fails when the id is absent, or when the view is not of the
    // given class; the quoted field name is used in that failure's message.
    target.mCoachmarkView = Utils.findRequiredViewAsType(source, R.id.coachmark, "field 'mCoachmarkView'", PulsatorLayout.class);
    // The selection bar and the fade-out are kept as plain View, so only their presence is
    // checked, not their type.
    target.mSelectionBar = Utils.findRequiredView(source, R.id.selection_bar, "field 'mSelectionBar'");
    target.mHintAvatar = Utils.findRequiredViewAsType(source, R.id.hint_avatar, "field 'mHintAvatar'", AsyncCircularImageView.class);
    target.mHintIcon = Utils.findRequiredViewAsType(source, R.id.hint_icon, "field 'mHintIcon'", ImageView.class);
    target.mHintIconIndicator = Utils.findRequiredViewAsType(source, R.id.hint_icon_indicator, "field 'mHintIconIndicator'", IndicatorView.class);
    // This id is resolved through butterknife.R rather than the app's R class, so the layout must
    // use that title id.
    target.mTitle = Utils.findRequiredViewAsType(source, butterknife.R.id.title, "field 'mTitle'", CustomTextView.class);
    target.mActionActivityText = Utils.findRequiredViewAsType(source, R.id.action_activity_text, "field 'mActionActivityText'", CustomTextView.class);
    target.mActionActivityIndicator = Utils.findRequiredViewAsType(source, R.id.action_activity_indicator, "field 'mActionActivityIndicator'", IndicatorView.class);
    target.mActionIcon = Utils.findRequiredViewAsType(source, R.id.action_icon, "field 'mActionIcon'", IconView.class);
    target.mActionSpinner = Utils.findRequiredViewAsType(source, R.id.action_spinner, "field 'mActionSpinner'", SpinnerView.class);
    target.mChildrenContainer = Utils.findRequiredViewAsType(source, R.id.children_container, "field 'mChildrenContainer'", LinearLayout.class);
    target.mBottomFadeOut = Utils.findRequiredView(source, R.id.fade_out, "field 'mBottomFadeOut'");
  }

  @Override
  public void unbind()
  {
    // The field is read into a local and nulled before the views are cleared, so a second unbind
    // throws IllegalStateException instead of touching the component again.
    ExpandableMenuItemComponent target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field drops the component's references to its views.
    target.mCoachmarkView = null;
    target.mSelectionBar = null;
    target.mHintAvatar = null;
    target.mHintIcon = null;
    target.mHintIconIndicator = null;
    target.mTitle = null;
    target.mActionActivityText = null;
    target.mActionActivityIndicator = null;
    target.mActionIcon = null;
    target.mActionSpinner = null;
    target.mChildrenContainer = null;
    target.mBottomFadeOut = null;
  }
}
