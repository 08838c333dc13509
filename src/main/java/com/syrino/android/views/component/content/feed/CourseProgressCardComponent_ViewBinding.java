/*
 * Fills the card's view fields from an inflated root view and clears them again, following
 * Butterknife's Unbinder contract. The constructor looks up each id under source with a
 * required-view check and casts the view to the field's type, so it fails when an id is absent or
 * the view has another type. unbind nulls those same fields and refuses to run a second time.
 */
package com.syrino.android.views.component.content.feed;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syrino.android.R;
import com.syrino.android.views.ui.AsyncRoundedImageView;
import com.syrino.android.views.ui.CustomButton;
import com.syrino.android.views.ui.CustomTextView;
import com.syrino.android.views.ui.SpinnerView;

public class CourseProgressCardComponent_ViewBinding implements Unbinder
{
  /**
   * Set by the constructor and cleared by unbind; once it is null, the binding counts as used up.
   */
  private CourseProgressCardComponent target;

  public CourseProgressCardComponent_ViewBinding(CourseProgressCardComponent target, View source)
  {
    this.target = target;

    // The description string names the field in the error that is raised when the view is missing.
    target.mEmptyText = Utils.findRequiredViewAsType(source, R.id.empty_text, "field 'mEmptyText'", CustomTextView.class);
    target.mTopLayout = Utils.findRequiredViewAsType(source, R.id.top_layout, "field 'mTopLayout'", LinearLayout.class);
    target.mContentImageLayout = Utils.findRequiredViewAsType(source, R.id.content_image_layout, "field 'mContentImageLayout'", FrameLayout.class);
    target.mContentImage = Utils.findRequiredViewAsType(source, R.id.content_image, "field 'mContentImage'", AsyncRoundedImageView.class);
    target.mPlayIcon = Utils.findRequiredViewAsType(source, com.syrino.melissaradke.R.id.play_icon, "field 'mPlayIcon'", ImageView.class);
    target.mContextText = Utils.findRequiredViewAsType(source, com.syrino.melissaradke.R.id.context_text, "field 'mContextText'", CustomTextView.class);
    target.mTitleText = Utils.findRequiredViewAsType(source, com.syrino.melissaradke.R.id.title_text, "field 'mTitleText'", CustomTextView.class);
    target.mSubtitleText = Utils.findRequiredViewAsType(source, com.syrino.melissaradke.R.id.subtitle_text, "field 'mSubtitleText'", CustomTextView.class);
    target.mActionButton = Utils.findRequiredViewAsType(source, R.id.action_button, "field 'mActionButton'", CustomButton.class);
    // A plain View field needs no cast, so the untyped required lookup is used.
    target.mDivider = Utils.findRequiredView(source, R.id.divider, "field 'mDivider'");
    target.mChildrenContainer = Utils.findRequiredViewAsType(source, R.id.children_container, "field 'mChildrenContainer'", LinearLayout.class);
    target.mChildrenDivider = Utils.findRequiredView(source, R.id.children_divider, "field 'mChildrenDivider'");
    target.mBottomLayout = Utils.findRequiredViewAsType(source, R.id.bottom_layout, "field 'mBottomLayout'", RelativeLayout.class);
    target.mExpanderLayout = Utils.findRequiredViewAsType(source, R.id.expander_layout, "field 'mExpanderLayout'", LinearLayout.class);
    target.mExpanderText = Utils.findRequiredViewAsType(source, R.id.expander_text, "field 'mExpanderText'", CustomTextView.class);
    target.mExpanderIcon = Utils.findRequiredViewAsType(source, R.id.expander_icon, "field 'mExpanderIcon'", ImageView.class);
    target.mPercentageText = Utils.findRequiredViewAsType(source, R.id.percentage_text, "field 'mPercentageText'", CustomTextView.class);
    target.mSpinner = Utils.findRequiredViewAsType(source, com.syrino.melissaradke.R.id.spinner, "field 'mSpinner'", SpinnerView.class);
  }

  @Override
  public void unbind()
  {
    CourseProgressCardComponent target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so that this binding no longer holds the component.
    this.target = null;

    // Every bound field is nulled, dropping the component's references to its views; component
    // code must not touch these fields after unbinding.
    target.mEmptyText = null;
    target.mTopLayout = null;
    target.mContentImageLayout = null;
    target.mContentImage = null;
    target.mPlayIcon = null;
    target.mContextText = null;
    target.mTitleText = null;
    target.mSubtitleText = null;
    target.mActionButton = null;
    target.mDivider = null;
    target.mChildrenContainer = null;
    target.mChildrenDivider = null;
    target.mBottomLayout = null;
    target.mExpanderLayout = null;
    target.mExpanderText = null;
    target.mExpanderIcon = null;
    target.mPercentageText = null;
    target.mSpinner = null;
  }
}
