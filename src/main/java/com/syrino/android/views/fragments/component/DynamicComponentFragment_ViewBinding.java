/*
 * Binds DynamicComponentFragment to its views. The constructor finds each of the six views by id
 * in the source view and assigns it to the matching fragment field. Utils.findRequiredViewAsType
 * throws if a view is missing or has the wrong type. unbind sets every field and the target to
 * null.
 */
package com.syrino.android.views.fragments.component;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.Space;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syrino.android.R;

public class DynamicComponentFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until the first unbind; it marks whether the bindings are still
   * active.
   */
  private DynamicComponentFragment target;

  public DynamicComponentFragment_ViewBinding(DynamicComponentFragment target, View source) {
    this.target = target;

    target.mContainerLayout = Utils.findRequiredViewAsType(source, R.id.container_layout, "field 'mContainerLayout'", CoordinatorLayout.class);
    target.mPinnedHeader = Utils.findRequiredViewAsType(source, R.id.pinned_header, "field 'mPinnedHeader'", LinearLayout.class);
    target.mPinnedFooter = Utils.findRequiredViewAsType(source, R.id.pinned_footer, "field 'mPinnedFooter'", LinearLayout.class);
    target.mScrollContainer = Utils.findRequiredViewAsType(source, R.id.scroll_container, "field 'mScrollContainer'", NestedScrollView.class);
    target.mScrollingBody = Utils.findRequiredViewAsType(source, R.id.scrolling_body, "field 'mScrollingBody'", LinearLayout.class);
    target.mBottomScrollLimit = Utils.findRequiredViewAsType(source, R.id.bottom_scroll_limit, "field 'mBottomScrollLimit'", Space.class);
  }

  @Override
  public void unbind() {
    DynamicComponentFragment target = this.target;
    // A second unbind finds the target already null and throws instead of clearing the fields
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the fields, so any later call fails at the check above.
    this.target = null;

    target.mContainerLayout = null;
    target.mPinnedHeader = null;
    target.mPinnedFooter = null;
    target.mScrollContainer = null;
    target.mScrollingBody = null;
    target.mBottomScrollLimit = null;
  }
}
