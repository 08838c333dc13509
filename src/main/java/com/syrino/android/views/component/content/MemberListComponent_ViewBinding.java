/*
 * Looks up thirteen views by resource id in the given root view and stores each in the matching
 * field of a MemberListComponent, then sets them all back to null on unbind. All lookups happen in
 * the constructor, so a missing id or a view of the wrong class fails there rather than later when
 * the component uses the field. The target reference doubles as a state flag: unbind clears it
 * before clearing the fields, so the binding can be undone only once.
 */
package com.syrino.android.views.component.content;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syrino.android.R;
import com.syrino.android.views.ui.CustomButton;
import com.syrino.android.views.ui.CustomTextView;
import com.syrino.android.views.ui.ProgressCircleView;

public class MemberListComponent_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and cleared by unbind; null means the bindings are already gone.
   */
  private MemberListComponent target;

  public MemberListComponent_ViewBinding(MemberListComponent target, View source) {
    this.target = target;

    // The quoted text names the field in the exception thrown when the id is absent from the
    // layout or the view cannot be cast to the given class.
    target.mMemberAttributionLayout = Utils.findRequiredViewAsType(source, R.id.member_attribution, "field 'mMemberAttributionLayout'", LinearLayout.class);
    target.mDetailLayout = Utils.findRequiredViewAsType(source, R.id.detail_layout, "field 'mDetailLayout'", LinearLayout.class);
    target.mButtonsLayout = Utils.findRequiredViewAsType(source, R.id.buttons_layout, "field 'mButtonsLayout'", LinearLayout.class);
    target.mFollowButton = Utils.findRequiredViewAsType(source, R.id.follow_button, "field 'mFollowButton'", CustomButton.class);
    target.mHelloButton = Utils.findRequiredViewAsType(source, R.id.hello_button, "field 'mHelloButton'", CustomButton.class);
    target.mBioTextView = Utils.findRequiredViewAsType(source, R.id.bio_textview, "field 'mBioTextView'", CustomTextView.class);
    target.mCourseProgressBar = Utils.findRequiredViewAsType(source, R.id.course_progress, "field 'mCourseProgressBar'", ProgressCircleView.class);
    target.mProgressTextView = Utils.findRequiredViewAsType(source, R.id.progress_textview, "field 'mProgressTextView'", CustomTextView.class);
    target.mLocationImageView = Utils.findRequiredViewAsType(source, R.id.location_imageview, "field 'mLocationImageView'", ImageView.class);
    target.mLocationTextView = Utils.findRequiredViewAsType(source, R.id.location_textview, "field 'mLocationTextView'", CustomTextView.class);
    // The "more" control is bound as a CustomTextView, so the view with this id must be that class
    // or a subclass.
    target.mMoreButton = Utils.findRequiredViewAsType(source, R.id.more_button, "field 'mMoreButton'", CustomTextView.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'mProgressBar'", ProgressBar.class);
    target.mContentLayout = Utils.findRequiredViewAsType(source, R.id.content_layout, "field 'mContentLayout'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    MemberListComponent target = this.target;
    // A second unbind call, or a call after the first has cleared the target, throws instead of
    // silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing each field keeps the component from holding on to views of the layout it was
    // unbound from.
    target.mMemberAttributionLayout = null;
    target.mDetailLayout = null;
    target.mButtonsLayout = null;
    target.mFollowButton = null;
    target.mHelloButton = null;
    target.mBioTextView = null;
    target.mCourseProgressBar = null;
    target.mProgressTextView = null;
    target.mLocationImageView = null;
    target.mLocationTextView = null;
    target.mMoreButton = null;
    target.mProgressBar = null;
    target.mContentLayout = null;
  }
}
