/*
 * Connects a FullComponentFragment to its layout. The constructor finds each of the twelve views
 * by id in the source view, checks its type and stores it in the fragment's matching field. unbind
 * later sets those same fields back to null.
 */
package com.syrino.android.views.fragments.component;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.core.widget.NestedScrollView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syrino.android.R;
import com.syrino.android.views.ui.AsyncImageView;
import com.syrino.android.views.ui.StickyToastView;

public class FullComponentFragment_ViewBinding implements Unbinder
{
  /**
   * Holds the fragment until unbind; null afterward marks the bindings as cleared.
   */
  private FullComponentFragment target;

  public FullComponentFragment_ViewBinding(FullComponentFragment target, View source)
  {
    this.target = target;

    // findRequiredViewAsType fails with an exception naming the quoted field if the id is missing
    // from the layout or the view has another type.
    target.mContainerLayout = Utils.findRequiredViewAsType(source, R.id.container_layout, "field 'mContainerLayout'", RelativeLayout.class);
    target.customBackground = Utils.findRequiredViewAsType(source, R.id.custom_background, "field 'customBackground'", FrameLayout.class);
    target.mBackgroundImage = Utils.findRequiredViewAsType(source, R.id.background_image, "field 'mBackgroundImage'", AsyncImageView.class);
    target.mBackgroundBlurredImage = Utils.findRequiredViewAsType(source, R.id.background_blurred_image, "field 'mBackgroundBlurredImage'", AsyncImageView.class);
    target.mPinnedHeader = Utils.findRequiredViewAsType(source, R.id.pinned_header, "field 'mPinnedHeader'", LinearLayout.class);
    target.mPinnedFooter = Utils.findRequiredViewAsType(source, R.id.pinned_footer, "field 'mPinnedFooter'", LinearLayout.class);
    target.mPinnedInformer = Utils.findRequiredViewAsType(source, R.id.pinned_informer, "field 'mPinnedInformer'", LinearLayout.class);
    target.mFixedBody = Utils.findRequiredViewAsType(source, R.id.fixed_body, "field 'mFixedBody'", LinearLayout.class);
    target.mScrollContainer = Utils.findRequiredViewAsType(source, R.id.scroll_container, "field 'mScrollContainer'", NestedScrollView.class);
    target.mScrollingBody = Utils.findRequiredViewAsType(source, R.id.scrolling_body, "field 'mScrollingBody'", LinearLayout.class);
    target.mFloatingBadge = Utils.findRequiredViewAsType(source, R.id.floating_toast, "field 'mFloatingBadge'", StickyToastView.class);
    // The shadow field is a plain View, so it is found without a type cast.
    target.shadow = Utils.findRequiredView(source, R.id.shadow, "field 'shadow'");
  }

  @Override
  public void unbind()
  {
    FullComponentFragment target = this.target;
    // A second unbind call throws instead of clearing the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is dropped before the fields are cleared, so any later unbind hits the check
    // above.
    this.target = null;

    target.mContainerLayout = null;
    target.customBackground = null;
    target.mBackgroundImage = null;
    target.mBackgroundBlurredImage = null;
    target.mPinnedHeader = null;
    target.mPinnedFooter = null;
    target.mPinnedInformer = null;
    target.mFixedBody = null;
    target.mScrollContainer = null;
    target.mScrollingBody = null;
    target.mFloatingBadge = null;
    target.shadow = null;
  }
}
