/*
 * Binds the eight view fields of a MemberAttributionCardComponent to views found by id in the
 * given root view, and sets them back to null on unbind. Each lookup is required and type-checked,
 * so a missing id or a view of the wrong class throws from the constructor with the field name in
 * the message. unbind clears the target reference first, so it works once and throws on any later
 * call.
 */
package com.syrino.android.views.component.content.detail;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syrino.android.R;
import com.syrino.android.views.ui.AsyncCircularImageView;
import com.syrino.android.views.ui.CustomButton;
import com.syrino.android.views.ui.CustomTextView;

public class MemberAttributionCardComponent_ViewBinding implements Unbinder {
  /**
   * Holds the bound component until unbind; null afterwards.
   */
  private MemberAttributionCardComponent target;

  public MemberAttributionCardComponent_ViewBinding(MemberAttributionCardComponent target,
      View source) {
    this.target = target;

    target.mAvatarPlaceholder = Utils.findRequiredViewAsType(source, R.id.avatar_placeholder, "field 'mAvatarPlaceholder'", AsyncCircularImageView.class);
    target.mAvatarImage = Utils.findRequiredViewAsType(source, R.id.avatar_image, "field 'mAvatarImage'", AsyncCircularImageView.class);
    target.mNameTextView = Utils.findRequiredViewAsType(source, R.id.name_text, "field 'mNameTextView'", CustomTextView.class);
    target.mSegmentTextView = Utils.findRequiredViewAsType(source, R.id.segment_text, "field 'mSegmentTextView'", CustomTextView.class);
    target.mBioTextView = Utils.findRequiredViewAsType(source, R.id.bio_text, "field 'mBioTextView'", CustomTextView.class);
    target.mActionLayout = Utils.findRequiredViewAsType(source, R.id.action_layout, "field 'mActionLayout'", LinearLayout.class);
    // The follow and hello controls must be CustomButton views in the layout, since the component
    // sets their text, colors and backgrounds.
    target.mFollowButton = Utils.findRequiredViewAsType(source, R.id.follow_button, "field 'mFollowButton'", CustomButton.class);
    target.mHelloButton = Utils.findRequiredViewAsType(source, R.id.hello_button, "field 'mHelloButton'", CustomButton.class);
  }

  @Override
  public void unbind() {
    MemberAttributionCardComponent target = this.target;
    // Guards against a second unbind on the same binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this the component's view fields are null and its render and populate code would fail
    // until it is bound again.
    target.mAvatarPlaceholder = null;
    target.mAvatarImage = null;
    target.mNameTextView = null;
    target.mSegmentTextView = null;
    target.mBioTextView = null;
    target.mActionLayout = null;
    target.mFollowButton = null;
    target.mHelloButton = null;
  }
}
