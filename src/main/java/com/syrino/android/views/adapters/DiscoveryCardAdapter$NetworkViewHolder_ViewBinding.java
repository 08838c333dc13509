/*
 * Assigns a NetworkViewHolder's five community views, found by id under the item view, after the
 * parent binding has set bottomView. unbind nulls those five fields first and then calls the
 * parent to clear bottomView, so the order is the reverse of binding.
 */
package com.syrino.android.views.adapters;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.internal.Utils;

import com.syrino.android.R;
import com.syrino.android.views.ui.AsyncCircularImageView;
import com.syrino.android.views.ui.BadgeView;
import com.syrino.android.views.ui.CustomTextView;

// Generated code from Butter Knife. Do not modify!
@SuppressWarnings("ALL")
public class DiscoveryCardAdapter$NetworkViewHolder_ViewBinding extends DiscoveryCardAdapter$BottomViewHolder_ViewBinding {
  private DiscoveryCardAdapter.NetworkViewHolder target;

  public DiscoveryCardAdapter$NetworkViewHolder_ViewBinding(
      DiscoveryCardAdapter.NetworkViewHolder target, View source) {
    super(target, source);

    this.target = target;

    // Ids here use the community prefix although the holder is NetworkViewHolder; a missing id or
    // a view of the wrong class throws IllegalStateException naming the quoted field.
    target.communityLayout = Utils.findRequiredViewAsType(source, R.id.community_layout, "field 'communityLayout'", RelativeLayout.class);
    target.communityPrivacyBadge = Utils.findRequiredViewAsType(source, R.id.community_privacy_badge, "field 'communityPrivacyBadge'", BadgeView.class);
    target.communityLogo = Utils.findRequiredViewAsType(source, R.id.community_logo, "field 'communityLogo'", AsyncCircularImageView.class);
    target.communityTitleTextView = Utils.findRequiredViewAsType(source, R.id.community_title_textview, "field 'communityTitleTextView'", CustomTextView.class);
    target.communitySubtitleTextView = Utils.findRequiredViewAsType(source, R.id.community_subtitle_textview, "field 'communitySubtitleTextView'", CustomTextView.class);
  }

  @Override
  public void unbind() {
    DiscoveryCardAdapter.NetworkViewHolder target = this.target;
    // Tested before super.unbind, so a second call throws and the parent is not reached.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.communityLayout = null;
    target.communityPrivacyBadge = null;
    target.communityLogo = null;
    target.communityTitleTextView = null;
    target.communitySubtitleTextView = null;

    // The parent's separate target is still non-null on the first call, so it clears bottomView.
    super.unbind();
  }
}
