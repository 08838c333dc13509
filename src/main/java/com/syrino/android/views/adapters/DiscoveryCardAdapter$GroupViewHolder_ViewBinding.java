/*
 * Fills a GroupViewHolder's six views from the item view and nulls them on unbind, on top of the
 * bottom-view binding. The parent constructor runs first and sets bottomView. unbind clears the
 * group fields and then calls the parent, which clears bottomView.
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
public class DiscoveryCardAdapter$GroupViewHolder_ViewBinding extends DiscoveryCardAdapter$BottomViewHolder_ViewBinding {
  private DiscoveryCardAdapter.GroupViewHolder target;

  public DiscoveryCardAdapter$GroupViewHolder_ViewBinding(DiscoveryCardAdapter.GroupViewHolder target,
      View source) {
    super(target, source);

    this.target = target;

    // The group_layout id is stored in the field named circleLayout; a failed lookup's message
    // names the field, not the id.
    target.circleLayout = Utils.findRequiredViewAsType(source, R.id.group_layout, "field 'circleLayout'", RelativeLayout.class);
    target.groupPrivacyBadge = Utils.findRequiredViewAsType(source, R.id.group_privacy_badge, "field 'groupPrivacyBadge'", BadgeView.class);
    target.groupLogo = Utils.findRequiredViewAsType(source, R.id.group_logo, "field 'groupLogo'", AsyncCircularImageView.class);
    target.groupSuperTitleTextView = Utils.findRequiredViewAsType(source, R.id.group_super_title_textview, "field 'groupSuperTitleTextView'", CustomTextView.class);
    target.groupTitleTextView = Utils.findRequiredViewAsType(source, R.id.group_title_textview, "field 'groupTitleTextView'", CustomTextView.class);
    target.groupSubtitleTextView = Utils.findRequiredViewAsType(source, R.id.group_subtitle_textview, "field 'groupSubtitleTextView'", CustomTextView.class);
  }

  @Override
  public void unbind() {
    DiscoveryCardAdapter.GroupViewHolder target = this.target;
    // Checked before super.unbind, so a repeated call throws without reaching the parent.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.circleLayout = null;
    target.groupPrivacyBadge = null;
    target.groupLogo = null;
    target.groupSuperTitleTextView = null;
    target.groupTitleTextView = null;
    target.groupSubtitleTextView = null;

    // The parent keeps its own target, which is still set on the first call, so this clears
    // bottomView.
    super.unbind();
  }
}
