/*
 * Binds the single bottom bar view and clears it on unbind; the article, group, network, poll,
 * post and topic card bindings extend this class and call it first on bind and last on unbind.
 */
package com.syrino.android.views.adapters;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syrino.android.R;
import com.syrino.android.views.ui.DiscoveryBottomView;

// Generated code from Butter Knife. Do not modify!
@SuppressWarnings("ALL")
public class DiscoveryCardAdapter$BottomViewHolder_ViewBinding implements Unbinder {
  private DiscoveryCardAdapter.BottomViewHolder target;

  // region Setup template

  public DiscoveryCardAdapter$BottomViewHolder_ViewBinding(DiscoveryCardAdapter.BottomViewHolder target,
      View source) {
    this.target = target;

    // Throws IllegalStateException if source has no view with this id or that view is not a
    // DiscoveryBottomView.
    target.bottomView = Utils.findRequiredViewAsType(source, R.id.bottom_layout, "field 'bottomView'", DiscoveryBottomView.class);
  }

  // endregion

  @Override
  public void unbind() {
    DiscoveryCardAdapter.BottomViewHolder target = this.target;
    // Nulling target below makes a repeated call throw here instead of clearing the field again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.bottomView = null;
  }
}
