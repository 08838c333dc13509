/*
 * Connects the eight view fields of an ImageTitleComponent to child views found by id under a
 * source view, and later releases them. The constructor fills each field through Butter Knife's
 * Utils.findRequiredViewAsType, which fails when an id is absent or the found view has another
 * type. unbind nulls every field once, and a second call throws because the stored target is
 * already gone.
 */
package com.syrino.android.views.component.headers;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syrino.android.R;
import com.syrino.android.views.ui.AsyncCircularImageView;
import com.syrino.android.views.ui.AsyncImageView;
import com.syrino.android.views.ui.BadgeView;
import com.syrino.android.views.ui.CustomTextView;

public class ImageTitleComponent_ViewBinding implements Unbinder
{
  /**
   * Non-null from construction until unbind; a null value marks the bindings as cleared.
   */
  private ImageTitleComponent target;

  public ImageTitleComponent_ViewBinding(ImageTitleComponent target, View source)
  {
    this.target = target;

    target.mTopLayout = Utils.findRequiredViewAsType(source, R.id.upper_layout, "field 'mTopLayout'", RelativeLayout.class);
    target.mImageLayout = Utils.findRequiredViewAsType(source, R.id.image_layout, "field 'mImageLayout'", FrameLayout.class);
    target.mImageView = Utils.findRequiredViewAsType(source, R.id.image, "field 'mImageView'", AsyncImageView.class);
    target.mPlayButtonView = Utils.findRequiredViewAsType(source, R.id.play_button, "field 'mPlayButtonView'", ImageView.class);
    target.mAvatarView = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'mAvatarView'", AsyncCircularImageView.class);
    target.mBadgeView = Utils.findRequiredViewAsType(source, R.id.badge_layout, "field 'mBadgeView'", BadgeView.class);
    target.mContextView = Utils.findRequiredViewAsType(source, R.id.context, "field 'mContextView'", CustomTextView.class);
    target.mTitleView = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitleView'", CustomTextView.class);
  }

  @Override
  public void unbind()
  {
    ImageTitleComponent target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // This is cleared before the fields are nulled, so any repeated unbind reaches the null check
    // above and throws.
    this.target = null;

    target.mTopLayout = null;
    target.mImageLayout = null;
    target.mImageView = null;
    target.mPlayButtonView = null;
    target.mAvatarView = null;
    target.mBadgeView = null;
    target.mContextView = null;
    target.mTitleView = null;
  }
}
