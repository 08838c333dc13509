/*
 * Binds the ten view fields of an ActionCardComponent to views found by id in the given root view
 * and clears them again on unbind. Every lookup is required, so the constructor throws, naming the
 * field, when an id is missing or the view has another class. unbind clears the target before the
 * fields, which lets it run only once.
 */
package com.syrino.android.views.component.content.detail;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syrino.android.R;
import com.syrino.android.views.ui.AsyncImageView;
import com.syrino.android.views.ui.CustomTextView;
import com.syrino.android.views.ui.SpinnerView;

public class ActionCardComponent_ViewBinding implements Unbinder {
  /**
   * Non-null between construction and unbind; null marks the bindings as cleared.
   */
  private ActionCardComponent target;

  public ActionCardComponent_ViewBinding(ActionCardComponent target, View source) {
    this.target = target;

    // The picture layout must be a FrameLayout, which the component's picture sizing also relies
    // on when it casts layout params.
    target.mActionPictureLayout = Utils.findRequiredViewAsType(source, R.id.action_picture_layout, "field 'mActionPictureLayout'", FrameLayout.class);
    target.mActionEmoji = Utils.findRequiredViewAsType(source, R.id.action_emoji, "field 'mActionEmoji'", CustomTextView.class);
    target.mActionImage = Utils.findRequiredViewAsType(source, R.id.action_image, "field 'mActionImage'", AsyncImageView.class);
    target.mActionTitle = Utils.findRequiredViewAsType(source, R.id.action_title, "field 'mActionTitle'", CustomTextView.class);
    target.mActionSubTitle = Utils.findRequiredViewAsType(source, R.id.action_subtitle, "field 'mActionSubTitle'", CustomTextView.class);
    target.mButtonLayout = Utils.findRequiredViewAsType(source, R.id.button_layout, "field 'mButtonLayout'", RelativeLayout.class);
    target.mButtonText = Utils.findRequiredViewAsType(source, R.id.button_text, "field 'mButtonText'", CustomTextView.class);
    target.mButtonImage = Utils.findRequiredViewAsType(source, R.id.button_image, "field 'mButtonImage'", ImageView.class);
    target.mSpinner = Utils.findRequiredViewAsType(source, R.id.spinner, "field 'mSpinner'", SpinnerView.class);
    // The divider field is typed as plain View, so only presence is checked here, with no cast
    // check.
    target.mLine = Utils.findRequiredView(source, R.id.line, "field 'mLine'");
  }

  @Override
  public void unbind() {
    ActionCardComponent target = this.target;
    // Calling unbind again throws instead of passing without effect.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping the view references means the component must not be rendered or populated until it
    // is bound again.
    target.mActionPictureLayout = null;
    target.mActionEmoji = null;
    target.mActionImage = null;
    target.mActionTitle = null;
    target.mActionSubTitle = null;
    target.mButtonLayout = null;
    target.mButtonText = null;
    target.mButtonImage = null;
    target.mSpinner = null;
    target.mLine = null;
  }
}
