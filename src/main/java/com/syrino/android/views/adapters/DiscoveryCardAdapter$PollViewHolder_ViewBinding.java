/*
 * Binds a PollViewHolder's five views by id under the item view, after the parent constructor has
 * bound bottomView, and nulls them on unbind before the parent clears bottomView.
 */
package com.syrino.android.views.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.internal.Utils;

import com.syrino.android.R;
import com.syrino.android.views.ui.AsyncCircularImageView;
import com.syrino.android.views.ui.CustomTextView;

// Generated code from Butter Knife. Do not modify!
@SuppressWarnings("ALL")
public class DiscoveryCardAdapter$PollViewHolder_ViewBinding extends DiscoveryCardAdapter$BottomViewHolder_ViewBinding {
  private DiscoveryCardAdapter.PollViewHolder target;

  public DiscoveryCardAdapter$PollViewHolder_ViewBinding(DiscoveryCardAdapter.PollViewHolder target,
      View source) {
    super(target, source);

    this.target = target;

    // Each lookup throws IllegalStateException if the id is missing or the view has a different
    // class, so the poll layout must hold all five of these ids.
    target.pollLayout = Utils.findRequiredViewAsType(source, R.id.poll_layout, "field 'pollLayout'", RelativeLayout.class);
    target.pollTextView = Utils.findRequiredViewAsType(source, R.id.poll_text_view, "field 'pollTextView'", CustomTextView.class);
    target.pollNameTextView = Utils.findRequiredViewAsType(source, R.id.poll_name_text_view, "field 'pollNameTextView'", CustomTextView.class);
    target.pollAvatarImageView = Utils.findRequiredViewAsType(source, R.id.poll_avatar_image_view, "field 'pollAvatarImageView'", AsyncCircularImageView.class);
    // Checked as a plain ImageView, unlike the AsyncCircularImageView avatar above.
    target.pollIconImageView = Utils.findRequiredViewAsType(source, R.id.poll_icon_image_view, "field 'pollIconImageView'", ImageView.class);
  }

  @Override
  public void unbind() {
    DiscoveryCardAdapter.PollViewHolder target = this.target;
    // A repeated unbind throws here, before any field or the parent is touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.pollLayout = null;
    target.pollTextView = null;
    target.pollNameTextView = null;
    target.pollAvatarImageView = null;
    target.pollIconImageView = null;

    // Called after this class's own target is nulled; the parent's target is separate, so its
    // check still passes.
    super.unbind();
  }
}
