/*
 * Binds the one LinearLayout of a see-more card holder and nulls it on unbind; the layout must
 * contain more_layout as a LinearLayout, or construction throws IllegalStateException.
 */
package com.syrino.android.views.adapters;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syrino.android.R;

// Generated code from Butter Knife. Do not modify!
@SuppressWarnings("ALL")
public class DiscoveryCardAdapter$GenericSeeMoreViewHolder_ViewBinding implements Unbinder {
  private DiscoveryCardAdapter.GenericSeeMoreViewHolder target;

  public DiscoveryCardAdapter$GenericSeeMoreViewHolder_ViewBinding(
      DiscoveryCardAdapter.GenericSeeMoreViewHolder target, View source) {
    this.target = target;

    target.moreLayout = Utils.findRequiredViewAsType(source, R.id.more_layout, "field 'moreLayout'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    DiscoveryCardAdapter.GenericSeeMoreViewHolder target = this.target;
    // Calling unbind a second time on the same binding throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.moreLayout = null;
  }
}
